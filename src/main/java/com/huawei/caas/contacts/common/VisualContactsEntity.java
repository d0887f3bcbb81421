/*
 * Holds an account, a device identifier and a list of visual contact phone numbers. The list
 * starts empty and is filled one number at a time through addPhoneNumberList, with no formatting
 * or validation.
 */
package com.huawei.caas.contacts.common;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import app.core.RemoteIdFormatter;

/**
 * Visual contact list entity
 */

public class VisualContactsEntity {
        /**
         * Account identifier
         */
        private String accountId;

        /**
         * Device identifier
         */
        @Expose(deserialize = false, serialize = true)
        private String deviceId;

        /**
         * List of visual contacts
         */
        private List<String> phoneNumberList = new ArrayList<>();

        public void setAccountId(String accountId) {
                this.accountId = accountId;
        }

        public String getAccountId() {
                return this.accountId;
        }

        public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
        }

        public String getDeviceId() {
                return this.deviceId;
        }

        /**
         * Numbers are appended as given, without the PhoneNumberFormatter step that other entities
         * apply, and duplicates are kept.
         */
        public void addPhoneNumberList(String phoneNumber) {
                this.phoneNumberList.add(phoneNumber);
        }

        /**
         * Returns the live list, so changes made through it alter this entity.
         */
        public List<String> getPhoneNumberList() {
                return this.phoneNumberList;
        }

        @Override
        public String toString() {
                // The list is rendered with List.toString and passed once to
                // RemoteIdFormatter.formatValue, like the two identifiers.
                return "VisualContactsEntity{"
                        + "accountId = " + RemoteIdFormatter.formatValue(accountId)
                        + ", deviceId = " + RemoteIdFormatter.formatValue(deviceId)
                        + ", phoneNumberList = " + RemoteIdFormatter.formatValue(phoneNumberList.toString())
                        + '}';
        }
}
