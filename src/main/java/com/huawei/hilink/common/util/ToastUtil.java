/*
 * Shows Android toasts while keeping at most one toast tracked in mToast. Each show call cancels
 * the tracked toast first. On the main thread it then builds and shows the new toast directly;
 * otherwise it posts a message to a handler bound to the main looper, which builds the toast
 * there. The message code picks long, short or centered display, and the text travels in
 * Message.obj. Every path stores the new toast through setToast, so the next call can cancel it.
 */
package com.huawei.hilink.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.hilink.common.base.BaseApplication;

import com.huawei.hilink.common.log.LogUtil;

/**
 * ToastUtil
 */
public class ToastUtil {

    /**
     * Message codes that ToastHandler dispatches on; they only need to differ from each other.
     */
    private static final int MSG_SHOW_LONG_TOAST = 0x00000FF0;

    private static final int MSG_SHOW_SHORT_TOAST = 0x00000FF1;

    private static final int MSG_SHOW_CENTER_TOAST = 0x00000FF4;

    /**
     * The toast shown last, shared by the caller threads and the main-looper handler; volatile so
     * that a read on any thread sees the latest store.
     */
    private static volatile Toast mToast;

    /**
     * Need MainLooper
     */
    private static final Handler TOAST_HANDLER = new ToastHandler(Looper.getMainLooper());

    private ToastUtil() {
    }

    /**
     * 展示长时间 Toast
     *
     * @param context 上下文
     * @param msgId 提示的文字
     */
    public static void showLongToast(Context context, CharSequence msgId) {
        // A null context or null or empty text shows nothing and leaves any toast already on
        // screen in place.
        if (context == null || TextUtils.isEmpty(msgId)) {
            return;
        }

        // 如果Toast正在显示，则移除
        cancelToast();

        // 进行 主线程 切换
        if (checkMainThread()) {
            Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_LONG);
            setToast(toast);
            toast.show();
        } else {
            // Off the main thread only the text is sent; the handler builds the toast with the
            // application context, not the caller's.
            Message msg = TOAST_HANDLER.obtainMessage(MSG_SHOW_LONG_TOAST);
            msg.obj = msgId;
            msg.sendToTarget();
        }
    }

    /**
     * showLongToast
     *
     * @param context 上下文
     * @param msgId 提示的文字id
     */
    public static void showLongToast(Context context, @StringRes int msgId) {
        // Resolves the resource id with the given context and delegates, so the empty-text check
        // applies to the resolved text.
        showLongToast(context, context.getResources().getText(msgId));
    }

    /**
     * 展示短时间 Toast
     *
     * @param context 上下文
     * @param msgId 提示的文字
     */
    public static void showShortToast(Context context, CharSequence msgId) {
        if (context == null || TextUtils.isEmpty(msgId)) {
            return;
        }
        // 如果Toast正在显示，则移除
        cancelToast();

        //进行主线程切换
        if (checkMainThread()) {
            Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
            setToast(toast);
            toast.show();
        } else {
            Message msg = TOAST_HANDLER.obtainMessage(MSG_SHOW_SHORT_TOAST);
            msg.obj = msgId;
            msg.sendToTarget();
        }
    }

    /**
     * Synchronized like cancelToast, so a store and a cancel on mToast never interleave.
     */
    public static synchronized void setToast(Toast toast) {
        ToastUtil.mToast = toast;
    }

    /**
     * showCenterToast
     *
     * @param context 上下文
     * @param msg 提示的文字
     */
    public static void showCenterToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // 如果Toast正在显示，则移除
        cancelToast();

        if (checkMainThread()) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setText(msg);
            setToast(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Message msgType = TOAST_HANDLER.obtainMessage(MSG_SHOW_CENTER_TOAST);
            msgType.obj = msg;
            msgType.sendToTarget();
        }
    }

    /**
     * Cancels and forgets the tracked toast; with none tracked it does nothing.
     */
    private static synchronized void cancelToast() {
        Toast toast = mToast;
        if (toast != null) {
            toast.cancel();
            mToast = null;
        }
    }

    /**
     * A thread without a looper gets null from myLooper, so it counts as off the main thread and
     * goes through the handler.
     */
    private static boolean checkMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 异步处理Toast相关消息的Handler
     */
    static class ToastHandler extends Handler {
        public ToastHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            int msgType = msg.what;

            Context mContext = BaseApplication.getAppContext();

            // An obj that is not text becomes empty text instead of causing a ClassCastException.
            CharSequence msgObj = msg.obj instanceof CharSequence ? (CharSequence) msg.obj : "";

            if (msgType == MSG_SHOW_LONG_TOAST) {
                Toast toast = Toast.makeText(mContext, msgObj, Toast.LENGTH_LONG);
                ToastUtil.setToast(toast);
                toast.show();
            } else if (msgType == MSG_SHOW_SHORT_TOAST) {
                Toast toast = Toast.makeText(mContext, msgObj, Toast.LENGTH_SHORT);
                ToastUtil.setToast(toast);
                toast.show();
            } else if (msgType == MSG_SHOW_CENTER_TOAST) {
                Toast toast = Toast.makeText(mContext, msgObj, Toast.LENGTH_SHORT);
                ToastUtil.setToast(toast);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Unknown codes are only logged; nothing is shown.
                LogUtil.warn("ToastUtil", "no match msg", msgType);
            }
        }
    }
}
