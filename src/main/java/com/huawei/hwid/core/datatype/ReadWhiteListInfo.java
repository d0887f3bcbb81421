/*
 * Reads a JSON array of strings from an XML element's first attribute into a list the caller
 * supplies, and also serves as a Parcelable type that carries no data. The creator builds a fresh
 * instance without reading from the parcel, and writeToParcel writes nothing, so the two stay in
 * step.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import app.core.LogFacade;

public class ReadWhiteListInfo implements Parcelable {
    public static final Parcelable.Creator<ReadWhiteListInfo> CREATOR =
            new Parcelable.Creator<ReadWhiteListInfo>() {
                public ReadWhiteListInfo createFromParcel(Parcel in) {
                    return new ReadWhiteListInfo();
                }

                public ReadWhiteListInfo[] newArray(int size) {
                    return new ReadWhiteListInfo[size];
                }
            };

    protected ReadWhiteListInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    // Adds the entries of the JSON array in the first attribute, if it is "hosts", to the list.
    public static void parseHosts(XmlPullParser parser, ArrayList<String> list, String tagName) {
        // A null parser or tag name leaves the list unchanged; apart from this null check, the tag
        // name plays no part.
        if ((parser == null) || (tagName == null)) {
            return;
        }
        // Only attribute index 0 is examined, so an element whose "hosts" attribute sits at any
        // other position adds nothing.
        if (!"hosts".equals(parser.getAttributeName(0))) {
            return;
        }
        String attributeValue = parser.getAttributeValue(0);
        if (TextUtils.isEmpty(attributeValue)) {
            return;
        }
        // For an attribute value of ["x","y"], "x" then "y" are appended after any existing
        // entries; if parsing fails partway, entries already added stay in the list.
        try {
            int i;
            JSONArray hostArray;
            hostArray = new JSONArray(attributeValue);
            for (i = 0; i < hostArray.length(); i++) {
                list.add(hostArray.getString(i));
            }
        } catch (JSONException e) {
            LogFacade.logIfEnabled("ReadWhiteListInfo", "JSONException", true);
        }
        return;
    }
}
