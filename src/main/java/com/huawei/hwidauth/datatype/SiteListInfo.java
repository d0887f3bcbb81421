/*
 * Describes one site entry, filled from the attributes of a "site" XML tag and carried across
 * Parcels. parseSite walks every attribute, converting the id with a fallback value and splitting
 * the domain JSON into CAS and AS URLs. Only siteId, casUrl and asUrl travel through a Parcel,
 * while the names and the register value stay with the instance.
 */
package com.huawei.hwidauth.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SiteListInfo implements Parcelable {
    public static final Parcelable.Creator<SiteListInfo> CREATOR = new Parcelable.Creator<SiteListInfo>() {
        @Override
        public final SiteListInfo createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: id, CAS URL, AS URL.
            SiteListInfo siteListInfo = new SiteListInfo();
            siteListInfo.siteId = parcel.readInt();
            siteListInfo.casUrl = parcel.readString();
            siteListInfo.asUrl = parcel.readString();
            return siteListInfo;
        }

        @Override
        public final SiteListInfo[] newArray(int i) {
            return new SiteListInfo[i];
        }
    };
    public int siteId = 0;
    public String casUrl = "";
    public String asUrl = "";
    private String nameZh = "";
    private String nameEn = "";

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(siteId);
        parcel.writeString(casUrl);
        parcel.writeString(asUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Non-numeric or null input gives -1, so an id attribute "abc" sets siteId to -1 rather than
     * leaving it at 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    private static int toInt(String value) {
        try {
            return parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public String register = "";

    public static void parseSite(XmlPullParser xmlPullParser, SiteListInfo siteListInfo, String tagName) {
        // Any other tag name, or any null argument, leaves the object untouched.
        if (xmlPullParser != null && siteListInfo != null && tagName != null && "site".equals(tagName)) {
            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                String attributeName = xmlPullParser.getAttributeName(i);
                String attributeValue = xmlPullParser.getAttributeValue(i);
                String asValue = "";
                // A null attribute value is treated as an empty string, so the comparisons and
                // JSON parsing below always get a string.
                if (attributeValue == null) {
                    attributeValue = asValue;
                } else {
                    attributeValue = xmlPullParser.getAttributeValue(i);
                }
                if (attributeName.equals("id")) {
                    siteListInfo.siteId = toInt(attributeValue);
                } else if (attributeName.equals("domain")) {
                    try {
                        JSONObject domainJson = new JSONObject(attributeValue);
                        // A missing "cas" or "as" key becomes an empty URL, while malformed JSON
                        // throws into the empty catch and leaves casUrl and asUrl unchanged. For
                        // example, domain '{"cas":" c "}' gives casUrl "c" and asUrl "".
                        siteListInfo.casUrl = (domainJson.has("cas") ? domainJson.getString("cas") : asValue).trim();
                        if (domainJson.has("as")) {
                            asValue = domainJson.getString("as");
                        }
                        siteListInfo.asUrl = asValue.trim();
                    } catch (Exception unused) {
                    }
                } else if ("name-zh".equals(attributeName)) {
                    siteListInfo.nameZh = attributeValue;
                } else if ("name-en".equals(attributeName)) {
                    siteListInfo.nameEn = attributeValue;
                } else if ("register".equals(attributeName)) {
                    siteListInfo.register = attributeValue;
                }
            }
        }
    }
}
