package com.huawei.hilink.networkconfig.coap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the session set-up request to a device (POST /.sys/sessMngr) and reads its answer.
 */
public class CoapSessionInterfaceBuilder extends BaseBuilder {
    private static final long serialVersionUID = -4409237415226160370L;

    private final CoapSessionInterfaceOEntityModel mEntity;

    public CoapSessionInterfaceBuilder(CoapSessionInterfaceOEntityModel entity) {
        mEntity = entity;
        setMUri(CoapsDeviceUri.API_SESSION_INTERFACE);
    }

    @Override
    public String makeRequestStream() {
        JSONObject json = new JSONObject();
        if (mEntity == null) {
            return json.toString();
        }
        try {
            json.putOpt("type", mEntity.getType());
            json.putOpt("modeSupport", mEntity.getModeSupport());
            json.putOpt("sn1", mEntity.getSn1());
            json.putOpt("seq", mEntity.getSeq());
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    @Override
    public BaseEntityModel makeResponseEntity(String responseStream) {
        CoapSessionResponseEntityModel model = new CoapSessionResponseEntityModel();
        if (responseStream == null || responseStream.isEmpty()) {
            return model;
        }
        try {
            JSONObject json = new JSONObject(responseStream);
            if (json.has(CoapsDeviceUri.ERROR_CODE)) {
                int code = json.getInt(CoapsDeviceUri.ERROR_CODE);
                model.setErrorCode(code);
                model.setCode(code);
            }
            if (json.has("modeResp")) {
                model.setModeResp(json.getInt("modeResp"));
            }
            model.setSessId(json.optString("sessId", null));
            model.setSn(json.optString("sn2", json.optString("sn", null)));
            if (json.has("seq")) {
                model.setSerial(json.getLong("seq"));
            }
            model.setDtlsPort(json.optInt("dtlsPort"));
        } catch (JSONException e) {
            return model;
        }
        return model;
    }

    @Override
    public BaseEntityModel makeResponseEntity(String responseBody, String address) {
        return makeResponseEntity(responseBody);
    }
}
