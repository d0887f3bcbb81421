package com.huawei.caas.voipmgr.common;

import app.core.RegexUtils;
import app.core.RemoteIdFormatter;

/**
 * Request for the RCS capabilities of contacts' numbers.
 */
public class RcsRemoteCapabilityQueryEntity {
    private String phoneNumber;

    private java.util.List<String> remotePhoneNumbers;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public java.util.List<String> getRemotePhoneNumbers() {
        return remotePhoneNumbers;
    }

    public void setRemotePhoneNumbers(java.util.List<String> remotePhoneNumbers) {
        this.remotePhoneNumbers = remotePhoneNumbers;
    }

    public boolean isValid() {
        return RegexUtils.validatePhoneNumber(phoneNumber) && remotePhoneNumbers != null && !remotePhoneNumbers.isEmpty();
    }

    @Override
    public String toString() {
        return "RcsRemoteCapabilityQueryEntity{"
            + "phoneNumber = " + RemoteIdFormatter.formatValue(phoneNumber)
            + ", remotePhoneNumbers = " + formatValues(remotePhoneNumbers) + '}';
    }

    private static java.util.List<String> formatValues(java.util.List<String> values) {
        if (values == null) {
            return null;
        }
        java.util.List<String> formatted = new java.util.ArrayList<>(values.size());
        for (String value : values) {
            formatted.add(RemoteIdFormatter.formatValue(value));
        }
        return formatted;
    }
}
