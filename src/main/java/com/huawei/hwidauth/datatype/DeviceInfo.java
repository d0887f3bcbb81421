/*
 * Holds the identifiers that describe one device, and moves them through Parcels and XML. create
 * picks an identifier and a device type code, then fills the model and device name from
 * DeviceInfoUtils. writeXml writes a child element for each field that is present, upper-casing
 * the terminal type and using it as the fallback alias. The Parcel constructor and writeToParcel
 * share one field order.
 */
package com.huawei.hwidauth.datatype;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

import app.core.DeviceInfoUtils;

public class DeviceInfo implements Parcelable, Serializable {
    private static final String ATTR_ATTR_DEVICE_ALIAS_NAME = "deviceAliasName";
    private static final String ATTR_ATTR_DEVICE_ID = "deviceID";
    private static final String ATTR_ATTR_DEVICE_ID2 = "deviceID2";
    private static final String ATTR_ATTR_DEVICE_TYPE = "deviceType";
    private static final String ATTR_ATTR_TERMINAL_TYPE = "terminalType";
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        public final DeviceInfo createFromParcel(Parcel parcel) {
            return new DeviceInfo(parcel);
        }

    @Override
        public final DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
    private String deviceAliasName;
    private String deviceType;
    private String deviceId;
    private String deviceId2;
    private String terminalType;

    /**
     * Fields are read in the order writeToParcel writes them: deviceId, deviceId2, alias, type,
     * terminal type. Changing one side without the other shifts every value.
     */
    public DeviceInfo(Parcel parcel) {
        deviceId = parcel.readString();
        deviceId2 = parcel.readString();
        deviceAliasName = parcel.readString();
        deviceType = parcel.readString();
        terminalType = parcel.readString();
    }

    public DeviceInfo() {
    }

    /**
     * Does nothing when either argument is null. Elements appear in the order deviceID,
     * deviceType, terminalType, deviceAliasName, deviceID2, and none has a namespace.
     */
    public static void writeXml(XmlSerializer serializer, DeviceInfo deviceInfo)
            throws IllegalArgumentException, IllegalStateException, IOException {
        if (serializer != null && deviceInfo != null) {
            String upperTerminalType;
            String deviceId = deviceInfo.deviceId;
            if (deviceId != null) {
                serializer.startTag(null, ATTR_ATTR_DEVICE_ID).text(deviceId).endTag(null, ATTR_ATTR_DEVICE_ID);
            }
            String deviceType = deviceInfo.deviceType;
            if (deviceType != null) {
                serializer.startTag(null, ATTR_ATTR_DEVICE_TYPE).text(deviceType).endTag(null, ATTR_ATTR_DEVICE_TYPE);
            }
            String terminalType = deviceInfo.terminalType;
            // Locale.ENGLISH keeps the upper-casing independent of the device locale. A null
            // terminal type stays null, and its element is omitted.
            if (TextUtils.isEmpty(terminalType)) {
                upperTerminalType = terminalType;
            } else {
                upperTerminalType = terminalType.toUpperCase(Locale.ENGLISH);
            }
            if (upperTerminalType != null) {
                serializer.startTag(null, ATTR_ATTR_TERMINAL_TYPE).text(upperTerminalType).endTag(null, ATTR_ATTR_TERMINAL_TYPE);
            }
            String deviceAliasName = deviceInfo.deviceAliasName;
            // An empty alias is replaced by the upper-cased terminal type. For example,
            // terminalType "ab-1" with alias "" writes "AB-1" for both terminalType and
            // deviceAliasName.
            if (TextUtils.isEmpty(deviceAliasName)) {
                deviceAliasName = TextUtils.isEmpty(terminalType) ? terminalType : terminalType.toUpperCase(Locale.ENGLISH);
            }
            if (!TextUtils.isEmpty(deviceAliasName) && deviceAliasName != null) {
                serializer.startTag(null, ATTR_ATTR_DEVICE_ALIAS_NAME).text(deviceAliasName).endTag(null, ATTR_ATTR_DEVICE_ALIAS_NAME);
            }
            String deviceId2 = deviceInfo.deviceId2;
            if (!TextUtils.isEmpty(deviceId2) && deviceId2 != null) {
                serializer.startTag(null, ATTR_ATTR_DEVICE_ID2).text(deviceId2).endTag(null, ATTR_ATTR_DEVICE_ID2);
            }
        }
    }

    public static DeviceInfo create(Context context, String sn, String udid) {
        String deviceId, deviceType;
        // This stays empty unless a serial is given, so writeXml then skips the deviceID2 element.
        String deviceId2 = "";
        DeviceInfo deviceInfo = new DeviceInfo();
        // The serial wins over the UDID, and the UDID wins over a random id. With sn "X",
        // deviceType is "8", deviceId is "X" and deviceId2 is
        // DeviceInfoUtils.getHashedSerial("X").
        if (!TextUtils.isEmpty(sn)) {
            deviceType = "8";
            deviceId = sn;
            deviceId2 = DeviceInfoUtils.getHashedSerial(sn);
        } else if (!TextUtils.isEmpty(udid)) {
            deviceType = "0";
            deviceId = udid;
        } else {
            deviceType = "6";
            deviceId = DeviceInfoUtils.getRandomId();
        }
        deviceInfo.deviceType = deviceType;
        deviceInfo.deviceId = deviceId;
        deviceInfo.deviceId2 = deviceId2;
        deviceInfo.terminalType = DeviceInfoUtils.getBuildModel();
        deviceInfo.deviceAliasName = DeviceInfoUtils.getDeviceName(context);
        return deviceInfo;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceId);
        parcel.writeString(deviceId2);
        parcel.writeString(deviceAliasName);
        parcel.writeString(deviceType);
        parcel.writeString(terminalType);
    }

    @Override
    public String toString() {
        // The output leaves out deviceId2.
        return "{'mDeviceAliasName':" + deviceAliasName + ",'mDeviceID':" + deviceId + ",'mTerminalType':" + terminalType + ",'mDeviceType':" + deviceType + ",'mLoginTime':" + "}";
    }
}
