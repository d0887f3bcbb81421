/*
 * Holds a user's phone-number parts and credentials and passes them through Android parcels as
 * five strings.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    public String countryCode;
    public String areaCode;
    public String username;
    public String authname;
    public String password;

    /**
     * Fields start empty rather than null.
     */
    public UserInfo() {
        countryCode = "";
        areaCode = "";
        username = "";
        authname = "";
        password = "";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them; adding a field means
     * updating both together.
     */
    private UserInfo(Parcel source) {
        countryCode = source.readString();
        areaCode = source.readString();
        username = source.readString();
        authname = source.readString();
        // A null written to the parcel reads back as null, so unlike the public constructor this
        // one can leave fields null.
        password = source.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(areaCode);
        dest.writeString(username);
        dest.writeString(authname);
        dest.writeString(password);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
