package com.zaltatro.common;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the parameters of a request made for another uuid by name, the order in which their values are joined before signing.
 */
class ParamsWithUuidComparator implements Comparator<Map.Entry<String, String>> {
    final MusicSdkClient client;

    ParamsWithUuidComparator(MusicSdkClient client) {
        this.client = client;
    }

    @Override
    public int compare(Map.Entry<String, String> left, Map.Entry<String, String> right) {
        return left.getKey().compareTo(right.getKey());
    }
}
