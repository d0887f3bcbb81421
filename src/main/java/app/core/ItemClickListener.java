package app.core;

import android.view.View;
import android.widget.AdapterView;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Row tap in the item dialog: reports the chosen row.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    private final CustomDialog.Builder owner;

    public ItemClickListener(CustomDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomDialog.Builder.dispatchItemClick(owner, parent, view, position, id);
    }
}
