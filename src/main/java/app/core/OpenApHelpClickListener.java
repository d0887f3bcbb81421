/*
 * Click listener bound to one OpenApHelpActivity. Any click on its view passes that activity to
 * the static closeOpenApHelpActivity.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.OpenApHelpActivity;

public final class OpenApHelpClickListener implements View.OnClickListener {
    private final OpenApHelpActivity activity;

    public OpenApHelpClickListener(OpenApHelpActivity openApHelpActivity) {
        this.activity = openApHelpActivity;
    }

    @Override
    public final void onClick(View v) {
        OpenApHelpActivity.closeOpenApHelpActivity(this.activity);
    }
}
