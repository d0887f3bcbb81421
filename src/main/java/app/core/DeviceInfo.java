package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息类，包含设备的基本信息。<br>
 * 该类使用 Gson 注解进行 JSON 序列化和反序列化。<br>
 *
 */
public final class DeviceInfo {
    /**
     * 序列号。
     */
    @SerializedName("sn")
    public String serialNumber;

    /**
     * 硬件版本号。
     */
    @SerializedName("hwv")
    public String hardwareVersion;

    /**
     * 产品标识。
     */
    @SerializedName("prodId")
    public String productId;
}
