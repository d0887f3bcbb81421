/*
 * Shows a tip screen before a device is added, with a back icon and a next button. The next button
 * opens AddDeviceScanActivity and closes this screen. The back icon asks the bridge's JS call
 * module for an Intent built from the recorded source value mFrom. It starts that Intent and
 * closes only when both the module and the Intent exist. mFrom comes from the launch intent.
 */
package com.huawei.hilink.networkconfig.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.rnbridge.bridge.JsCallModule;

import app.core.AppLogger;
import app.core.BridgeManager;

/**
 * 路由器恢复出厂设置给用户提示，引导语界面，点击下一步之后再跳转添加设备扫描界面
 *
 */
public class RouterResetDefaultActivity extends NetworkActivity implements View.OnClickListener {
    private static final String TAG = RouterResetDefaultActivity.class.getSimpleName();

    /**
     * Defaults to "tabScroll". It is replaced by the "from" extra only when the launch intent
     * carries a "data" bundle.
     */
    private String mFrom = "tabScroll";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_restore_default_tip);

        ImageView backImg = findViewById(R.id.add_device_outh_nav_back);
        backImg.setOnClickListener(this);
        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        Intent intent = getIntent();
        // Returns early only after both listeners are set, so the buttons still work without
        // launch data.
        if (intent == null) {
            return;
        }
        SafeIntent mSafeIntent = new SafeIntent(intent);
        Bundle mBundle = mSafeIntent.getBundleExtra("data");
        if (mBundle != null) {
            mFrom = mSafeIntent.getStringExtra("from");
            // isJumpPreference is read only for the log line and is not stored.
            boolean isJumpPreference = mBundle.getBoolean("isJumpPreference");
            AppLogger.infoFormatted(TAG, "mFrom is :%{public}s ,isJumpPreference:%{public}b", mFrom, isJumpPreference);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.add_device_outh_nav_back) {
            AppLogger.debugLog(TAG, "onClick on click" + " ");

            BridgeManager bridgeManager = BridgeManager.getInstance();
            JsCallModule module = bridgeManager.jsCallModule;
            Intent intent = null;
            // If the bridge has no module, intent stays null. The error is then logged and the
            // screen stays open.
            if (module != null) {
                intent = module.getIntent(this, mFrom, null);
            }
            if (intent == null) {
                AppLogger.errorLog(TAG, "onClick intent is null");
                return;
            }

            startActivity(intent);
            // The screen finishes only after the target Activity has been started.
            super.finish();
        } else if (viewId == R.id.btn_next) {
            Intent intent = new Intent(this, AddDeviceScanActivity.class);
            startActivity(intent);
            finish();
        } else {
            AppLogger.debugLog(TAG, "此处为暂无任何匹配的组件点击事件，故不作操作");
        }
    }
}
