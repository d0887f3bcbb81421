/*
 * Pairs a FamilyContactEntity with a ContactEntity, mapped by Gson from the keys familyContact and
 * contact.
 */
package com.huawei.voip.support.common;

import com.google.gson.annotations.SerializedName;

public class AddFamilyContactResultEntity extends BaseEntity {
    @SerializedName("familyContact")
    private FamilyContactEntity mFamilyContact;
    @SerializedName("contact")
    private ContactEntity mContact;
    private static final long serialVersionUID = 2936264920906511062L;

    public void setFamilyContact(final FamilyContactEntity familyContact) {
        this.mFamilyContact = familyContact;
    }

    public FamilyContactEntity getFamilyContact() {
        return mFamilyContact;
    }

    public void setContact(final ContactEntity contact) {
        this.mContact = contact;
    }

    public ContactEntity getContact() {
        return mContact;
    }

    /**
     * String concatenation prints an unset part as null and otherwise uses that entity's own
     * toString, so a missing member does not throw here.
     */
    @Override
    public String toString() {
        return "AddFamilyContactResultEntity{" + "mFamilyContact = " + mFamilyContact + '\'' + ", mContact = " + mContact + '}';
    }
}
