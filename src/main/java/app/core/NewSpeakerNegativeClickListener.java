package app.core;

import android.view.View;

import com.huawei.smartspeaker.MainActivity;

/**
 * The new speaker dialog's cancel button.
 */
public final class NewSpeakerNegativeClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public NewSpeakerNegativeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.onNewSpeakerNegativeClick(this.activity);
    }
}
