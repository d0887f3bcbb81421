/*
 * Bottom-sheet permission dialog with a description line and an optional explanation line. Its
 * Builder copies the caller's flags and texts into a new dialog, and BaseDialogBuilder then
 * applies the button texts and the window layout. initViews runs before bindData, which fills the
 * two TextViews from the copied fields.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.R;

public final class PermissionPositiveDialog extends PermissionDialog {
    String description;
    private TextView descriptionView;
    String explain;
    private TextView explainView;
    boolean hasExplain;
    boolean hideExplain;

    /**
     * Package-level entry used by Builder.createDialog. The byte is not read and only separates
     * this signature from the private one.
     */
    PermissionPositiveDialog(Context context, byte ignored) {
        this(context);
    }

    private PermissionPositiveDialog(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        // The super call runs first so the base dialog's own views are set up before the two extra
        // TextViews are looked up in the same layout.
        super.initViews();
        descriptionView = findViewById(R.id.permission_positive_dlg_description);
        explainView = findViewById(R.id.permission_positive_dlg_explain);
    }

    @Override
    public final void bindData() {
        super.bindData();
        // hideExplain is checked before hasExplain, so when both are true the description is shown
        // bare and the explanation is hidden.
        if (hideExplain) {
            explainView.setVisibility(View.GONE);
            descriptionView.setText(description);
        } else if (hasExplain) {
            explainView.setVisibility(View.GONE);
            descriptionView.setText(getContext().getString(R.string.permission_positive_dlg_description_first) + description + getContext().getString(R.string.permission_positive_dlg_description_second) + explain + getContext().getString(R.string.permission_positive_dlg_description_third));
        } else {
            descriptionView.setText(getContext().getString(R.string.permission_positive_dlg_description) + description);
            explainView.setText(explain);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.permission_positive_dialog;
    }

    /**
     * Sets the default button texts from resources in its constructor. Callers then set
     * description, explain and the two flags before calling buildDialog.
     */
    public static final class Builder extends BaseDialogBuilder {
        public boolean hasExplain;
        public String description;
        public String explain;
        public boolean hideExplain;

        public Builder(@NonNull Activity activity) {
            super(activity);
            // These defaults can be overwritten before buildDialog; buildDialog only applies
            // non-empty values.
            cancelText = activity.getString(R.string.permission_positive_dlg_cancel_btn_text);
            message = activity.getString(R.string.permission_positive_dlg_confirm_btn_text);
        }

        @Override
        public final PermissionDialog createDialog() {
            // Values are copied at creation time, so changing the builder's fields afterwards does
            // not affect a dialog that was already built.
            PermissionPositiveDialog dialog = new PermissionPositiveDialog(getActivity(), (byte) 0);
            dialog.description = description;
            dialog.explain = explain;
            dialog.hideExplain = hideExplain;
            dialog.hasExplain = hasExplain;
            return dialog;
        }
    }
}
