package com.huawei.smartspeaker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.smartspeaker.start.JsBridge;
import com.huawei.smartspeaker.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ApkUpgradeManager;
import app.core.AppUpgradeChecker;
import app.core.EventBus;
import app.core.SettingsStore;

/**
 * The WeChat result screen and the app upgrade check, run through the app's own code against the
 * WeChat SDK and the update SDK stand-in (which answers "no update").
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String[] UPGRADE_EVENTS = {"app_version", "app_has_no_version",
        "app_has_no_version_without_toast"};

    /** WeChat hands back the mini program's answer; its extMsg goes to JavaScript. */
    @Test
    public void weChatMiniProgramAnswerReachesJs() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        JsBridge.modules(host);
        // the app's own events (foreground, call state) go to JavaScript too: only the mini program's answer counts
        ReactContext.setJsListener((module, method, args) -> {
            if ("kugouMiniAuthEventEmitter".equals(args[0])) {
                events.add(args[0] + ": " + args[1]);
            }
        });
        ModuleCallJs.getInstance().init(host.getReactInstanceManager().getCurrentReactContext());

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"code\":\"k1\"}";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // the intent WeChat sends back, made by the SDK's own channel
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's own mark
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("kugouMiniAuthEventEmitter: {\"data\":\"{\\\"code\\\":\\\"k1\\\"}\"}", String.join("|", events));
    }

    /**
     * The app market's check answers "no update": the no-version toast event fires once, then the quiet
     * one; an automatic check (type 1) runs at most once in 48 hours.
     */
    @Test
    public void appMarketCheckAnswersNoVersionOnceWithToastAndThrottlesAutoChecks() {
        List<String> posted = listen();
        AppUpgradeChecker.setShowToastOnNoVersion(true);
        AppUpgradeChecker.checkUpgrade(RuntimeEnvironment.getApplication(), 2);
        shadowOf(Looper.getMainLooper()).idle();
        AppUpgradeChecker.checkUpgrade(RuntimeEnvironment.getApplication(), 2);
        shadowOf(Looper.getMainLooper()).idle();
        AppUpgradeChecker.checkUpgrade(RuntimeEnvironment.getApplication(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        AppUpgradeChecker.checkUpgrade(RuntimeEnvironment.getApplication(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[app_has_no_version, app_has_no_version_without_toast, app_has_no_version_without_toast]",
            posted.toString());
    }

    /** The app's own check (no app market) answers no update and drops a stored update. */
    @Test
    public void ownUpgradeCheckClearsTheStoredUpdateWhenNoneIsFound() {
        List<String> posted = listen();
        SettingsStore.put("update_app_info_key", "{\"version_\":\"9.9.9\"}");
        ApkUpgradeManager.checkAppUpdate(RuntimeEnvironment.getApplication(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[app_has_no_version_without_toast]", posted.toString());
        assertEquals("", SettingsStore.get("update_app_info_key"));
    }

    private static List<String> listen() {
        final List<String> posted = new ArrayList<>();
        EventBus.register(event -> posted.add(event.name), EventBus.THREAD_POSTING, UPGRADE_EVENTS);
        return posted;
    }
}
