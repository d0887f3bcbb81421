/*
 * Shows long, short or centred toasts and keeps at most one on screen through the shared
 * currentToast. Each show method ignores a null context or empty text and cancels the previous
 * toast. On the main thread it builds and shows the toast directly. From any other thread it posts
 * the text to ToastHandler on the main looper, which builds the toast with the application
 * context, since the caller's context is not sent, and records it through setCurrentToast.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.huawei.hilink.common.base.BaseApplication;

public final class ToastUtil {
    /**
     * Toast 弹出消息ID
     */
    private static final int SHOW_LONG_MSG = 4080;

    /**
     * Toast 弹出消息ID
     */
    private static final int SHOW_SHORT_MSG = SHOW_LONG_MSG + 1;

    /**
     * The three message codes are distinct, and handleMessage uses them to pick duration and
     * gravity.
     */
    private static final int SHOW_CENTERED_TOAST = SHOW_LONG_MSG + 4;

    /**
     * 主线程handler
     */
    private static final Handler MAIN_HANDLER = new ToastHandler(Looper.getMainLooper());

    private static Toast currentToast;

    public static void showLong(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Cancelling happens on the calling thread even when the new toast is posted, so the old
        // toast disappears before the new one is queued.
        if (null != currentToast) {
            currentToast.cancel();
            currentToast = null;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            currentToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            currentToast.show();
        } else {
            // Only the text travels in the message; the handler later takes the application
            // context instead of this one.
            Message message = MAIN_HANDLER.obtainMessage(SHOW_LONG_MSG);
            message.obj = text;
            message.sendToTarget();
        }
    }

    public static void showLongRes(Context context, @StringRes int id) {
        // The context must not be null here, because it resolves the resource before showLong's
        // own null check runs.
        showLong(context, context.getResources().getText(id));
    }

    public static void showShort(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (null != currentToast) {
            currentToast.cancel();
            currentToast = null;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            currentToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            Message message = MAIN_HANDLER.obtainMessage(SHOW_SHORT_MSG);
            message.obj = text;
            message.sendToTarget();
        }
    }

    /**
     * Lets the handler record the toast it built, so the next show call can cancel it.
     */
    public static void setCurrentToast(Toast toast) {
        ToastUtil.currentToast = toast;
    }

    public static void showCentered(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (null != currentToast) {
            currentToast.cancel();
            currentToast = null;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            currentToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            currentToast.setText(text);
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.show();
        } else {
            Message message = MAIN_HANDLER.obtainMessage(SHOW_CENTERED_TOAST);
            message.obj = text;
            message.sendToTarget();
        }
    }

    /**
     * Toast 弹出消息处理handler
     */
    static final class ToastHandler extends Handler {
        /**
         * ToastHandler构造
         */
        ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // A message whose object is not a CharSequence still produces a toast, but with empty
            // text.
            super.handleMessage(message);
            int what = message.what;

            Context context = BaseApplication.getAppContext();

            CharSequence text = "";
            if (message.obj instanceof CharSequence) {
                text = (CharSequence) message.obj;
            }

            if (what == SHOW_LONG_MSG) {
                Toast tst = Toast.makeText(context, text, Toast.LENGTH_LONG);
                ToastUtil.setCurrentToast(tst);
                tst.show();
            } else if (what == SHOW_SHORT_MSG) {
                Toast tst = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                ToastUtil.setCurrentToast(tst);
                tst.show();
            } else if (what == SHOW_CENTERED_TOAST) {
                Toast tst = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                ToastUtil.setCurrentToast(tst);
                tst.setGravity(Gravity.CENTER, 0, 0);
                tst.show();
            } else {
                // Codes other than the three toast codes show nothing and are only logged.
                AppLogger.debugLog("ToastUtil","no match msg", what);
            }
        }
    }
}
