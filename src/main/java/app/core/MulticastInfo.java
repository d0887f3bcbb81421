package app.core;

/**
 * 组播信息。
 */
public final class MulticastInfo {
    /**
     * wifi ssid.
     */
    public String ssid;

    /**
     * wifi 密码.
     */
    public String psd;

    /**
     * app ip address.
     */
    private int appIP;

    /**
     * 端口.
     */
    private int appPort;

    /**
     * 设备token.
     */
    private String token;

    /**
     * 设备序列号.
     */
    public String deviceSN;

    /**
     * huawei key iv.
     */
    private byte[] huaweiKeyIv;

    /**
     * aes-128 key.
     */
    private String aes128Key;

    /**
     * aes-128 key（iv）.
     */
    private byte[] aes128KeyIv;

    /**
     * 加密模式.
     */
    public int encryptMode;

    /**
     * 设备ap ssid.
     */
    public String deviceSsid;

    /**
     * Byte-array fields go through CommonUtil.bytesToHexUpper. The wifi password is masked. Other
     * fields are appended as they are, with null printed as "null" and no separator between entries.
     */
    @Override
    public String toString() {
        return "MulticastInfo{" +
                "ssid=" + ssid +
                "psd=" + (psd == null ? "null" : "***") +
                "appIP=" + appIP +
                "appPort=" + appPort +
                "token=" + token +
                "deviceSN=" + deviceSN +
                "huaweiKeyIv=" + CommonUtil.bytesToHexUpper(huaweiKeyIv) +
                "aes128Key=" + aes128Key +
                "aes128KeyIv=" + CommonUtil.bytesToHexUpper(aes128KeyIv) +
                "encryptMode=" + encryptMode +
                "deviceSsid=" + deviceSsid +
                '}';
    }
}
