package com.huawei.hilink.networkconfig.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Part net. Job 7: a speaker's resource class answers with its names and pictures. (Application
 * stand-in until MainApplication is in the build; DeviceResourceFactory and DevicesResourcesManager
 * wait for part start's Logger2, BaseApplication and DbConfig.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetJobsTest {
    @Test
    public void speakerResourcesAnswerNamesAndPictures() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        DeviceResource phoenix = new PhoenixDeviceResource();
        assertFalse(res.getString(phoenix.getMainActivityDialogTitle()).isEmpty());
        assertEquals("drawable", res.getResourceTypeName(phoenix.getScanActivityListIcon()));
    }

    @Test
    public void iconNameNamesADrawableOfEachSpeaker() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (DeviceResource resource : new DeviceResource[] {new PhoenixDeviceResource(),
            new SunbirdDeviceResource(), new ThrushDeviceResource()}) {
            // PreferencesSettingActivity loads the picture by this name (file:///android_res/drawable/...).
            assertNotEquals(0, res.getIdentifier(resource.getIconName(), "drawable",
                RuntimeEnvironment.getApplication().getPackageName()));
            assertEquals("drawable", res.getResourceTypeName(resource.getMainActivityDialogIcon()));
            for (int id : new int[] {resource.getPasswordActivityIcon(), resource.getNetworkConfigActivityIcon(),
                resource.getNetworkConfigActivityShadowIcon()}) {
                assertEquals("drawable", res.getResourceTypeName(id));
            }
            assertFalse(res.getString(resource.getScanActivityListTitle()).isEmpty());
            assertFalse(res.getString(resource.getPasswordActivityTitle()).isEmpty());
        }
    }
}
