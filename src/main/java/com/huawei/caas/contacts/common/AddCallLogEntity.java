/*
 * Collects call log entries under the account and device fields inherited from
 * BaseCallLogRequestEntity. Entries are appended one at a time to a list that starts empty, and
 * the same list is read back.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;

public class AddCallLogEntity extends BaseCallLogRequestEntity {
    private List<CallLogEntity> callLogList = new ArrayList<>();

    public void addCallLogList(CallLogEntity callLog) {
        this.callLogList.add(callLog);
    }

    public List<CallLogEntity> getCallLogList() {
        // Returns the live list, so changes made through it alter this request.
        return callLogList;
    }

    @Override
    public String toString() {
        return "AddCallLogEntity{" + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", deviceType = " + deviceType
                + ", callLogList = " + RemoteIdFormatter.formatValue(callLogList.toString()) + '}';
    }
}
