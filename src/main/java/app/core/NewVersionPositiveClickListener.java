package app.core;

import android.view.View;

import com.huawei.smartspeaker.MainActivity;

/**
 * The new version dialog's upgrade button.
 */
public final class NewVersionPositiveClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public NewVersionPositiveClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.onNewVersionPositiveClick(this.activity);
    }
}
