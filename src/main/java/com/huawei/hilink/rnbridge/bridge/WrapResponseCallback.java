/*
 * Abstract callback that re-declares both BaseResponseCallback methods abstract, so subclasses
 * must implement failure and success handling.
 */
package com.huawei.hilink.rnbridge.bridge;

import org.json.JSONObject;

import x.BaseResponseCallback;

public abstract class WrapResponseCallback extends BaseResponseCallback {
    @Override
    public abstract void onFailure(int errorCode, Object errorResponse);

    @Override
    public abstract void onSuccess(String message, JSONObject response);
}
