/*
 * Plain data holder for number-binding requests. Gson maps each public field to the JSON key named
 * in its SerializedName annotation.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * These defaults apply to instances built in code: empty numbers, countryCode "86", callerPermit
 * and operationType 0, and null lists and smsCode. Gson omits the null fields from JSON unless
 * serializeNulls is set.
 */
public class NumberBindingParams {
    /**
     * 外显号码
     */
    @SerializedName("calleeDeviceId")
    public String calleeDeviceId = "";
    /**
     * 国家码
     */
    @SerializedName("countryCode")
    public String countryCode = "86";
    /**
     * 绑定的号码
     */
    @SerializedName("bindingNumber")
    public String bindingNumber = "";
    /**
     * 外显开关
     */
    @SerializedName("callerPermit")
    public int callerPermit = 0;
    /**
     * 获取设备的绑定电话列表
     */
    @SerializedName("contactNumberList")
    public String contactNumberList = null;
    /**
     * 对端被叫号码列表
     */
    @SerializedName("selectNumberList")
    public String selectNumberList = null;
    /**
     * 操作类型
     */
    @SerializedName("operationType")
    public int operationType;
    /**
     * 短信验证码
     */
    @SerializedName("smsCode")
    public String smsCode = null;
}
