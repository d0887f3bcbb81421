/*
 * Receives the UspHiRich messages routed to the callback that HwContactManager registers. It reads
 * status, reply type, result body, fault text and the request cookie, then passes them to
 * RestfulCallbackHub to handle the response code, report faults and dispatch the reply.
 */
package com.huawei.caas.contacts;

import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import app.core.RestfulCallbackHub;

public class HwContactMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = "HwContactMgrCallBack";

    @Override
    public int onRecvMsg(UspMessage msg) {
        // A null message returns 1 without reaching any hub handler.
        if (msg == null) {
            UspLog.e(LOG_TAG, "received message is null");
            return 1;
        }

        // 返回请求id
        int type = msg.getUint(1, -1);

        // Status defaults to 0 and type to -1 when their fields are absent.
        int status = msg.getUint(0, 0);
        String result = msg.getString(2);
        int msgCookie = msg.getDstResId(); //请求的时候填入的cookie

        String faultMsg = msg.getString(4);

        UspLog.i(LOG_TAG, "recMsg[" + msg.getMsg() + "] msgCookie :" + msgCookie);

        // 处理响应码
        RestfulCallbackHub.processResponseCode(msgCookie, msg.getSrcPid(), msg.getMsg(), status);
        // 处理上报的fault
        RestfulCallbackHub.processReportFault(msgCookie, type, status, faultMsg, result);

        // The dispatch result is returned to UspHiRich as this callback's result.
        return RestfulCallbackHub.dispatchResponse(msgCookie, type, status, result);
    }
}
