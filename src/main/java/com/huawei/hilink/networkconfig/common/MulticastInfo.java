/*
 * Mutable holder for values passed around during network configuration: SSID and password, an int
 * app IP and port, a token, device serial, an AES-128 key string, two IV byte arrays, an
 * encryption mode and a device SSID. Apart from the two IV arrays, the fields use plain getters
 * and setters. The IV arrays are copied on the way in and on the way out, so no caller shares an
 * array with this object, and null is stored or returned as an empty array. toString hides only
 * the password, and clearData resets only the SSID and password.
 */
package com.huawei.hilink.networkconfig.common;

import com.huawei.hilink.common.util.CommonLibUtil;

import java.util.Arrays;

public class MulticastInfo {
    private String ssid;

    private String psd;

    /**
     * Held as a single int; how the address is packed into it is up to the caller.
     */
    private int appIP;

    private int appPort;

    private String token;

    private String deviceSN;

    private String aes128Key;

    private byte[] mHuaweiKeyIv;

    private byte[] mAes128KeyIv;

    private String deviceSsid;

    private int encryptMode;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public int getAppIP() {
        return appIP;
    }

    public void setAppIP(int appIP) {
        this.appIP = appIP;
    }

    public int getAppPort() {
        return appPort;
    }

    public void setAppPort(int appPort) {
        this.appPort = appPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getAes128Key() {
        return aes128Key;
    }

    public void setAes128Key(String aes128Key) {
        this.aes128Key = aes128Key;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getDeviceSsid() {
        return deviceSsid;
    }

    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public byte[] getHuaweiKeyIv() {
        // A copy is returned, so changing it does not change the stored IV; an IV never set yields
        // an empty array rather than null.
        if (mHuaweiKeyIv != null) {
            return Arrays.copyOf(mHuaweiKeyIv, mHuaweiKeyIv.length);
        } else {
            return new byte[0];
        }
    }

    public void setHuaweiKeyIv(byte[] huaweiKeyIv) {
        // The argument is copied so later changes by the caller are not seen here; null is stored
        // as a zero-length array.
        if (huaweiKeyIv != null) {
            mHuaweiKeyIv = Arrays.copyOf(huaweiKeyIv, huaweiKeyIv.length);
        } else {
            mHuaweiKeyIv = new byte[0];
        }
    }

    public byte[] getAes128KeyIv() {
        // Same copy-out rule as the other IV: a copy, or an empty array if never set.
        if (mAes128KeyIv != null) {
            return Arrays.copyOf(mAes128KeyIv, mAes128KeyIv.length);
        } else {
            return new byte[0];
        }
    }

    public void setAes128KeyIv(byte[] aes128KeyIv) {
        // Copied in like the other IV, with null stored as a zero-length array.
        if (aes128KeyIv != null) {
            mAes128KeyIv = Arrays.copyOf(aes128KeyIv, aes128KeyIv.length);
        } else {
            mAes128KeyIv = new byte[0];
        }
    }

    @Override
    public String toString() {
        // Fields are appended with no separators, e.g. "MulticastInfo{ssid=abpsd=***appIP=0…"; the
        // password shows as "***", or "null" when unset, and the IVs appear in hex.
        final StringBuffer mulBuffer = new StringBuffer("MulticastInfo{");
        mulBuffer.append("ssid=").append(ssid);
        mulBuffer.append("psd=").append(psd == null ? "null" : "***");
        mulBuffer.append("appIP=").append(appIP);
        mulBuffer.append("appPort=").append(appPort);
        mulBuffer.append("token=").append(token);
        mulBuffer.append("deviceSN=").append(deviceSN);
        mulBuffer.append("huaweiKeyIv=").append(CommonLibUtil.parseByteToHexStr(mHuaweiKeyIv));
        mulBuffer.append("aes128Key=").append(aes128Key);
        mulBuffer.append("aes128KeyIv=").append(CommonLibUtil.parseByteToHexStr(mAes128KeyIv));
        mulBuffer.append("encryptMode=").append(encryptMode);
        mulBuffer.append("deviceSsid=").append(deviceSsid);
        mulBuffer.append('}');
        return mulBuffer.toString();
    }

    /**
     * clearData
     */
    public void clearData() {
        // Only ssid and psd are reset; the token, key, IVs and other fields keep their values.
        this.ssid = null;
        this.psd = null;
    }
}
