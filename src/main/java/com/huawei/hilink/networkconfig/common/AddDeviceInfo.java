/*
 * Serializable holder for the details of a device being added, such as SSID, vendor and type IDs,
 * serial numbers, MAC and mode flags. Lombok generates its getters, setters and toString, and Gson
 * reads encryptMode from the JSON key "EncryptMode". The two constructors fill different subsets
 * of fields, and every other field keeps its default value. Equality and hash code use only ssid,
 * so two objects with the same SSID are equal in sets and maps whatever their other fields hold.
 */
package com.huawei.hilink.networkconfig.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hilink.networkconfig.device.DeviceVersionType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class AddDeviceInfo implements Serializable {
    public static final String DEVICE_SCAN_TYPE_BLUE_TOOTH = "bluetooth_scan";

    /**
     * Keep this value unchanged so that objects serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -6977434421058883312L;

    // 添加设备来源类型
    private String sourceType = "unknown";

    // 添加设备的SSID
    private String ssid;

    // 设备版本号
    private String deviceVersionCode;

    // 设备厂商ID
    private String factoryId;

    // 设备类型ID
    private String deviceTypeId;

    // 设备序列号
    private String deviceSn;

    // 设备Id
    private String deviceId;

    // 设备类型编码
    private String deviceTypeCode;

    private String factoryName;

    private String deviceTypeName;

    // 设备Mac地址
    private String mac;

    private String baseUrl;

    private String deviceNameSpreading;

    // 设备的机型ID
    private String prodId;

    /**
     * Gson maps the capitalised JSON key onto this field, so the key's case must match exactly.
     */
    @SerializedName("EncryptMode")
    private int encryptMode;

    // 设备是否连接
    private Boolean isConnect;

    // 是否为蓝牙扫描添加设备
    private String isBlueScan;

    // 设备序列号
    private String sn;

    // 设备Xin设备Id
    private String xinDevId;

    // 设备版本号类型
    private DeviceVersionType deviceVersionType;

    // 是否为Speke模式
    private boolean isSpeke;

    private boolean isSupport;

    // 声音版本号
    private int hiVoiceVersion;

    /**
     * Leaves every field at its default: null, 0 or false, with sourceType set to "unknown".
     */
    public AddDeviceInfo() {
    }

    /**
     * Fills the SSID, version, vendor and type IDs, and encryption mode. Fields such as mac and
     * deviceSn stay null.
     */
    public AddDeviceInfo(String ssid, String deviceVersionCode, String factoryId, String deviceTypeId,
        int encryptMode) {
        this.ssid = ssid;
        this.deviceVersionCode = deviceVersionCode;
        this.factoryId = factoryId;
        this.deviceTypeId = deviceTypeId;
        this.encryptMode = encryptMode;
    }

    /**
     * Fills the SSID, product ID, serial number, MAC and type name. encryptMode stays 0.
     */
    public AddDeviceInfo(String ssid, String prodId, String deviceSn, String mac, String deviceTypeName) {
        this.ssid = ssid;
        this.prodId = prodId;
        this.deviceSn = deviceSn;
        this.mac = mac;
        this.deviceTypeName = deviceTypeName;
    }

    /**
     * 重写equals
     *
     * @param obj 对象
     * @return 是否相同:true-相同, false-不相同
     */
    @Override
    public boolean equals(Object obj) {
        // The instanceof check also returns false for a null argument.
        if (!(obj instanceof AddDeviceInfo)) {
            return false;
        }

        AddDeviceInfo objItem = (AddDeviceInfo) obj;
        // Compares only ssid, with null-safe handling. Two objects whose ssid is null are equal,
        // while a null ssid and "AP1" are not.
        return this.ssid == null ? objItem.ssid == null : this.ssid.equals(objItem.ssid);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null ssid, which keeps the hash consistent with the ssid-only equals.
        return this.ssid == null ? 0 : this.ssid.hashCode();
    }
}
