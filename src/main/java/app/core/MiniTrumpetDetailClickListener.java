/*
 * Click listener that, on any click of the view it is set on, calls the activity's static
 * finishWithResult with the activity given at construction.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.PhoenixMiniTrumpetDetailActivity;

public final class MiniTrumpetDetailClickListener implements View.OnClickListener {
    private final PhoenixMiniTrumpetDetailActivity activity;

    public MiniTrumpetDetailClickListener(PhoenixMiniTrumpetDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PhoenixMiniTrumpetDetailActivity.finishWithResult(this.activity);
    }
}
