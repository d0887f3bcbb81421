/*
 * Provides a Parcelable that carries no state, plus a helper that collects host names from a
 * "hosts" XML attribute holding a JSON array.
 */
package com.huawei.hwidauth.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class ReadAllowListInfo implements Parcelable {
    protected ReadAllowListInfo() {
    }
    /**
     * Nothing is written to or read from the Parcel, and each instance created here is a fresh
     * empty one.
     */
    public static final Parcelable.Creator<ReadAllowListInfo> CREATOR = new Parcelable.Creator<ReadAllowListInfo>() {
        @Override
        public final ReadAllowListInfo createFromParcel(Parcel parcel) {
            return new ReadAllowListInfo();
        }

        @Override
        public final ReadAllowListInfo[] newArray(int i) {
            return new ReadAllowListInfo[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looks only at attribute 0. If it is named "hosts", its value is parsed as a JSON array and
     * each element is appended. For example, hosts='["a","b"]' adds "a" and "b". tagName is only
     * checked for null.
     */
    public static void parseHosts(XmlPullParser xmlPullParser, ArrayList<String> hostList, String tagName) {
        if (xmlPullParser != null) {
            if (tagName == null) {
                return;
            }
            // If attribute 0 has any other name, later attributes are not searched and the list is
            // left unchanged.
            if ("hosts".equals(xmlPullParser.getAttributeName(0))) {
                String attributeValue = xmlPullParser.getAttributeValue(0);
                if (TextUtils.isEmpty(attributeValue)) {
                    return;
                }
                // Malformed JSON is ignored without a trace, leaving hostList unchanged. hostList
                // must be non-null whenever the array has elements.
                try {
                    JSONArray hostArray = new JSONArray(attributeValue);
                    for (int i = 0; i < hostArray.length(); i++) {
                        hostList.add(hostArray.getString(i));
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
