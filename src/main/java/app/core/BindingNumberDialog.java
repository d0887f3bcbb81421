/*
 * Permission-style dialog whose description text comes from a string resource id set on its
 * builder. The builder fills the cancel text and message from resources, and createDialog copies
 * messageResId into a new dialog. bindData later shows that resource in the description view.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.R;

public final class BindingNumberDialog extends PermissionDialog {
    int messageResId;
    private TextView descriptionView;

    private BindingNumberDialog(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        super.initViews();
        // initViews must run before bindData, because bindData dereferences descriptionView.
        this.descriptionView = (TextView) findViewById(R.id.binding_number_dlg_description);
    }

    @Override
    public final void bindData() {
        super.bindData();
        // setText with an int treats it as a string resource id, so messageResId must name one
        // before the dialog binds.
        this.descriptionView.setText(this.messageResId);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.binding_number_dialog;
    }

    public static final class BindingNumberDialogBuilder extends BaseDialogBuilder {
        public int messageResId;

        public BindingNumberDialogBuilder(@NonNull Activity activity) {
            super(activity);
            if (activity == null || "".equals(activity) || "null".equals(activity)) {
                return;
            }
            this.cancelText = activity.getString(R.string.permission_positive_dlg_cancel_btn_text);
            this.message = activity.getString(R.string.bindingiImmediately);
        }

        @Override
        public final PermissionDialog createDialog() {
            BindingNumberDialog dialog = new BindingNumberDialog(getActivity());
            dialog.messageResId = this.messageResId;
            return dialog;
        }
    }
}
