package com.huawei.hilink.networkconfig.coap;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Builds the request that writes the cloud verify code, device id and psk to a device
 * (POST /cloudSetup) inside a session: the session id, sequence number, token and message id go
 * into the CoAP options and header (see MyCoapClient.myPost).
 */
public class CoapIdentifyCodeBuilder extends BaseBuilder {
    private static final long serialVersionUID = 2911474236716617436L;

    private final CoapIdentifyCodeEntity mEntity;

    private final String mSessId;

    private final int mSeq;

    private final byte[] mTk;

    private final byte[] mMsgID;

    public CoapIdentifyCodeBuilder(CoapIdentifyCodeEntity entity, String sessId, int seq, byte[] tk,
        byte[] msgID) {
        mEntity = entity;
        mSessId = sessId;
        mSeq = seq;
        mTk = tk == null ? new byte[0] : tk.clone();
        mMsgID = msgID == null ? null : msgID.clone();
        setMUri(CoapsDeviceUri.API_IDENTIFY_INFO);
    }

    public String getSessId() {
        return mSessId;
    }

    public int getSeq() {
        return mSeq;
    }

    public byte[] getTk() {
        return mTk.clone();
    }

    public byte[] getMsgID() {
        return mMsgID == null ? null : mMsgID.clone();
    }

    @Override
    public String makeRequestStream() {
        JSONObject json = new JSONObject();
        if (mEntity == null) {
            return json.toString();
        }
        try {
            json.putOpt("code", mEntity.getCode());
            json.putOpt("devId", mEntity.getDevId());
            json.putOpt("psk", mEntity.getPsk());
            json.put("mode", mEntity.getMode());
            json.putOpt("cloudUrl", mEntity.getCloudUrl());
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    @Override
    public byte[] makeRequestByte() {
        return makeRequestStream().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public BaseEntityModel makeResponseEntity(String responseStream) {
        BaseEntityModel model = new BaseEntityModel();
        if (responseStream == null || responseStream.isEmpty()) {
            return model;
        }
        try {
            JSONObject json = new JSONObject(responseStream);
            if (json.has(CoapsDeviceUri.ERROR_CODE)) {
                model.setErrorCode(json.getInt(CoapsDeviceUri.ERROR_CODE));
            }
        } catch (JSONException e) {
            return model;
        }
        return model;
    }

    @Override
    public BaseEntityModel makeResponseEntity(String responseBody, String address) {
        return makeResponseEntity(responseBody);
    }

    @Override
    public BaseEntityModel makeResponseEntity(byte[] payload) {
        if (payload == null) {
            return new BaseEntityModel();
        }
        return makeResponseEntity(new String(payload, StandardCharsets.UTF_8));
    }
}
