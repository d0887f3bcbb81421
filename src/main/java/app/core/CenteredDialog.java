/*
 * Dialog base that builds its view in the constructor. It places the window either centered at a
 * fixed 448dp width or along the bottom at full width, depending on the centered flag.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hilink.share.R;

public abstract class CenteredDialog extends BaseDialog {
    protected boolean centered = false;

    public CenteredDialog(Context context) {
        super(context, R.style.Custom_Dialog_Style);
        // initView runs here, so subclass overrides of initViews and setupWindow execute before
        // the subclass constructor body and before its field initializers.
        initView(context);
    }

    @Override
    protected void setupWindow(View rootView, int height) {
        addContentView(rootView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, height));
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null && window.getAttributes() != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // centered is read only here, during construction, so changing it after the
            // constructor does not move the window.
            if (centered) {
                window.setGravity(Gravity.CENTER);
                lp.width = CommonUtil.dpToPx(getContext(), 448.0F);
            } else {
                window.setGravity(Gravity.BOTTOM);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }
    }
}
