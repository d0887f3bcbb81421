/*
 * Extends BaseContact with the Gson-mapped account and contact fields of one contact, and converts
 * the string contactId to a number.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Contact extends BaseContact {

    private static final String TAG = Contact.class.getSimpleName();

    @SerializedName("contactId")
    public String contactId = "";

    @SerializedName("accountId")
    public String accountId;

    @SerializedName("extendInfo")
    public String extendInfo;

    @SerializedName("remark")
    public String remark = "";

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("defaultContactId")
    String defaultContactId;

    @SerializedName("supportDevices")
    String supportDevices;

    @SerializedName("friendFlags")
    int friendFlags = -1;

    @SerializedName("contactType")
    public int contactType = -1;

    @SerializedName("oldContactFlags")
    public int oldContactFlags = 0;

    @SerializedName("isLocal")
    public boolean isLocal = false;

    @SerializedName("isContactNumber")
    boolean isContactNumber = false;

    /**
     * Returns -1 for an empty id and for any id that Long.parseLong rejects, after logging. "123"
     * gives 123 and "-7" gives -7, while "abc" or a value beyond Long.MAX_VALUE gives -1.
     */
    public final long getLongContactId() {
        if (TextUtils.isEmpty(contactId)) {
            return -1L;
        }
        try {
            return Long.parseLong(contactId);
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "getLongContactId error");
            return -1L;
        }
    }
}
