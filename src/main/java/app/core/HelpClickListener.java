/*
 * Click listener that closes the help screen by passing the activity given at construction to
 * closeHelpActivity.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.NetworkConfigHelpActivity;

public final class HelpClickListener implements View.OnClickListener {
    private final NetworkConfigHelpActivity activity;

    public HelpClickListener(NetworkConfigHelpActivity networkConfigHelpActivity) {
        this.activity = networkConfigHelpActivity;
    }

    @Override
    public final void onClick(View view) {
        NetworkConfigHelpActivity.closeHelpActivity(this.activity);
    }
}
