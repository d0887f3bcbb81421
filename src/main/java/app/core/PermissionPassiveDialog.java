/*
 * Shows a permission dialog whose body is a list of permission items. The Builder collects the
 * items, and createDialog hands them to a new dialog. bindData later wraps them in a
 * PermissionAdapter for the list view found in initViews.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.R;

import java.util.List;

public final class PermissionPassiveDialog extends PermissionDialog {
    private ListView listView;
    /**
     * Set by the builder before the dialog is shown; assignment shares the list reference rather
     * than copying it.
     */
    List<PermissionItem> items;

    PermissionPassiveDialog(Context context, byte b) {
        this(context);
    }

    private PermissionPassiveDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.permission_passive_dialog;
    }

    @Override
    public final void initViews() {
        super.initViews();
        listView = findViewById(R.id.permission_passive_dlg_list);
    }

    @Override
    public final void bindData() {
        super.bindData();
        // listView comes from initViews, so this must run after it. The adapter is attached only
        // when NullCheckUtils.hasNonNull accepts the list.
        if (NullCheckUtils.hasNonNull(items)) {
            PermissionAdapter adapter = new PermissionAdapter(getContext(),
                R.layout.permission_message_item, items);
            listView.setAdapter(adapter);
        }
    }

    public static final class Builder extends BaseDialogBuilder {
        public Builder(@NonNull Activity activity) {
            super(activity);
            cancelText = activity.getString(R.string.permission_passive_dlg_cancel_btn_text);
            message = activity.getString(R.string.permission_passive_dlg_confirm_btn_text);
        }

        public List<PermissionItem> items;

        @Override
        public final PermissionDialog createDialog() {
            PermissionPassiveDialog dlg = new PermissionPassiveDialog(getActivity(), (byte) 0);
            dlg.items = items;
            return dlg;
        }
    }
}
