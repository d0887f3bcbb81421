package com.huawei.smartspeaker.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.permission.PermissionActivity;
import com.huawei.hilink.rnbridge.LoginVoicePrintWebView;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.iota.util.NetworkService;
import com.huawei.iota.util.ScreenActionUtil;
import com.huawei.smartspeaker.MainApplication;
import com.huawei.smartspeaker.WebViewBaseActivity;
import com.huawei.smartspeaker.start.JsBridge;
import org.devio.rn.splashscreen.SplashScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.core.EventBus;
import app.core.LifecycleCallback;
import app.core.Logger;
import app.core.UidManager;

/**
 * React Native modules (beside those in StartJobsTest), called as JavaScript calls them through the host's packages,
 * under the app's own MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Each test is a fresh process: BaseApplication keeps the first context it was given. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(BaseApplication.class, "sContext",
                RuntimeEnvironment.getApplication().getApplicationContext());
    }

    private static ReactNativeHost host() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    private String call(String method, String args) {
        out.reset();
        JsBridge.call(host(), method, args, new PrintStream(out, true));
        // the app's own events (e.g. the call state) may come to JavaScript meanwhile: only the answer counts here
        return out.toString().replaceAll("(?m)^  event .*\n", "");
    }

    private static NativeModule module(String name) {
        for (NativeModule module : JsBridge.modules(host())) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Directory answers the app's own directories. */
    @Test
    public void directoryResolvesTheAppDirectories() throws IOException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals("  resolve: " + JSONObject.quote(app.getFilesDir().getCanonicalPath()) + "\n",
                call("Directory.getFilesDir", "[]"));
        assertEquals("  resolve: " + JSONObject.quote(app.getCacheDir().getCanonicalPath()) + "\n",
                call("Directory.getCacheDir", "[]"));
        assertEquals("  resolve: " + JSONObject.quote(app.getExternalCacheDir().getCanonicalPath()) + "\n",
                call("Directory.getExternalCacheDir", "[]"));
    }

    /** HWDeviceInfo hands its facts to JavaScript as constants. */
    @Test
    public void deviceInfoConstants() throws Exception {
        Map<String, Object> constants = ((BaseJavaModule) module("HWDeviceInfo")).getConstants();
        assertEquals(Build.MODEL, constants.get("model"));
        String versionName = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals(versionName, constants.get("appVersion"));
    }

    /** XLogBridge closes and reopens the app log and writes a JavaScript line into it (masked). */
    @Test
    public void xlogWritesJavaScriptLinesToTheAppLog() throws Exception {
        File dir = new File(((MainApplication) RuntimeEnvironment.getApplication()).getLogFilePath());
        assertEquals("", call("XLogBridge.close", "[]"));
        assertEquals("", call("XLogBridge.open", "[]"));
        // the log's one thread takes 30 lines in waiting and drops more (its rule): let the app's start lines go first
        java.util.concurrent.ThreadPoolExecutor logThread = ReflectionHelpers.getStaticField(Logger.class, "executor");
        for (int i = 0; i < 500 && logThread.getQueue().size() + logThread.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        call("XLogBridge.log", "[2, \"Home\", \"token=abc123;page=home\"]");
        // level 1 (debug) is below what the logger hands to xlog: dropped
        call("XLogBridge.log", "[1, \"Home\", \"dropped\"]");
        String text = "";
        for (int i = 0; i < 100 && !text.contains("page=home"); i++) {
            Thread.sleep(20);
            Logger.flush();
            File[] files = dir.listFiles();
            text = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()),
                    StandardCharsets.UTF_8);
        }
        call("XLogBridge.close", "[]");
        assertTrue(text, text.contains("[I]"));
        assertTrue(text, text.contains("[Home] token=*****;page=home"));
        assertTrue(text, !text.contains("dropped"));
    }

    /** Events the Java side emits to JavaScript through ModuleCallJs, as "name: data". */
    private static List<String> listenToJsEvents() {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        JsBridge.modules(host());
        ReactContext.setJsListener(new ReactContext.JsListener() {
            @Override
            public void onJsCall(String module, String method, Object[] args) {
                if (!Arrays.asList("calling", "willEnterForeground", "appGotoForeground").contains(args[0])) {
                    events.add(args[0] + ": " + args[1]); // not the app's own call-state and foreground events
                }
            }
        });
        ModuleCallJs.getInstance().init(host().getReactInstanceManager().getCurrentReactContext());
        return events;
    }

    private static void waitFor(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    /** The voiceprint binding page catches the redirect's authorization code and hands it to JavaScript. */
    @Test
    public void voicePrintPageHandsTheAuthCodeToJs() throws Exception {
        List<String> events = listenToJsEvents();
        LoginVoicePrintWebView activity = Robolectric.buildActivity(LoginVoicePrintWebView.class).setup().get();
        assertEquals(activity.getString(com.huawei.hilink.rnbridge.R.string.voiceprint_bind_hwaccount),
                ((TextView) activity.findViewById(com.huawei.hilink.rnbridge.R.id.common_title_text)).getText()
                        .toString());
        WebView webView = activity.findViewById(com.huawei.hilink.rnbridge.R.id.web_view);
        WebViewClient client = org.robolectric.Shadows.shadowOf(webView).getWebViewClient();
        final String redirect = "https://id.example/cb?authorization_code=ab%2Bc";
        assertTrue(client.shouldOverrideUrlLoading(webView, request(redirect)));
        client.onPageFinished(webView, redirect);
        assertTrue(activity.isFinishing());
        waitFor(events, 2);
        assertEquals(Arrays.asList("PushVoicePrintLoginVC: {\"data\":\"\"}", "voiceprintAuthcode: {\"data\":\"ab+c\"}"),
                new ArrayList<>(events));
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** The network and screen receivers hand their state to the USP core, whose native part stops them here. */
    @Test
    public void networkAndScreenReceiversReachTheNativeCore() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            new NetworkService().onReceive(app, new Intent(NetworkService.CONNECTIVITY_CHANGE_ACTION));
            fail("the USP core has no native library here");
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("instanceAlloc"));
        }
        try {
            ScreenActionUtil.startChkScreenStatus(app);
            fail("the screen check logs through the USP core first");
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("UspLog.println"));
        }
    }

    /** DeviceIds answers the signed-in account's uid and the device's udid (the uuid and a missing uid: StartJobsTest). */
    @Test
    public void deviceIdsAnswerTheIds() {
        UidManager.getInstance().setUid("4812");
        assertEquals("  resolve: \"4812\"\n", call("DeviceIds.getUid", "[]"));
        // no wlan0 here: the udid is the SHA-256 of the device's Android id
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("  resolve: \"" + sha256("9774d56d682e549c") + "\"\n", call("DeviceIds.getUdid", "[]"));
    }

    /** A push's web page opens with its title and address; a download goes to the app that views it. */
    @Test
    public void pushWebPageShowsTitleAndLoadsTheAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewBaseActivity.class)
                .putExtra("push_title", "Weekend offers").putExtra("push_url", "https://push.example/offers");
        WebViewBaseActivity activity = Robolectric.buildActivity(WebViewBaseActivity.class, intent).setup().get();
        assertEquals("Weekend offers", ((TextView) activity.findViewById(com.huawei.smartspeaker.R.id.common_title_text))
                .getText().toString());
        WebView webView = activity.findViewById(com.huawei.smartspeaker.R.id.web_view);
        assertEquals("https://push.example/offers", org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        org.robolectric.Shadows.shadowOf(webView).getDownloadListener()
                .onDownloadStart("https://push.example/app.apk", "ua", "", "application/octet-stream", 10L);
        Intent view = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://push.example/app.apk", view.getDataString());
    }

    /** The splash screen shows the default start page and hide() takes it away. */
    @Test
    public void splashScreenShowsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashScreen.show(activity);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(org.devio.rn.splashscreen.R.id.lav).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(org.devio.rn.splashscreen.R.id.splash_layout).getVisibility());
        SplashScreen.hide(activity);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    /** The common permission activity asks the system and tells the caller granted, refused for good, or ask again. */
    @Test
    public void permissionActivityTellsTheCaller() {
        final List<String> told = new ArrayList<>();
        LifecycleCallback callback = new LifecycleCallback() {
            @Override
            public void onStart() {
                told.add("ask again");
            }

            @Override
            public void onStop() {
                told.add("granted");
            }

            @Override
            public void onError() {
                told.add("refused");
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        String mic = "android.permission.RECORD_AUDIO";
        PermissionActivity.requestPermissionsWithCallback(app, new String[]{mic}, callback);
        Intent started = org.robolectric.Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertEquals(mic, org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1000, new String[]{mic}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1000, new String[]{mic}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("refused", "granted"), told);
        assertTrue(activity.isFinishing());

        // an interrupted request answers with empty arrays: nothing is granted, so it is asked again
        told.clear();
        PermissionActivity.requestPermissionsWithCallback(app, new String[]{mic}, callback);
        started = org.robolectric.Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
        PermissionActivity interrupted = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        interrupted.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertEquals(Arrays.asList("ask again"), told);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** Account broadcasts reach JavaScript; a burst of them is refused for a while; a removed account clears the login data. */
    @Test
    public void accountStateBroadcasts() throws Exception {
        List<String> events = listenToJsEvents();
        Context app = RuntimeEnvironment.getApplication();
        Intent changed = new Intent("com.huawei.hwid.ACTION_HEAD_PIC_CHANGE").putExtra("headPicChange", true);
        app.sendBroadcast(changed);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        waitFor(events, 1);
        assertEquals(Arrays.asList("link: {\"data\":\"{\\\"result\\\":\\\"40002\\\"}\"}"), new ArrayList<>(events));

        // the first opened a 20 s window: the next runs inside it; one more while it is pending is taken for an attack
        app.sendBroadcast(changed);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(changed);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.huawei.smartspeaker.R.string.account_state_receiver_attack),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(changed);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        waitFor(events, 3);
        assertEquals(2, events.size());

        // banned for two minutes: once that has passed, an account removal clears the login data but
        // keeps the listed settings
        com.huawei.hilink.database.service.DbConfig.set("serviceUrl", "{}");
        com.huawei.hilink.database.service.DbConfig.set("OpenID", "open-1");
        app.core.AccessControlRecord record = (app.core.AccessControlRecord)
                com.huawei.hilink.database.service.DbConfig.get("AccessControl");
        record.blockedUntil = System.currentTimeMillis() - 1;
        com.huawei.hilink.database.service.DbConfig.set("AccessControl", record);
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        waitFor(events, 3);
        assertEquals("link: {\"data\":\"{\\\"result\\\":\\\"40003\\\"}\"}", events.get(2));
        assertEquals("{}", com.huawei.hilink.database.service.DbConfig.get("serviceUrl"));
        assertEquals(null, com.huawei.hilink.database.service.DbConfig.get("OpenID"));
    }

    /** DialogForRn shows the common dialog over the front activity and hands the choice back to JavaScript. */
    @Test
    public void commonDialogHandsTheChoiceBack() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge.modules(host());
        host().getReactInstanceManager().getCurrentReactContext().onHostResume(front);
        assertEquals("", call("dialog.showCommonDialog", "[\"Alarm\", \"Delete this alarm?\", \"Delete\", \"Keep\"]"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete this alarm?",
                ((TextView) dialog.findViewById(com.huawei.hilink.rnbridge.R.id.content_textView)).getText().toString());
        dialog.findViewById(com.huawei.hilink.rnbridge.R.id.cancel_button).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(out.toString(), out.toString().contains("  resolve: \"negative\"\n"));
    }

    /** The manifest's SystemInfoReceiver takes a connectivity change and tells the app the network changed. */
    @Test
    public void systemInfoReceiverPostsTheNetworkChange() {
        final List<String> posted = new ArrayList<>();
        EventBus.register(event -> posted.add(event.name), EventBus.THREAD_POSTING, "net_changed");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[net_changed]", posted.toString());
    }
}
