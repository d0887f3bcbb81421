package app.core;

import android.content.Context;
import android.view.View;

import com.huawei.smartspeaker.MainActivity;

/**
 * The new version dialog's cancel button.
 */
public final class NewVersionNegativeClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private final Context context;

    private final boolean isForceCheck;

    public NewVersionNegativeClickListener(MainActivity activity, Context context, boolean isForceCheck) {
        this.activity = activity;
        this.context = context;
        this.isForceCheck = isForceCheck;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.onNewVersionNegativeClick(this.activity, this.context, this.isForceCheck);
    }
}
