/*
 * Activity that receives callbacks from the WeChat open SDK. onCreate and onNewIntent give the
 * launching intent to IWXAPI.handleIntent, which calls back into onResp or onReq on this activity.
 * For a mini program launch response, onResp forwards the response's extMsg to JS through
 * ModuleCallJs and then closes the activity.
 */
package com.huawei.smartspeaker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import app.core.AppLogger;
import app.core.KuGouSdkManager;

/**
 * 小程序微信回调
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI wxApi = null;

    private WxActivityHandler handler = null;

    private String extMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.infoLog(TAG, "begin wx onCreate...");
        KuGouSdkManager.getInstance();
        // The API object is built with the app id supplied by the SDK manager and is reused by
        // onNewIntent.
        wxApi = WXAPIFactory.createWXAPI(this, KuGouSdkManager.getAppId(), false);
        handler = new WxActivityHandler(this);

        Intent intent = getIntent();
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null intent is dropped before super or setIntent, so the current intent stays in
        // place.
        if (intent == null) {
            AppLogger.warnLog(TAG, "wx entry new intent is null");
            return;
        }

        super.onNewIntent(intent);
        AppLogger.infoLog(TAG, "begin wx onNewIntent...");
        // Updates getIntent so it returns the newest intent before the SDK parses it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            AppLogger.warnLog(TAG, "wechat mini response is null");
            return;
        }

        AppLogger.infoLog(TAG, "wechat response msg: ", baseResp.errCode, ", type=" + baseResp.getType());
        // Responses of any other type skip the forwarding but still reach finish().
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp;
            // On this early return finish() is not reached, so the activity stays open.
            if (!(baseResp instanceof WXLaunchMiniProgram.Resp)) {
                AppLogger.warnLog(TAG, "wechat response launchMiniProResp is null ");
                return;
            }

            launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            WXLaunchMiniProgram.Resp resp = launchMiniProgramResp;
            extMsg = resp.extMsg;

            // An empty extMsg is not pushed to JS, but the activity still finishes.
            if (!TextUtils.isEmpty(extMsg)) {
                ModuleCallJs.getInstance().push("kugouMiniAuthEventEmitter", extMsg);
            }
        }

        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    static final class WxActivityHandler extends Handler {
        /**
         * Holds the activity only weakly, so this handler does not keep it alive after it
         * finishes.
         */
        private final WeakReference<WXEntryActivity> activityRef;

        WxActivityHandler(WXEntryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
