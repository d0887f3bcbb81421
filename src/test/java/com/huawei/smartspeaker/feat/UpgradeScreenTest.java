package com.huawei.smartspeaker.feat;

import static com.huawei.smartspeaker.start.Views.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.SettingsStore;

import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device upgrade: the stored app upgrade gives the screen its app row, and the download status broadcasts
 * move its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {
    @Test
    public void appRowShowsTheProgressOfTheStatusBroadcast() {
        SettingsStore.put("update_app_info_key",
                "{\"version_\":\"9.9.9\",\"versionCode_\":999999,\"size_\":1234,\"newFeatures_\":\"fixes\"}");
        DevicesUpgradeActivity activity = Robolectric.buildActivity(DevicesUpgradeActivity.class).setup().get();

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_DEVICE_UPGRADE_STATUS_WRAPPER")
                .putExtra("state", 1001).putExtra("result", 42));
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shows(root, "App"));
        assertTrue(shows(root, "42 %"));
    }

    @Test
    public void noAppRowForTheInstalledVersion() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        SettingsStore.put("update_app_info_key",
                "{\"version_\":\"1.0\",\"versionCode_\":" + installed + ",\"size_\":1234,\"newFeatures_\":\"fixes\"}");
        DevicesUpgradeActivity activity = Robolectric.buildActivity(DevicesUpgradeActivity.class).setup().get();

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shows(root, "App"));
    }
}
