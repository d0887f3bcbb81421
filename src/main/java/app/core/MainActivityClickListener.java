/*
 * A click listener that forwards every click to MainActivity.onNewVersionNegativeClick with the
 * activity, context and enabled flag fixed at construction, ignoring the clicked view itself.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.huawei.smartspeaker.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Context context;
    private final boolean enabled;

    public MainActivityClickListener(MainActivity activity, Context context, boolean enabled) {
        this.activity = activity;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.onNewVersionNegativeClick(activity, context, enabled);
    }
}
