/*
 * Click listener that holds an activity and a device-info object, and on each click passes both to
 * a static handler on that activity; it keeps no other state.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.smartspeaker.MainActivity;

public final class AddDeviceClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final AddDeviceInfo info;

    public AddDeviceClickListener(MainActivity activity, AddDeviceInfo addDeviceInfo) {
        super();
        this.activity = activity;
        this.info = addDeviceInfo;
    }

    @Override
    public void onClick(View view) {
        MainActivity.onNewSpeakerPositiveClick(this.activity, this.info);
    }
}
