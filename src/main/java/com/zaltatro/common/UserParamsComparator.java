package com.zaltatro.common;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the user parameters by name, the order in which their values are joined before signing.
 */
class UserParamsComparator implements Comparator<Map.Entry<String, String>> {
    final MusicSdkClient client;

    UserParamsComparator(MusicSdkClient client) {
        this.client = client;
    }

    @Override
    public int compare(Map.Entry<String, String> left, Map.Entry<String, String> right) {
        return left.getKey().compareTo(right.getKey());
    }
}
