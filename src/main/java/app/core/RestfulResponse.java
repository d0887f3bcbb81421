/*
 * JSON body model whose code and desc keys fill code and description, while data, extra and status
 * bind by field name.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class RestfulResponse {
    @SerializedName("data")
    public Object data;
    @SerializedName("desc")
    public String description;
    public Object extra;
    @SerializedName("code")
    public String code;
    public int status;
}
