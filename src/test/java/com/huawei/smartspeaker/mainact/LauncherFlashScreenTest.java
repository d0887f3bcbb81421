package com.huawei.smartspeaker.mainact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.smartspeaker.start.JsBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.core.AesUtil;
import app.core.FlashScreenController;
import app.core.SplashScreen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The flash screen over the launcher: the picture stored for the current speaker, its show limits, and a click
 * on it before and after React Native has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherFlashScreenTest {
    private static final String PIC = "https://cdn.example/flash.png";

    private final List<String> js = new ArrayList<>();

    @Before
    public void speakerWithFlashPicture() throws Exception {
        ReflectionHelpers.setStaticField(BaseApplication.class, "sContext",
            RuntimeEnvironment.getApplication().getApplicationContext());
        // the React context, as MainActivity's root view makes it: the flash module is in it
        JsBridge.modules(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
        // the app's own events (foreground, call state) go to JavaScript too: only the flash's count
        ReactContext.setJsListener((module, method, args) -> {
            if (String.valueOf(args[0]).startsWith("action_splash")) {
                js.add(method + " " + args[0]);
            }
        });
        // a signed-in account: the device table is encrypted with the key derived from it
        ReflectionHelpers.setStaticField(AesUtil.class, "aesKey", new byte[32]);
        DbDevice.set("dev-1", new JSONObject().put("homeId", "home-1").put("xinDevId", "xin-1").put("prodId", "P01"));
        DbConfig.set("xinDevId", "xin-1");
        DbConfig.set("splash_screenP01", new JSONObject().put("beginDate", "20200101").put("endDate", "20991231")
            .put("directUrl", "https://shop.example/").put("picUrl", PIC).put("title", "Offer")
            .put("pictureFormat", ".png").put("supportClose", true).put("duration", 3).put("type", 1)
            .put("prodId", "P01").toString());
    }

    @After
    public void quietJs() {
        DbDevice.remove("dev-1");
        ReflectionHelpers.setStaticField(AesUtil.class, "aesKey", null);
        ReactContext.setJsListener((module, method, args) -> { });
    }

    @Test
    public void pictureOfTheCurrentSpeakerWithItsLimitsAndClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlashScreenController controller = new FlashScreenController(activity);
        SplashScreen splash = controller.adHelper;
        assertEquals("P01", splash.prodId);
        assertEquals(PIC, splash.flashData.picUrl);
        // counts absent from the entry: once a day, seven times in all
        assertEquals(1, splash.flashData.timesByDay);
        assertEquals(7, splash.flashData.timesTotal);
        assertEquals(activity.getCacheDir().getCanonicalPath() + "/appData/splashPicture/splashPicture_P01.png",
            SplashScreen.getPicturePath(activity, "P01", ".png"));

        // the first check of each limit starts its count at 0; a count at the limit stops the picture
        assertTrue(splash.isWithinDayLimit(PIC, 1));
        assertTrue(splash.isWithinTotalLimit(PIC, 7));
        DbConfig.set("timesByDayP01", new JSONObject().put(SplashScreen.buildDayKey(PIC), 1));
        assertFalse(splash.isWithinDayLimit(PIC, 1));
        DbConfig.set("timesTotalP01", new JSONObject().put(PIC, 6));
        assertTrue(splash.isWithinTotalLimit(PIC, 7));

        controller.flashScreen.showDefaultView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(org.devio.rn.splashscreen.R.id.lav).getVisibility());

        // a click on a web-link picture sends the jump to JavaScript once; the flash stays until React Native is up
        controller.onBackgroundClick();
        controller.onBackgroundClick();
        assertEquals(1, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("emit action_splash_screen"));
        assertTrue(dialog.isShowing());

        controller.finishRequested = true;
        controller.onSkipClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
