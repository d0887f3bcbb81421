/*
 * Carries three login preference flags across Android parcels.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginCfg implements Parcelable {

    public boolean isRememberPassword;
    public boolean isAutoLogin;
    public boolean isVerified;

    public LoginCfg() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the three flags in the order writeToParcel writes them; each was written as a
     * one-element boolean array, so the reused one-element buffer matches every stored array
     * length.
     */
    private LoginCfg(Parcel source) {
        boolean[] booleanList = new boolean[1];

        source.readBooleanArray(booleanList);
        isRememberPassword = booleanList[0];

        source.readBooleanArray(booleanList);
        isAutoLogin = booleanList[0];

        source.readBooleanArray(booleanList);
        isVerified = booleanList[0];
    }

    /**
     * Writes each flag as its own one-element array; changing this order or count breaks the
     * parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        boolean[] booleanList = new boolean[1];

        booleanList[0] = isRememberPassword;
        dest.writeBooleanArray(booleanList);

        booleanList[0] = isAutoLogin;
        dest.writeBooleanArray(booleanList);

        booleanList[0] = isVerified;
        dest.writeBooleanArray(booleanList);
    }

    public static final Creator<LoginCfg> CREATOR = new Creator<LoginCfg>() {

        @Override
        public LoginCfg createFromParcel(Parcel source) {
            return new LoginCfg(source);
        }

        @Override
        public LoginCfg[] newArray(int size) {
            return new LoginCfg[size];
        }
    };
}
