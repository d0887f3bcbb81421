/*
 * Reads the starting hour and minute from the intent's "data" bundle and hosts a
 * TimeHourMinFragment built with those values. The window is styled as a bottom sheet. The static
 * helpers let other classes store a newly chosen time, mark it as confirmed, or just finish the
 * activity. All results leave only through onDestroy, which reports the submit flag and, when it
 * is set, the stored time.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.TimeHourMinFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.CancelClickListener;
import app.core.CommonUtil;
import app.core.OkClickListener;
import app.core.TimeSelectListener;

/**
 * Activity shown as a bottom dialog for picking a stop hour and minute. The result is pushed to
 * JavaScript in onDestroy when the dialog closes, whether or not it was confirmed.
 */
public class TimePickDialog extends FragmentActivity {

    private static final String TAG = TimePickDialog.class.getSimpleName();

    /**
     * Stays false unless confirmAndClose runs. onDestroy reads it to decide whether the time is
     * reported.
     */
    private boolean stopTimeSubmit = false;

    /**
     * 停止小时
     */
    private int stopHour;

    /**
     * 停止分钟数
     */
    private int stopMinute;
    private TextView cancelButton;
    private TextView okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_pick_dialog);

        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            bundle = safeIntent.getBundleExtra("data");
        }
        if (bundle != null) {
            // Missing keys fall back to "00", which parses to 0. A missing bundle leaves both
            // values at their default of 0.
            String stopTimeHour = bundle.getString("stopHour", "00");
            String stopTimeMinute = bundle.getString("stopMinute", "00");
            // If either string is not a number, both values reset to 0. For example, "7" and "x"
            // parse the hour to 7, then the minute fails and both become 0.
            try {
                if (!TextUtils.isEmpty(stopTimeHour)) {
                    stopHour = Integer.parseInt(stopTimeHour);
                }
                if (!TextUtils.isEmpty(stopTimeMinute)) {
                    stopMinute = Integer.parseInt(stopTimeMinute);
                }
            } catch (NumberFormatException nfe) {
                stopHour = 0;
                stopMinute = 0;
                AppLogger.errorLog(TAG, "initData error");
            }
        }

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.btn_ok);
        // This must run after the bundle is parsed, because the fragment is created with the
        // stopHour and stopMinute values read above.
        reStopFragment();
        // Tapping outside finishes the activity without setting stopTimeSubmit, so onDestroy
        // reports an unconfirmed result.
        setFinishOnTouchOutside(true);
        initView();

        // 监听事件绑定
        cancelButton.setOnClickListener(new CancelClickListener(this));
        okButton.setOnClickListener(new OkClickListener(this));
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Places the window at the bottom centre with a 4dp gap on the left, right and bottom.
            int padding = CommonUtil.dpToPx(this, 4.0F);
            View decor = window.getDecorView();
            decor.setPadding(padding, 0, padding, padding);
            window.setAttributes(window.getAttributes());
        } else {
            AppLogger.errorLog(TAG, "initView window is null");
        }
    }

    /**
     * Creates the picker from the current values, attaches a TimeSelectListener bound to this
     * activity, and adds the fragment into the time_picker_fragment container.
     */
    private void reStopFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TimeHourMinFragment newFragment = TimeHourMinFragment.newInstance(stopHour, stopMinute);
        newFragment.listener = new TimeSelectListener(this);
        transaction.add(R.id.time_picker_fragment, newFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A configuration change recreates the dialog, which stays open: nothing is sent then.
        if (isChangingConfigurations()) {
            return;
        }
        // "stopHourOrMinute" is sent once the dialog closes. Hour and minute are included only
        // after confirmAndClose, as unpadded strings: 7 becomes "7".
        boolean selectRst = stopTimeSubmit;
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("stopTimeSubmit", selectRst);
            if (selectRst) {
                retJson.put("stopHour", String.valueOf(stopHour));
                retJson.put("stopMinute", String.valueOf(stopMinute));
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "json error");
        }
        ModuleCallJs.getInstance().push("stopHourOrMinute", retJson);
    }

    /**
     * Finishes without touching stopTimeSubmit, so the result is reported as unconfirmed unless it
     * was confirmed earlier.
     */
    public static void close(TimePickDialog dialog) {
        dialog.finish();
    }

    /**
     * The flag must be set before finish so that onDestroy includes the hour and minute.
     */
    public static void confirmAndClose(TimePickDialog dialog) {
        dialog.stopTimeSubmit = true;
        dialog.finish();
    }

    /**
     * Only stores the values. Nothing reaches JavaScript until the activity is destroyed after
     * confirmAndClose.
     */
    public static void setStopTime(TimePickDialog dialog, int stopHour, int stopMinute) {
        dialog.stopHour = stopHour;
        dialog.stopMinute = stopMinute;
    }
}
