/*
 * Connects the OMP module of the USP stack to app-local broadcasts. init starts the module, and
 * initSetBack stores the LocalBroadcastManager and registers ompOnRecvMsg for the login instance;
 * both must run before any reply arrives. addPlugin and rmvPlugin set a config value, then
 * register or remove the login plugin at a given priority. sendSelfOpenMsg allocates an OMP object
 * and sends a request addressed to it. A reply with message code 200 is turned into a
 * BROADCAST_OMP_SELFOPEN_MSG intent by sendOmpBroadCast, which then frees that object.
 */
package com.huawei.rcs.caasomp;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspOmp;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class CaasOmp{
    public static final int OMP_DFT_PRIORITY = 110;

    private static final String TAG = "CaasOmp";

    public static final String BROADCAST_OMP_SELFOPEN_MSG       = CaasOmp.class.getName() + ".BROADCAST_OMP_SELFOPEN_MSG"; //omp消息微广播
    /**
     * Extra keys that sendOmpBroadCast fills on each BROADCAST_OMP_SELFOPEN_MSG intent; receivers
     * read the reply fields through them.
     */
    public static final String PARAM_OMP_SELFOPEN_BUSI_TYPE     = "business_type";
    public static final String PARAM_OMP_SELFOPEN_RETCODE       = "result_code";
    public static final String PARAM_OMP_SELFOPEN_MSGID         = "message_id";
    public static final String PARAM_OMP_SELFOPEN_MSGBODY_LEN   = "message_body_len";
    public static final String PARAM_OMP_SELFOPEN_MSGBODY       = "message_body";

    //本地微广播(RCS和VoIP完全分离时将直接发VoIP)
    private static LocalBroadcastManager mLocalBroadcastManager;

    //如果没有登录态，本接口直接返回失败：需要屏蔽
    private static boolean isForbidSelfOpen = true;

    /**
     * Per-instance, and overwritten by every sendSelfOpenMsg call, so it holds only the most
     * recently allocated OMP object id.
     */
    private int iOmpId = 0;
    
    /**
     * Registered by initSetBack and shared by all instances; code 200 is forwarded to the
     * broadcast path, every other code is only logged, and the result is always 0.
     */
    static private UspSysCb ompOnRecvMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            SciLog.i(TAG, "ompOnRecvMsg uspMsg.getMsg() = " + uspMsg.getMsg());

            //目前OMP仅上报单一消息
            switch (uspMsg.getMsg()) {
                case 200:
                    onRecvOmpRspMsg(uspMsg);
                    break;
                default:
                    SciLog.e(TAG, "ompOnRecvMsg undeal msg " + uspMsg.getMsg());
                    break;
            }

            return 0;
        }
    };

    public static void init(){
        SciLog.logApi(TAG, "CaasOmp init.");
        UspOmp.initial();
    }

    /**
     * Must run before the first reply, because sendOmpBroadCast dereferences
     * mLocalBroadcastManager with no null check.
     */
    public static void initSetBack(Context context){
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        UspOmp.setCallback(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), ompOnRecvMsg);
    }
    
    /**
     * Kept separate so each reply code can map to its own action; code 200 maps to
     * BROADCAST_OMP_SELFOPEN_MSG.
     */
    static private int onRecvOmpRspMsg(UspMessage uspMsg) {
        return sendOmpBroadCast(uspMsg, BROADCAST_OMP_SELFOPEN_MSG);
    }

    public int close() {
        return 0;
    }
    public static void destroy(){
        UspOmp.destroy();
    }

    /** 
     * 描述：注册OMP插件，命令字仅支持消息红点
     */
    public static int addPlugin(int uiPriority){
        SciLog.logApi(TAG, "CaasOmp addPlugin uiPriority:" + uiPriority);

        UspCfg.setUint(_LoginApi.getInstanceId(), 29, 24, 1);
        return UspOmp.loginAddPlugin(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), uiPriority);
    }

    /**
     * 描述：卸载OMP插件，命令字仅支持消息红点
     */
    public static int rmvPlugin(int uiPriority) {
        SciLog.logApi(TAG, "CaasOmp rmvPlugin uiPriority:" + uiPriority);

        UspCfg.setUint(_LoginApi.getInstanceId(), 29, 24, 0);
        return UspOmp.loginRmvPlugin(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), uiPriority);
    }

    /**
     * TODO:需要检查是否已登录
     */
    public int sendSelfOpenMsg(int businessType, int iCookie){
        // The request is refused with 1 only when both the static flag (set by forbidSelfOpen,
        // true by default) and the application-wide setting forbid it; clearing either lets it
        // through.
        if ( isForbidSelfOpen && RCSApplication.isForbidSelfOpen()){
            SciLog.logApi(TAG, "not allowed send open message to OMP");
            return 1;
        }

        // The cookie is passed to the allocation, and the returned id becomes the destination of
        // the request below.
        iOmpId = UspOmp.objAlloc(_LoginApi.getInstanceId(), iCookie);
        SciLog.logApi(TAG, "sendSelfOpenMsg: this.iOmpId = " + iOmpId);

        // The caller's cookie goes in the source resource slot and the new OMP id in the
        // destination slot; sendOmpBroadCast reads them back through getSrcResId and getDstResId.
        UspMessage uspMsg = new UspMessage(
                _LoginApi.getInstanceId(), 69, iCookie, iOmpId, 10);

        uspMsg.addUint(2, businessType);
        return uspMsg.send();
    }

    public static void forbidSelfOpen(boolean flag){
        isForbidSelfOpen = flag;
    }

    /**
     * Copies the reply fields into extras, broadcasts locally, then frees the OMP object. All
     * fields are read before objFree, so the intent never depends on the freed object.
     */
    public static int sendOmpBroadCast(UspMessage uspMsg, String BROADCAST){
        Intent intent = new Intent(BROADCAST);
        int iCookie = uspMsg.getSrcResId();
        int iRetCode = uspMsg.getUint(0, 0);
        int iOmpId = uspMsg.getDstResId();//回复沿用Dst
        int iBusiNessType = uspMsg.getUint(2, 0);
        // getUint returns 0 when a tag is absent, so a reply without a body yields length 0 in the
        // broadcast.
        int iMsgBodyLen = uspMsg.getUint(4, 0);
        String strMsgBody = uspMsg.getString(3);

        SciLog.logNty(TAG, "mOnRecvOmpMsg: iCookie = " + iOmpId + ", iRetCode = "+ iRetCode + ", iBusiNessType = " + iBusiNessType);

        intent.putExtra(PARAM_OMP_SELFOPEN_BUSI_TYPE, iBusiNessType);
        intent.putExtra(PARAM_OMP_SELFOPEN_RETCODE, iRetCode);
        intent.putExtra(PARAM_OMP_SELFOPEN_MSGID, iOmpId);
        intent.putExtra(PARAM_OMP_SELFOPEN_MSGBODY_LEN, iMsgBodyLen);
        intent.putExtra(PARAM_OMP_SELFOPEN_MSGBODY, strMsgBody);

        //发送广播
        mLocalBroadcastManager.sendBroadcast(intent);

        //释放消息
        if (iOmpId > 0){
            // Only a positive id is freed, so a reply whose destination id is 0 or negative
            // releases nothing.
            UspOmp.objFree(iOmpId);
        }

        return 0;
    }
}
