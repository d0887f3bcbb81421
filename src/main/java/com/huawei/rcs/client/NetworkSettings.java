/*
 * Carries server addresses, ports and modes for the SDK's network setup as public fields, and
 * moves them between processes as a Parcelable. writeToParcel emits all eighteen fields in a fixed
 * order. The private Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order with matching types. The two lists must change together, since a single mismatch shifts
 * every later read. Ports and dmMode are stored as long, whereas the DM_MODE constants are int.
 */
package com.huawei.rcs.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络配置的数据对象。
 */
public class NetworkSettings implements Parcelable {
    // 表示DM服务器地址（IP或域名）
    public String dmIp;

    // 表示DM服务器的端口
    public long dmPort;

    // 表示DM服务器的HTTP端口
    public long dmHttpPort;

    // 表示DM服务器模式。 可设置为：
    // DM_MODE_OMA
    // DM_MODE_HTTP
    // DM_MODE_OFF
    public long dmMode;

    // 根域名
    public String domain;

    // IMS SIP服务器地址（IP或域名）
    public String imsIp;

    // IMS SIP服务器的端口
    public long imsPort;

    // XCAP服务器的地址（IP或域名）
    public String xcapIp;

    // XCAP服务器的端口
    public long xcapPort;

    // XCAP反向代理服务器的地址（IP或域名）
    public String xcapProxyIp;

    // XCAP反向代理服务器端口
    public long xcapProxyPort;

    // SyncML服务器地址（IP或域名）
    public String syncMLServerIp;

    // SyncML服务器端口
    public long syncMLServerPort;

    // SyncML服务器的URL
    public String syncMLServerUrl;

    // SyncML服务器的URI
    public String syncMLServerUri;

    // RCS Proxy Gateway
    public String rpgServerAddr;

    // RCS Proxy Gateway 端口
    public long rpgServerPort;

    // 表示号码在应用层进行拨打打开UI 的URI
    public String callFactoryUri;

    /**
     * @hide
     */
    public static final int DM_MODE_OFF = 0;
    /**
     * @hide
     */
    public static final int DM_MODE_OMA = 1;
    /**
     * @hide
     */
    public static final int DM_MODE_HTTP = 2;

    /**
     * 构造函数
     */
    public NetworkSettings() {
    }

    /**
     * @hide
     */
    private NetworkSettings(Parcel in) {
        // The read order mirrors writeToParcel field by field; reading a String where a long was
        // written would misalign every field after it.
        dmIp = in.readString();
        dmPort = in.readLong();
        dmHttpPort = in.readLong();
        dmMode = in.readLong();
        domain = in.readString();
        imsIp = in.readString();
        imsPort = in.readLong();
        xcapIp = in.readString();
        xcapPort = in.readLong();
        xcapProxyIp = in.readString();
        xcapProxyPort = in.readLong();
        syncMLServerIp = in.readString();
        syncMLServerPort = in.readLong();
        syncMLServerUrl = in.readString();
        syncMLServerUri = in.readString();
        rpgServerAddr = in.readString();
        rpgServerPort = in.readLong();
        callFactoryUri = in.readString();
    }

    /**
     * @hide
     */
    public static final Parcelable.Creator<NetworkSettings> CREATOR = new Parcelable.Creator<NetworkSettings>() {

        @Override
        public final NetworkSettings createFromParcel(Parcel in) {
            // Delegates to the private constructor, so the Parcel must be positioned at data that
            // writeToParcel produced.
            return new NetworkSettings(in);
        }

        @Override
        public final NetworkSettings[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new NetworkSettings[size];
        }

    };

    /**
     * @hide
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @hide
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // flags is not used. A null String is written as null and read back as null by the
        // constructor.
        out.writeString(dmIp);
        out.writeLong(dmPort);
        out.writeLong(dmHttpPort);
        out.writeLong(dmMode);
        out.writeString(domain);
        out.writeString(imsIp);
        out.writeLong(imsPort);
        out.writeString(xcapIp);
        out.writeLong(xcapPort);
        out.writeString(xcapProxyIp);
        out.writeLong(xcapProxyPort);
        out.writeString(syncMLServerIp);
        out.writeLong(syncMLServerPort);
        out.writeString(syncMLServerUrl);
        out.writeString(syncMLServerUri);
        out.writeString(rpgServerAddr);
        out.writeLong(rpgServerPort);
        out.writeString(callFactoryUri);
    }

}
