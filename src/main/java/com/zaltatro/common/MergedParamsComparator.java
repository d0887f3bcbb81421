package com.zaltatro.common;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the merged body and user parameters by name, the order in which their values are joined before signing.
 */
class MergedParamsComparator implements Comparator<Map.Entry<String, String>> {
    final MusicSdkClient client;

    MergedParamsComparator(MusicSdkClient client) {
        this.client = client;
    }

    @Override
    public int compare(Map.Entry<String, String> left, Map.Entry<String, String> right) {
        return left.getKey().compareTo(right.getKey());
    }
}
