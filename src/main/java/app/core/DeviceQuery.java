/*
 * Gson request body for a device query: a list of friend accounts, plus a single account id,
 * device id, device type and query type.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class DeviceQuery {
    @SerializedName("accountIdList")
    public List<FriendAccount> accountIdList = new ArrayList<>(25);
    @SerializedName("accountId")
    public String accountId = null;
    @SerializedName("deviceId")
    public String deviceId = null;
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("queryType")
    public int queryType = 0;
}
