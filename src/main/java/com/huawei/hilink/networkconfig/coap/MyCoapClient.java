/*
 * Extends the Californium CoapClient to send an identify-code builder's bytes as a POST and wait
 * for the reply. myPost fills the request from the builder's session id, sequence number, token
 * and message id. It then hands the request to synchronous, which picks the endpoint and blocks up
 * to the client timeout, returning a MyCoapResponse or null.
 */
package com.huawei.hilink.networkconfig.coap;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.Option;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.network.Endpoint;

public class MyCoapClient extends CoapClient {
    /**
     * TAG
     */
    private static final String TAG = "MyCoapClient";
    private static final int COAP_OPT_SESSION_ID = 2048;

    private static final int COAP_OPT_SEQ_NUM_ID = 2053;

    private static final int INTEGER_RADIX = 16;

    /**
     * myPost
     *
     * @param builder     BaseBuilder
     * @param contentType contentType
     * @return MyCoapResponse
     */
    public MyCoapResponse myPost(BaseBuilder builder, int contentType) {
        // Any other builder type is never sent; a locally built response with the unknown-success
        // code is returned, so callers still get a non-null result.
        if (!(builder instanceof CoapIdentifyCodeBuilder)) {
            return new MyCoapResponse(new Response(CoAP.ResponseCode._UNKNOWN_SUCCESS_CODE));
        }

        Request request = Request.newPost();
        request.setURI(getURI());
        request.setPayload(builder.makeRequestByte());
        CoapIdentifyCodeBuilder entity = (CoapIdentifyCodeBuilder) builder;

        // The session-id option is added only when the builder has a non-empty session id.
        if (!TextUtils.isEmpty(entity.getSessId())) {
            Option option = new Option();
            option.setNumber(COAP_OPT_SESSION_ID);
            option.setStringValue(entity.getSessId());
            request.getOptions().addOption(option);
        }

        Option seq = new Option();
        seq.setNumber(COAP_OPT_SEQ_NUM_ID);
        // Sends the builder's stored sequence number plus one, e.g. a stored 5 goes out as 6; the
        // builder is not changed.
        seq.setLongValue(entity.getSeq() + 1L);
        request.getOptions().addOption(seq);

        request.getOptions().setContentFormat(contentType);
        request.setToken(entity.getTk());
        if (entity.getMsgID() != null && entity.getMsgID().length != 0) {
            // The message-id bytes become a hex string parsed in base 16, e.g. "012A" gives 298; a
            // value above Integer.MAX_VALUE throws NumberFormatException, which is only logged,
            // and the MID is not set here.
            String mid = CommonLibUtil.parseByteToHexStr(entity.getMsgID());
            if (!TextUtils.isEmpty(mid)) {
                try {
                    request.setMID(Integer.valueOf(mid, INTEGER_RADIX));
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }

        return synchronous(request);
    }

    private MyCoapResponse synchronous(Request request) {
        return synchronous(request, getEffectiveEndpoint(request));
    }

    /**
     * Sends a request through the given endpoint and waits for the response.
     *
     * @param request  the request to send
     * @param endpoint the endpoint to send the request
     * @return the response
     */
    private MyCoapResponse synchronous(Request request, Endpoint endpoint) {
        try {
            // Waits at most getTimeout() milliseconds; with no response, null is returned, which
            // the caller reports as no response.
            Response response = send(request, endpoint).waitForResponse(getTimeout().longValue());
            return response == null ? null : new MyCoapResponse(response);
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown unchecked, so callers of myPost see a
            // RuntimeException instead of a null reply.
            throw new RuntimeException(e);
        }
    }
}
