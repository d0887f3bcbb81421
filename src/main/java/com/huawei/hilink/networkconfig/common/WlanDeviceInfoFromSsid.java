package com.huawei.hilink.networkconfig.common;

/**
 * What a device's soft AP SSID tells: its product id, the SN part and the encryption mode.
 */
public class WlanDeviceInfoFromSsid {
    private String prodId;

    private String deviceSn;

    private String mode;

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * The encryption mode as the number its bits spell (100, 101 or 110); 0 when none was read.
     *
     * @return the mode
     */
    public int getMode() {
        if (mode == null || mode.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
