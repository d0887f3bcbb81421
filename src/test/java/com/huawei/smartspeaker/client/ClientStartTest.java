package com.huawei.smartspeaker.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.NativeModule;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.smartspeaker.MainApplication;
import com.huawei.smartspeaker.start.JsBridge;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * The app start and its React Native package list. Robolectric creates
 * MainApplication from the manifest, as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientStartTest {
    /** onCreate sets the app up and tracks foreground and background; every package's modules come in. */
    @Test
    public void mainApplicationStartsAndRegistersEveryModule() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // the app follows its activities into the foreground and background
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(BaseApplication.getInstance().isAppStateOnBackground());
        activity.pause().stop();
        assertTrue(BaseApplication.getInstance().isAppStateOnBackground());

        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        java.lang.reflect.Method packages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        packages.setAccessible(true);
        assertEquals(33, ((List<?>) packages.invoke(host)).size());
        List<String> names = new ArrayList<>();
        for (NativeModule module : JsBridge.modules(host)) {
            names.add(module.getName());
        }
        for (String name : Arrays.asList("DB", "Client", "KuGou", "RN", "VOIPForRN", "dialog", "HMSForRN",
                "CallModule", "Feedback", "StereoModule", "StoreAlbum", "Directory", "DeviceIds", "HWDeviceInfo",
                "XLogBridge", "PermissionsAndroid", "HWShareModule", "Share", "FlashScreenModule", "GrsModule")) {
            assertTrue(name + " in " + names, names.contains(name));
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsBridge.call(host, "DB.set", "[\"k\", \"v\", false]", new PrintStream(out, true));
        JsBridge.call(host, "DB.get", "[\"k\"]", new PrintStream(out, true));
        assertEquals("  resolve: \"v\"\n", out.toString());
    }
}
