/*
 * Lazily created singleton that listens to the phone call state through TelephonyManager.
 * startPhoneListener caches the manager and a listener in two fields, and stopPhoneListener
 * unregisters both and clears them, so the next start begins fresh. On each state change the
 * listener pushes a 0/1 "calling" flag to JavaScript through ModuleCallJs. It then sends a local
 * broadcast whose action and extra key are the two string constants below.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppLogger;

public class SystemServiceManager {

    private static final String TAG = SystemServiceManager.class.getSimpleName();
    /**
     * These values are what JavaScript receives: any active call, ringing or off-hook, collapses
     * to 1.
     */
    private static final int CALL_STATE_IDLE = 0;
    private static final int CALL_STATE_CALLING = 1;
    /**
     * Receivers must use this exact action and extra key to read the state code.
     */
    private static final String PHONE_STATE_ACTION = "phone_state_action";
    private static final String PHONE_STATE_CODE = "phone_state_code";

    /**
     * volatile makes double-checked locking publish a fully built instance to other threads.
     */
    private static volatile SystemServiceManager sInstance;
    private static final Object LOCK_OBJ = new Object();

    private SmartHomeListener mListener = null;
    private TelephonyManager mTelephonyManager = null;

    private SystemServiceManager() {}

    /**
     * The second null check inside the lock keeps two racing threads from creating two instances.
     */
    public static SystemServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK_OBJ) {
                if (sInstance == null) {
                    sInstance = new SystemServiceManager();
                }
            }
        }
        return sInstance;
    }

    public void startPhoneListener(Context context) {
        AppLogger.infoLog(TAG,"startPhoneListener in");
        if (context == null) {
            AppLogger.warnLog(TAG, "context is null");
            return;
        }
        // If the system service is not a TelephonyManager, the field stays null and no listener is
        // registered, but the listener below is still created.
        if (mTelephonyManager == null) {
            Object object = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (object instanceof TelephonyManager) {
                mTelephonyManager = (TelephonyManager) object;
            }
        }
        if (mListener == null) {
            // The listener keeps the context from the first start; later starts with another
            // context keep using the first one.
            mListener = new SmartHomeListener(context);
        }
        if (null != mTelephonyManager) {
            // Repeated starts pass the same listener object again rather than registering a second
            // one.
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void stopPhoneListener() {
        AppLogger.infoLog(TAG,"stopPhoneListener");
        // Both fields are cleared only when both exist, so a listener created without a manager
        // remains cached for the next start.
        if (null != mTelephonyManager && null != mListener) {
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            mListener = null;
        }
    }

    static class SmartHomeListener extends PhoneStateListener {

        private Context mContext = null;

        SmartHomeListener(Context context) {
            mContext = context;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            AppLogger.infoFormatted(TAG, "onCallStateChanged: state = %{public}d", state);
            try {
                boolean isCalling = false;
                Intent intent = new Intent();
                intent.setAction(PHONE_STATE_ACTION);

                // Android's platform values are IDLE 0, RINGING 1 and OFFHOOK 2, so the broadcast
                // code always equals the platform state. RINGING gives JS 1 and extra 1, while
                // OFFHOOK gives JS 1 and extra 2.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 待机状态
                        AppLogger.infoLog(TAG, "CALL_STATE_IDLE");
                        intent.putExtra(PHONE_STATE_CODE, CALL_STATE_IDLE);
                        isCalling = false;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 通话状态
                        AppLogger.infoLog(TAG, "CALL_STATE_OFFHOOK");
                        intent.putExtra(PHONE_STATE_CODE, TelephonyManager.CALL_STATE_OFFHOOK);
                        isCalling = true;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 电话响起来
                        AppLogger.infoLog(TAG, "CALL_STATE_RINGING");
                        intent.putExtra(PHONE_STATE_CODE, TelephonyManager.CALL_STATE_RINGING);
                        isCalling = true;
                        break;
                    default:
                        // An unlisted state adds no extra, and isCalling stays false, so
                        // JavaScript receives 0.
                        break;
                }

                // With no context, neither the JavaScript push nor the broadcast happens.
                if (mContext == null) {
                    return;
                }
                // JavaScript is notified before the local broadcast is sent.
                ModuleCallJs.getInstance().push("calling", isCalling ?
                    CALL_STATE_CALLING : CALL_STATE_IDLE);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                    mContext.getApplicationContext());
                localBroadcastManager.sendBroadcast(intent);
            } catch (IllegalArgumentException ex) {
                AppLogger.errorLog(TAG, "onCallStateChanged failed");
            }
        }
    }

}
