package com.huawei.smartspeaker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.huawei.hilink.networkconfig.activity.AddDeviceScanActivity;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.smartspeaker.HmsPushMessageService;
import com.huawei.smartspeaker.MainActivity;
import com.huawei.smartspeaker.start.JsBridge;
import com.huawei.smartspeaker.start.PhoneAccount;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import app.core.AesUtil;
import app.core.EventBus;
import app.core.FamilyCallManager;
import app.core.HmsLoginManager;

/**
 * HMS sign-in, pay and push through HMSForRN and the push service, against the HMS stand-ins (the
 * phone's Huawei ID signed in, or not signed in where it holds none; not paid), under the app's own MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginClusterJobsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Activity activity;

    /** The React side runs (its modules created) once JavaScript calls; a push may come to a process without it. */
    private void resumeAnActivity() {
        ReactNativeHost host = host();
        JsBridge.modules(host);
        ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        ModuleCallJs.getInstance().init(context);
    }

    /** The login view signs in silently; not signed in, the app asks to log in again. */
    @Test
    public void loginFromJsRunsTheNotSignedInBranch() throws InterruptedException {
        final List<String> posted = new ArrayList<>();
        EventBus.register(event -> posted.add(event.name), EventBus.THREAD_POSTING, "action_hwaccount_unlogin",
            "action_need_relogin_with_retrycount", "action_need_relogin");
        call("HMSForRN.pushHmsLoginViewController", "[]");
        assertEquals("[action_hwaccount_unlogin, action_need_relogin_with_retrycount]", posted.toString());

        // no account provider answers: JavaScript hears "not logged in"
        call("HMSForRN.isHmsLogin", "[]");
        for (int i = 0; i < 100 && !out.toString().contains("event link:"); i++) {
            Thread.sleep(20); // ModuleCallJs hands events over on its own thread
        }
        assertTrue(out.toString(), out.toString().contains("event link:") && out.toString().contains("30004"));
    }

    /** The phone's Huawei ID signs in; its session is kept and the add-a-speaker scan screen stays open. */
    @Test
    public void loginFromJsSignsInThePhonesAccount() throws InterruptedException {
        PhoneAccount.install(RuntimeEnvironment.getApplication(), "Alice", System.out);
        call("HMSForRN.pushHmsLoginViewController", "[]");
        for (int i = 0; i < 100 && !out.toString().contains("event link:"); i++) {
            Thread.sleep(20); // ModuleCallJs hands events over on its own thread
        }
        String link = out.toString();
        assertTrue(link, link.contains("30001") && link.contains("Alice")
            && link.contains("\\\"uid\\\":\\\"" + AesUtil.getUserId() + "\\\""));
        assertFalse(AesUtil.getSkeKey().isEmpty());

        AddDeviceScanActivity scan = Robolectric.buildActivity(AddDeviceScanActivity.class).create().get();
        assertFalse(scan.isFinishing());
    }

    /** After a failed sign-in, a new login whose sign-in never answers times out with 30008 after 30 s. */
    @Test
    public void hungLoginAfterAFailedOneTimesOut() throws InterruptedException {
        HmsLoginManager manager = HmsLoginManager.getInstance();
        ReflectionHelpers.setField(manager, "pushHandler", null); // bound anew to this test's screen
        call("HMSForRN.pushHmsLoginViewController", "[]"); // not signed in: fails at once
        // the next login finds a silent sign-in still running, which never answers
        ReflectionHelpers.setField(manager, "isSilentSignInDoing", true);
        try {
            call("HMSForRN.pushHmsLoginViewController", "[]");
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
            for (int i = 0; i < 100 && !out.toString().contains("30008"); i++) {
                Thread.sleep(20); // ModuleCallJs hands events over on its own thread
            }
            assertTrue(out.toString(), out.toString().contains("30008"));
        } finally {
            ReflectionHelpers.setField(manager, "isSilentSignInDoing", false);
        }
    }

    /** A hung login from a second screen, after the first login's screen was closed and collected, times out with 30008. */
    @Test
    public void hungLoginFromAScreenOpenedLaterTimesOut() throws InterruptedException {
        resumeAnActivity();
        ReactContext context = host().getReactInstanceManager().getCurrentReactContext();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        context.onHostResume(first.get());
        HmsLoginManager manager = HmsLoginManager.getInstance();
        ReflectionHelpers.setField(manager, "pushHandler", null); // bound anew to the first screen
        call("HMSForRN.pushHmsLoginViewController", "[]"); // not signed in: fails at once
        WeakReference<Activity> closed = new WeakReference<>(first.get());
        first.pause().stop().destroy();
        first = null;
        context.onHostResume(activity);
        // the next login, from the other screen, finds a silent sign-in still running, which never answers
        ReflectionHelpers.setField(manager, "isSilentSignInDoing", true);
        try {
            call("HMSForRN.pushHmsLoginViewController", "[]");
            for (int i = 0; i < 100 && closed.get() != null; i++) {
                System.gc();
                Thread.sleep(20);
            }
            assertNull(closed.get());
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
            for (int i = 0; i < 100 && !out.toString().contains("30008"); i++) {
                Thread.sleep(20); // ModuleCallJs hands events over on its own thread
            }
            assertTrue(out.toString(), out.toString().contains("30008"));
        } finally {
            ReflectionHelpers.setField(manager, "isSilentSignInDoing", false);
        }
    }

    /** With the mobile services installed, the personal view opens their account settings. */
    @Test
    public void personalViewOpensTheAccountSettings() {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        call("HMSForRN.showPersonalView", "[]");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.huawei.hwid.ACTION_MAIN_SETTINGS", started.intent.getAction());
        assertEquals("com.huawei.hwid", started.intent.getPackage());
        assertEquals(1000, started.requestCode);
    }

    /** A book order reaches the pay stand-in and comes back unpaid; a payload without result fails. */
    @Test
    public void radioBookPayOrderAnswersUnpaid() {
        String paid = call("HMSForRN.radioBookPayOrder",
            "[{\"result\":\"{\\\"tradeType\\\":\\\"pay\\\",\\\"amount\\\":\\\"1.00\\\",\\\"sdkChannel\\\":\\\"1\\\"}\"}]");
        assertTrue(paid, paid.contains("resolve:") && paid.contains("30001")
            && paid.contains("PayResultCallback resultCode is as follows : 30000"));

        String bad = call("HMSForRN.radioBookPayOrder", "[{\"amount\":1}]");
        assertTrue(bad, bad.contains("resolve:") && bad.contains("30001") && !bad.contains("PayResultCallback"));
    }

    /** An incoming-call push opens the app with its trace id when the app may draw over others. */
    @Test
    public void incomingCallPushOpensTheApp() {
        ShadowSettings.setCanDrawOverlays(true);
        // a process the push starts: no call service yet (it stays in a static when an earlier test made one)
        ReflectionHelpers.setStaticField(FamilyCallManager.class, "instance", null);
        HmsPushMessageService service = Robolectric.buildService(HmsPushMessageService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString(RemoteMessage.KEY_DATA, "{\"traceId\":\"t-42\",\"title\":\"Tunnel\"}");
        service.onMessageReceived(new RemoteMessage(bundle));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t-42", started.getStringExtra("traceId"));
    }

    private static ReactNativeHost host() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    private String call(String method, String args) {
        if (activity == null) {
            resumeAnActivity();
        }
        out.reset();
        JsBridge.call(host(), method, args, new PrintStream(out, true));
        shadowOf(Looper.getMainLooper()).idle();
        return out.toString();
    }
}
