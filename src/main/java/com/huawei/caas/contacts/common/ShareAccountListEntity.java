/*
 * Accumulates shared account IDs in a list that starts empty and only grows through
 * addAccountList.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;

/**
 * The entity responds to the query share account
 */

public class ShareAccountListEntity {
    /**
     * List of shared account IDs
     */
    private List<String> shareAccountIdList = new ArrayList<>();

    public void addAccountList(String account) {
        this.shareAccountIdList.add(account);
    }

    /**
     * Returns the live list, so changes the caller makes through it show up in this entity.
     */
    public List<String> getAccountList() {
        return this.shareAccountIdList;
    }

    @Override
    public String toString() {
        // The whole list is rendered with List.toString and then passed once to the formatter.
        return "ShareAccountListEntity{"
                + "shareAccountIdList = " + RemoteIdFormatter.formatValue(shareAccountIdList.toString())
                + '}';
    }
}
