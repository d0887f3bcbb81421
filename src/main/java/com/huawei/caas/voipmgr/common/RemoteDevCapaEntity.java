/*
 * Holds a remote device's list of phone numbers, passing each entry through PhoneNumberFormatter
 * when the list is set, so reads return the formatted values.
 */
package com.huawei.caas.voipmgr.common;

import java.util.ArrayList;
import java.util.List;

import app.core.PhoneNumberFormatter;
import app.core.RemoteIdFormatter;

/**
 * Capability entity of remote device for com
 */
public class RemoteDevCapaEntity {
    private List<String> phoneNumberComList;

    public List<String> getPhoneNumberCapList() {
        return phoneNumberComList;
    }

    /**
     * A null argument returns early and keeps any previous list. Otherwise a fresh list replaces
     * the old one, so later changes to the caller's list are not seen here.
     */
    public void setPhoneNumberCapList(List<String> phoneNumberCapList) {
        if (phoneNumberCapList == null) {
            return;
        }
        phoneNumberComList = new ArrayList<>();
        for (String phoneNumberCap : phoneNumberCapList) {
            phoneNumberComList.add(PhoneNumberFormatter.formatPhoneNumber(phoneNumberCap));
        }
    }

    @Override
    public String toString() {
        return "RemoteDevCapaEntity{"
            + ", phoneNumberComList = " + RemoteIdFormatter.format(
                phoneNumberComList == null ? null : phoneNumberComList.toString())
            + '}';
    }
}
