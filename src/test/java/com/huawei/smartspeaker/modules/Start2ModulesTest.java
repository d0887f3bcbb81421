package com.huawei.smartspeaker.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import android.os.Build;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.rnbridge.LoginVoicePrintWebView;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.iota.util.NetworkService;
import com.huawei.iota.util.ScreenActionUtil;
import com.huawei.smartspeaker.start.JsBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.core.ConfigHolder;
import app.core.DeviceInfoPackage;
import app.core.DirectoryPackage;
import app.core.LogConfig;
import app.core.Logger;
import app.core.XLogReactPackage;

/**
 * Part start's React Native modules (second half), called as JavaScript calls them through the host's packages.
 * Until MainApplication compiles, a BaseApplication host registers the same packages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start2ModulesTest.HostApp.class)
public class Start2ModulesTest {
    public static class HostApp extends BaseApplication implements ReactApplication {
        private final ReactNativeHost host = new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.<ReactPackage>asList(new MainReactPackage(), new DirectoryPackage(),
                        new DeviceInfoPackage(), new XLogReactPackage());
            }
        };

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }

        @Override
        protected String getLogFilePath() {
            return "test";
        }

        @Override
        protected String getAppName() {
            return "test";
        }
    }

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
        return out.toString();
    }

    private static NativeModule module(String name) {
        for (NativeModule module : JsBridge.modules(host())) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** Job 4: Directory answers the app's own directories. */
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

    /** Job 4: HWDeviceInfo hands its facts to JavaScript as constants. */
    @Test
    public void deviceInfoConstants() throws Exception {
        Map<String, Object> constants = ((BaseJavaModule) module("HWDeviceInfo")).getConstants();
        assertEquals(Build.MODEL, constants.get("model"));
        String versionName = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals(versionName, constants.get("appVersion"));
    }

    /** Job 4: XLogBridge opens the app log, writes a JavaScript line into it (masked) and closes it. */
    @Test
    public void xlogWritesJavaScriptLinesToTheAppLog() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xlog");
        LogConfig config = new LogConfig();
        config.logDir = dir.getPath();
        config.cacheDir = dir.getPath();
        config.namePrefix = "app";
        config.level = 0;
        config.mode = 1;
        config.consoleLogOpen = true;
        Logger.init(new ConfigHolder(config));

        assertEquals("", call("XLogBridge.open", "[]"));
        call("XLogBridge.log", "[2, \"Home\", \"token=abc123;page=home\"]");
        // level 1 (debug) is below what the logger hands to xlog: dropped
        call("XLogBridge.log", "[1, \"Home\", \"dropped\"]");
        String text = "";
        for (int i = 0; i < 100 && !text.contains("page=home"); i++) {
            Thread.sleep(20);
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
                events.add(args[0] + ": " + args[1]);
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

    /** Job 9: the voiceprint binding page catches the redirect's authorization code and hands it to JavaScript. */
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

    /** Job 8: the network and screen receivers hand their state to the USP core, whose native part stops them here. */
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
}
