/*
 * Base for the app's dialogs. A subclass calls initView, which inflates getLayoutId without a
 * parent, passes the root to initViews for view lookup, and then passes it to setupWindow with a
 * WRAP_CONTENT height. show and dismiss are overridden so that window errors are logged instead of
 * thrown.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.StyleRes;

public abstract class BaseDialog extends Dialog {
    private static final String logTag = BaseDialog.class.getSimpleName();
    protected View contentView;

    public BaseDialog(Context context, @StyleRes int style) {
        super(context, style);
    }

    protected final void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initViews(contentView);
        setupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected abstract int getLayoutId();
    protected abstract void initViews(View rootView);
    protected abstract void setupWindow(View rootView, int height);

    /**
     * show dialog, catch the exception
     */
    @Override
    public void show() {
        // IllegalArgumentException and BadTokenException are logged and swallowed, so callers get
        // no signal that the dialog did not appear or disappear.
        try {
            super.show();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            AppLogger.errorLog(logTag, "show BaseDialog exception");
        }
    }

    /**
     * dismiss dialog, catch the exception
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            AppLogger.errorLog(logTag, "dismiss BaseDialog exception");
        }
    }
}
