/*
 * Carries a request to change the note name shown for a device: the account, the device com id and
 * the note text. isValid checks only the account id and then the device com id. The note text
 * itself is never checked, so any value, null included, passes.
 */
package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * 修改设备备注名的Entity
 *
 */
public class ModifyDeviceNotesEntity {
    private String accountId;
    private String deviceComId;
    private String deviceNotes;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public boolean isValid() {
        if (!RegexUtils.validateAccountId(accountId, true)) {
            return false;
        }

        // The device com id is the last check, and its result is the method's result.
        return RegexUtils.validateDeviceComId(deviceComId);
    }

    @Override
    public String toString() {
        // deviceNotes goes through RemoteIdFormatter like the identifiers before it is appended to
        // the log line.
        return new StringBuilder().append("ModifyDeviceNotesEntity{")
                .append("accountId = ").append(RemoteIdFormatter.format(accountId))
                .append(", deviceComId = ").append(RemoteIdFormatter.format(deviceComId))
                .append(", deviceNotes = ").append(RemoteIdFormatter.format(deviceNotes))
                .append('}')
                .toString();
    }
}
