package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息响应类，包含设备信息。<br>
 * 该类用于封装设备信息响应数据。<br>
 *
 */
public class DeviceInfoResponse {
    /**
     * 设备信息，使用 Gson 注解进行 JSON 序列化。
     */
    @SerializedName("devInfo")
    public DeviceInfo deviceInfo;
}
