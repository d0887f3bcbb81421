/*
 * Thin wrapper over a Californium Response: each getter delegates to the wrapped response, and
 * advanced exposes it directly.
 */
package com.huawei.hilink.networkconfig.coap;

import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.OptionSet;
import org.eclipse.californium.core.coap.Response;

public class MyCoapResponse {
    private final Response myResponse;

    /**
     * Stored as given with no null check, so a null argument makes every later getter throw
     * NullPointerException.
     */
    public MyCoapResponse(Response response) {
        myResponse = response;
    }

    public CoAP.ResponseCode getCode() {
        return myResponse.getCode();
    }

    public boolean isSuccess() {
        // True for any 2.xx code.
        return CoAP.ResponseCode.isSuccess(myResponse.getCode());
    }

    public String getResponseText() {
        return myResponse.getPayloadString();
    }

    public byte[] getPayload() {
        return myResponse.getPayload();
    }

    public OptionSet getOptions() {
        return myResponse.getOptions();
    }

    public Response advanced() {
        return myResponse;
    }
}
