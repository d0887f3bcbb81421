/*
 * Gson reply entry that pairs one queried FriendAccount with the login devices found for it.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceQueryResult {
    @SerializedName("queryId")
    public FriendAccount queryId;
    @SerializedName("deviceList")
    public List<LoginDeviceInfo> deviceList = new ArrayList<>(1);
}
