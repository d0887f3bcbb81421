/*
 * Holds default site URLs, filled from the JSON in a "domain" XML attribute and carried across
 * Parcels.
 */
package com.huawei.hwidauth.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SiteDefaultInfo implements Parcelable {
    /**
     * Reads the logout, QR auth and CAS URLs in the order writeToParcel writes them. asUrl is not
     * parceled, so an object rebuilt from a Parcel has asUrl empty.
     */
    public static final Parcelable.Creator<SiteDefaultInfo> CREATOR = new Parcelable.Creator<SiteDefaultInfo>() {
        @Override
        public final SiteDefaultInfo createFromParcel(Parcel parcel) {
            SiteDefaultInfo siteDefaultInfo = new SiteDefaultInfo();
            siteDefaultInfo.logoutUrl = parcel.readString();
            siteDefaultInfo.qrAuthUrl = parcel.readString();
            siteDefaultInfo.casUrl = parcel.readString();
            return siteDefaultInfo;
        }

        @Override
        public final SiteDefaultInfo[] newArray(int size) {
            return new SiteDefaultInfo[size];
        }
    };
    public String casUrl = "";
    public String asUrl = "";
    public String logoutUrl = "";
    public String qrAuthUrl = "";

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(logoutUrl);
        parcel.writeString(qrAuthUrl);
        parcel.writeString(casUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getString throws on a missing key and the catch absorbs it, so fields set before the failure
     * keep their new values. For example, JSON without "cas" updates logoutUrl and qrAuthUrl but
     * leaves casUrl and asUrl as they were. A null parser is also absorbed by the catch.
     */
    public static void parseDomain(XmlPullParser xmlPullParser, SiteDefaultInfo siteDefaultInfo) {
        try {
            if ("domain".equals(xmlPullParser.getAttributeName(0))) {
                JSONObject domainJson = new JSONObject(xmlPullParser.getAttributeValue(0));
                siteDefaultInfo.logoutUrl = domainJson.getString("logout").trim();
                siteDefaultInfo.qrAuthUrl = domainJson.getString("qrauth").trim();
                siteDefaultInfo.casUrl = domainJson.getString("cas").trim();
                siteDefaultInfo.asUrl = domainJson.getString("as").trim();
            }
        } catch (Exception e) {
        }
    }
}
