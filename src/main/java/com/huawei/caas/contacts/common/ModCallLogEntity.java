/*
 * Collects CallLogModEntry pairs of call log ID and log state under the account and device fields
 * inherited from BaseCallLogRequestEntity. toString prints the list directly.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;

public class ModCallLogEntity extends BaseCallLogRequestEntity {
    private List<CallLogModEntry> callLogList = new ArrayList<>();

    public void addCallLogId(CallLogModEntry callLogEntry) {
        this.callLogList.add(callLogEntry);
    }

    public List<CallLogModEntry> getCallLogIds() {
        // Returns the live list of ID and state pairs, so changes made through it reach this
        // request.
        return callLogList;
    }

    @Override
    public String toString() {
        return "ModCallLogEntity{" + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", deviceType = " + deviceType
                + ", callLogList = " + callLogList.toString() + '}';
    }
}
