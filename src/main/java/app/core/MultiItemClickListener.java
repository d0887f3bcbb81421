package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Row tap in the multi-select dialog: takes over the checked rows of the list.
 */
public final class MultiItemClickListener implements AdapterView.OnItemClickListener {
    private final CustomDialog.Builder owner;

    private final ListView listView;

    public MultiItemClickListener(CustomDialog.Builder owner, ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomDialog.Builder.dispatchMultiItemCheck(owner, listView, parent, view, position, id);
    }
}
