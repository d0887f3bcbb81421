/*
 * Forwards editor actions from a text field to the activity's static onEditorAction with only the
 * action id; the returned flag tells Android whether the action was handled.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.AddDeviceOuthActivity;

public final class EditorActionListener implements android.widget.TextView.OnEditorActionListener {
    private final AddDeviceOuthActivity activity;

    public EditorActionListener(AddDeviceOuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(android.widget.TextView textView, int actionId, android.view.KeyEvent keyEvent) {
        return AddDeviceOuthActivity.onEditorAction(activity, actionId);
    }
}
