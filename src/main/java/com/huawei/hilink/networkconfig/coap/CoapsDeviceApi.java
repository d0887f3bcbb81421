/*
 * Sends one of two requests to a device over CoAP: a session-setup request wrapped from a model,
 * or an identify-code request posted as bytes. Each call sets the static server IP on CoapService
 * before posting, and that order must hold.
 */
package com.huawei.hilink.networkconfig.coap;

import android.text.TextUtils;

import com.huawei.hilink.networkconfig.common.IEntity;

public class CoapsDeviceApi {
    /**
     * request
     */
    private BaseBuilder request = null;

    /**
     * 建联消息交互
     *
     * @param ip       设备ip地址
     * @param builder  CoapSessionInterfaceOEntityModel
     * @param callback 回调函数
     */
    public void createSessionInterface(String ip, CoapSessionInterfaceOEntityModel builder
            , IEntity.IEntityResponseCallback callback) {
        // An empty IP or a null builder or callback returns silently, so no request is sent and
        // the callback never fires.
        if (TextUtils.isEmpty(ip) || builder == null || callback == null) {
            return;
        }
        request = new CoapSessionInterfaceBuilder(builder);
        CoapService.setCoapServerIp(ip);
        CoapService.post(request, callback);
    }

    /**
     * 写验证码请求
     *
     * @param ip       设备ip地址
     * @param builder  CoapIdentifyCodeBuilder
     * @param callback 回调函数
     */
    public void writeIdentifyCode(String ip, CoapIdentifyCodeBuilder builder, IEntity.IEntityResponseCallback callback) {
        if (TextUtils.isEmpty(ip) || builder == null || callback == null) {
            return;
        }
        request = builder;
        CoapService.setCoapServerIp(ip);
        CoapService.postByte(request, callback);
    }
}
