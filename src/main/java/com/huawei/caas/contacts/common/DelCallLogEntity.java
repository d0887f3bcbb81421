/*
 * Lists call logs by CallLogIdEntity under the account and device fields inherited from
 * BaseCallLogRequestEntity.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;

public class DelCallLogEntity extends BaseCallLogRequestEntity {
    private List<CallLogIdEntity> callLogList = new ArrayList<>();

    public void addCallLogId(CallLogIdEntity callLogId) {
        this.callLogList.add(callLogId);
    }

    public List<CallLogIdEntity> getCallLogIds() {
        // Returns the live list, so additions through it reach this request.
        return callLogList;
    }

    @Override
    public String toString() {
        // The list is printed directly; each CallLogIdEntity contributes only its numeric ID.
        return "DelCallLogEntity{" + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                + ", deviceType = " + deviceType
                + ", callLogList = " + callLogList.toString() + '}';
    }
}
