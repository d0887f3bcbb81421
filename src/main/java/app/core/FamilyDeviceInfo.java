/*
 * Gson-mapped record of one call device, carrying identity, phone numbers, display name, online
 * status and stored profile and policy strings; each field's JSON key matches its name. Two static
 * helpers convert between device type names and the integer codes kept in deviceType.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FamilyDeviceInfo {
    private static final String TAG = FamilyDeviceInfo.class.getSimpleName();

    @SerializedName("userName")
    public String userName;
    @SerializedName("selectedNumberStr")
    public String selectedNumberStr;
    @SerializedName("profileEntityStr")
    public String profileEntityStr;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    // 帐号ID
    @SerializedName("accountId")
    public String accountId;

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("deviceCommId")
    String deviceCommId;

    @SerializedName("deviceType")
    public int deviceType;

    @SerializedName("deviceIndex")
    long deviceIndex;


    // 设备名称
    @SerializedName("deviceName")
    String deviceName;

    // 0 未使用 1在线 2离线
    @SerializedName("deviceStatus")
    int deviceStatus;

    @SerializedName("isPrivateDevice")
    boolean isPrivateDevice;


    // 产品ID
    @SerializedName("productType")
    String productType;

    @SerializedName("policyEntityStr")
    public String policyEntityStr;

    @SerializedName("isNewSpeaker")
    private boolean isNewSpeaker = false;


    @SerializedName("devId")
    public String devId;


    @SerializedName("remark")
    String remark;

    @SerializedName("smsCode")
    public String smsCode;

    // 昵称
    @SerializedName("nickName")
    public String nickName;


    /**
     * Maps the three known type names to 3, 2 and 4; null, empty or any other name, including
     * WATCH_DEV and TV_DEV, gives 0.
     */
    public static int parseDeviceType(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return 0;
        }
        int iType;
        switch (deviceType) {
            case "VOICEBOX_APP": {
                iType = 3;
                break;
            }
            case "HANDSET_DEV": {
                iType = 2;
                break;
            }
            case "VOICEBOX_DEV": {
                iType = 4;
                break;
            }
            default: {
                iType = 0;
                break;
            }
        }
        return iType;
    }

    /**
     * Names the codes 2, 3, 4, 5 and 7; any other code, 0 included, falls back to VOICEBOX_APP.
     * Types 5 and 7 do not come back through parseDeviceType: "TV_DEV" parses to 0, which names
     * back as VOICEBOX_APP.
     */
    public static String toDeviceTypeName(int deviceType) {
        String typeName = "VOICEBOX_APP";
        switch (deviceType) {
            case 2:
                typeName = "HANDSET_DEV";
                break;
            case 4:
                typeName = "VOICEBOX_DEV";
                break;
            case 3:
                typeName = "VOICEBOX_APP";
                break;
            case 5:
                typeName = "WATCH_DEV";
                break;
            case 7:
                typeName = "TV_DEV";
                break;
            default:
                break;
        }
        return typeName;
    }

}
