/*
 * Holds one site's settings, filled in from the attributes of a "site" XML element and sent
 * between components as a Parcelable. parseSiteInfo sets siteId and the endpoint strings on an
 * instance the caller supplies, and writeToParcel and the creator copy a fixed sequence of fields
 * in matching order. qrsCode and the siteSlot fields are outside that sequence, so a copy rebuilt
 * from a parcel holds their initial values.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import app.core.LogFacade;
import app.core.NumberUtil;

public class SiteListInfo implements Parcelable {
    private static final String TAG = "SiteListInfo";

    public static final Parcelable.Creator<SiteListInfo> CREATOR =
            new Parcelable.Creator<SiteListInfo>() {
                // Reads values in exactly the order writeToParcel writes them, so adding, removing
                // or reordering a field means changing both methods the same way, or later values
                // are read as the wrong type.
                public SiteListInfo createFromParcel(Parcel in) {
                    SiteListInfo info = new SiteListInfo();
                    info.siteId = in.readInt();
                    info.siteName = in.readString();
                    info.siteTitle = in.readString();
                    info.sitePriority = in.readInt();
                    info.siteStatus = in.readInt();
                    info.siteVersion = in.readInt();
                    info.siteTimeout = in.readInt();
                    info.siteRetryCount = in.readInt();
                    info.siteLabel = in.readString();
                    info.siteFlags = in.readInt();
                    info.siteLevel = in.readInt();
                    info.siteCode = in.readString();
                    info.asUrl = in.readString();
                    info.casUrl = in.readString();
                    info.tms = in.readString();
                    // readStringList fills the list that already exists, which is why hosts is
                    // given an empty list when the field is declared.
                    in.readStringList(info.hosts);
                    info.siteMode = in.readInt();
                    info.restUrl = in.readString();
                    info.wiseDeviceUrl = in.readString();
                    info.siteLimit = in.readInt();
                    info.siteWeight = in.readInt();
                    info.siteOrder = in.readInt();
                    info.siteGroup = in.readInt();
                    info.siteExpiry = in.readInt();
                    return info;
                }

                public SiteListInfo[] newArray(int size) {
                    return new SiteListInfo[size];
                }
            };

    public SiteListInfo() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes 24 values: plain ints and strings, plus the hosts list in the middle of the sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(siteId);
        dest.writeString(siteName);
        dest.writeString(siteTitle);
        dest.writeInt(sitePriority);
        dest.writeInt(siteStatus);
        dest.writeInt(siteVersion);
        dest.writeInt(siteTimeout);
        dest.writeInt(siteRetryCount);
        dest.writeString(siteLabel);
        dest.writeInt(siteFlags);
        dest.writeInt(siteLevel);
        dest.writeString(siteCode);
        dest.writeString(asUrl);
        dest.writeString(casUrl);
        dest.writeString(tms);
        dest.writeStringList(hosts);
        dest.writeInt(siteMode);
        dest.writeString(restUrl);
        dest.writeString(wiseDeviceUrl);
        dest.writeInt(siteLimit);
        dest.writeInt(siteWeight);
        dest.writeInt(siteOrder);
        dest.writeInt(siteGroup);
        dest.writeInt(siteExpiry);
    }

    /**
     * Changes nothing unless the element value is exactly "site"; it then checks every attribute,
     * handles "id" and "domain", and skips all others.
     */
    public static void parseSiteInfo(XmlPullParser parser, SiteListInfo info, String value) {
        if ((parser == null) || (info == null) || (value == null)) {
            return;
        }
        if (!"site".equals(value)) {
            return;
        }
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (parser.getAttributeName(i).equals("id")) {
                info.siteId = parseSiteId(parser.getAttributeValue(i));
            } else if (!parser.getAttributeName(i).equals("domain")) {
                continue;
            } else {
                // Each key that is missing becomes an empty string before trimming. Because the
                // JSONObject is built before any field is set, invalid domain text leaves every
                // endpoint field as it was. The exception is logged only by class name.
                try {
                    String elementText = parser.getAttributeValue(i);
                    LogFacade.logIfEnabled(TAG, "TAG_DOMAIN::=" + elementText, false);
                    JSONObject object = new JSONObject(elementText);
                    info.asUrl = ((object.has("as")) ? object.getString("as") : "").trim();
                    info.casUrl = ((object.has("cas")) ? object.getString("cas") : "").trim();
                    info.tms = ((object.has("tms")) ? object.getString("tms") : "").trim();
                    // The address is trimmed and placed between the https scheme prefix and the
                    // "/rest.php" suffix. If the address is missing, the result still contains the
                    // prefix and suffix with nothing between them.
                    info.restUrl = "https://"
                            + ((object.has("address")) ? object.getString("address") : "")
                            .trim()
                            + "/rest.php";
                    // Unlike the other endpoint fields, a missing "wisedevice" key produces the
                    // bare scheme prefix instead of an empty string.
                    info.wiseDeviceUrl = "https://"
                            + ((object.has("wisedevice")) ? object.getString("wisedevice") : "")
                            .trim();
                    info.qrsCode = ((object.has("qrs")) ? object.getString("qrs") : "").trim();
                } catch (JSONException je) {
                    String exceptionName = je.getClass().getSimpleName();
                    LogFacade.logIfEnabled(TAG, "parseJSONArrayInfos JSONException: " + exceptionName, true);
                } catch (Exception e) {
                    String exceptionName = e.getClass().getSimpleName();
                    LogFacade.logIfEnabled(TAG, "parseJSONArrayInfos Exception: " + exceptionName, true);
                }
            }
        }
    }

    /**
     * If NumberUtil.parseInt throws, the exception's class name is logged and 0 is returned, so a
     * value that cannot be parsed gives the same siteId as an id of 0.
     */
    private static int parseSiteId(String content) {
        int siteId = 0;
        try {
            siteId = NumberUtil.parseInt(content);
        } catch (Exception e) {
            String exceptionName = e.getClass().getSimpleName();
            LogFacade.logIfEnabled(TAG, "e = " + exceptionName, true);
        }
        return siteId;
    }

    /**
     * siteId, asUrl and casUrl are public and assigned directly by parseSiteInfo; the other fields
     * are private and reach other code only through the parcel.
     */
    public int siteId = 0;

    private String siteName = "";

    private String siteTitle = "";

    private int sitePriority = 0;

    private int siteStatus = 0;

    private int siteVersion = 0;

    private int siteTimeout = 0;

    private int siteRetryCount = 0;

    private String siteLabel = "";

    private int siteFlags = 0;

    private int siteLevel = -1;

    private String siteCode = "";

    public String asUrl = "";

    public String casUrl = "";

    private String tms = "";

    private int siteMode = -1;

    private String restUrl = "";

    private String wiseDeviceUrl = "";

    /**
     * Must start as a non-null list, because the creator's readStringList adds into it and does
     * not replace it.
     */
    private ArrayList<String> hosts = new ArrayList<String>();

    private int siteLimit = 0;

    private int siteWeight = 0;

    private int siteOrder = 0;

    private int siteGroup = 0;

    private int siteExpiry = -1;

    private int siteSlotA = -1;

    private int siteSlotB = -1;

    private int siteSlotC = -1;

    private int siteSlotD = 3;

    private String siteSlotE = "";

    private int siteSlotF = -1;

    /**
     * Set from the "qrs" key of the domain JSON; it is not written to the parcel.
     */
    private String qrsCode = "";
}
