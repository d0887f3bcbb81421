/*
 * Describes a share-account request. Account, device, phone number and SMS code are kept as plain
 * strings, while the policy is kept as JSON text. setPolicy serializes a PolicyEntity with
 * GsonUtils and getPolicy parses it back, so the policy round-trips through JSON.
 */
package com.huawei.caas.contacts.common;

import app.core.GsonUtils;
import app.core.RemoteIdFormatter;

public class AddShareAccountEntity {
    private String accountId;
    private String deviceId;
    /**
     * JSON form of a PolicyEntity, not the object itself; toString prints this text unformatted.
     */
    private String policy;
    private String phoneNumber;
    private String smsCode;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public PolicyEntity getPolicy() {
        if (policy == null) {
            return null;
        }
        // The stored text is parsed on every call, so changes to a returned object are not kept
        // unless it is passed to setPolicy again.
        return  GsonUtils.fromJson(policy, PolicyEntity.class);
    }

    public void setPolicy(PolicyEntity policy) {
        // A null policy is ignored and the previous JSON stays, so this setter cannot clear the
        // policy.
        if (policy != null) {
            this.policy = GsonUtils.toJson(policy);
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    public String toString() {
        return "AddShareAccountEntity{" + "accountId = "
                + RemoteIdFormatter.formatValue(accountId) + ", deviceId = "
                + RemoteIdFormatter.formatValue(deviceId) + ", policy = " + policy + ", phoneNumber = "
                + RemoteIdFormatter.formatValue(phoneNumber) + ", smsCode = "
                + RemoteIdFormatter.formatValue(smsCode) + '}';
    }
}
