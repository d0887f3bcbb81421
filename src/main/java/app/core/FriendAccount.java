/*
 * Gson-mapped friend account id and VoIP account id, both null until set.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public final class FriendAccount {
    @SerializedName("friendAccountId")
    public String friendAccountId = null;
    @SerializedName("friendVoipAccountId")
    public String friendVoipAccountId = null;
}
