/*
 * Permission-style dialog whose description text comes from a string resource id set on its
 * builder. The builder fills the cancel text and message from resources, and createDialog copies
 * messageResId into a new dialog. bindData then shows that resource.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.R;

public final class MobileNetworkDialog extends PermissionDialog {
    private TextView descriptionView;
    int messageResId;

    private MobileNetworkDialog(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        super.initViews();
        // initViews must run before bindData, because bindData dereferences descriptionView.
        this.descriptionView = findViewById(R.id.mobile_network_dlg_description);
    }

    @Override
    public final void bindData() {
        super.bindData();
        // setText with an int treats it as a string resource id, so messageResId must name one
        // before binding.
        this.descriptionView.setText(this.messageResId);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_network_dialog;
    }

    public static final class MobileNetworkDialogBuilder extends BaseDialogBuilder {
        public int messageResId;

        public MobileNetworkDialogBuilder(@NonNull Activity activity) {
            super(activity);
            if (activity == null || "".equals(activity) || "null".equals(activity)) {
                return;
            }
            this.cancelText = activity.getString(R.string.permission_positive_dlg_cancel_btn_text);
            this.message = activity.getString(R.string.confirm);
        }

        @Override
        public final PermissionDialog createDialog() {
            MobileNetworkDialog dialog = new MobileNetworkDialog(getActivity());
            dialog.messageResId = this.messageResId;
            return dialog;
        }
    }
}
