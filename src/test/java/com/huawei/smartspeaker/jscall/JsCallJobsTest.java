package com.huawei.smartspeaker.jscall;

import static com.huawei.smartspeaker.start.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.CodecManager;
import app.core.EventBus;
import app.core.HiAnalyticsHelper;
import app.core.LocationUploader;
import app.core.PageDurationReporter;
import app.core.SecurityConfigReader;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hilink.common.util.BiReportEventUtil;
import com.huawei.hilink.common.util.HiAnalyticsUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.feedback.ui.FeedbackEditActivity;
import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;
import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;
import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;
import com.huawei.smartspeaker.start.JsBridge;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * JsCallModule, called as JavaScript calls it: the module named "RN" that the app's
 * RegisterReactPackage creates in the React Native host, one test per group of its methods; and the package's
 * Feedback module, which opens the feedback page over the activity JsCallModule knows.
 */
@RunWith(RobolectricTestRunner.class)
// the app itself: MainApplication from the manifest
public class JsCallJobsTest {
    private Application app;

    private ReactNativeHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = ((ReactApplication) app).getReactNativeHost();
        SecurityConfigReader.InstanceHolder.getInstance().contextRef = new WeakReference<>(app);
    }

    /** What JavaScript gets back from RN.method(args): the answer, without the events the app sends meanwhile. */
    private String js(String method, String args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsBridge.call(host, "RN." + method, args, new PrintStream(out, true));
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder answer = new StringBuilder();
        for (String line : out.toString().split("\n")) {
            if (!line.trim().startsWith("event ")) {
                answer.append(line.trim()).append('\n');
            }
        }
        return answer.toString().trim();
    }

    /** An activity of the app shown in front, as the React context sees it. */
    private FragmentActivity front(Intent intent) {
        JsBridge.modules(host);
        FragmentActivity activity = Robolectric.buildActivity(TimeClockActivity.class, intent).setup().get();
        host.getReactInstanceManager().getCurrentReactContext().onHostResume(activity);
        return activity;
    }

    @Test
    public void navigationAndAppControl() {
        FragmentActivity activity = front(new Intent(app, TimeClockActivity.class)
            .putExtra("from", "Settings").putExtra("to", "upgrade"));
        // JavaScript learns which page sent it here
        assertEquals("resolve: {\"from\":\"Settings\",\"to\":\"upgrade\"}", js("gotoJs", "[]"));

        js("gotoNative", "[\"home\", \"com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity\", {\"id\": \"7\"}]");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicesUpgradeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("from"));
        assertEquals("7", started.getBundleExtra("data").getString("id"));

        assertEquals("resolve: \"commercial\"", js("getBuildType", "[]"));
        assertEquals("resolve: true", js("isInstallApp", "[\"" + app.getPackageName() + "\"]"));
        assertEquals("resolve: false", js("isInstallApp", "[\"com.example.absent\"]"));
    }

    @Test
    public void feedbackOpensOverTheFrontActivity() {
        FragmentActivity activity = front(new Intent(app, TimeClockActivity.class));
        JsBridge.call(host, "Feedback.pushToFeedback", "[]", new PrintStream(new ByteArrayOutputStream()));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("HwSmartHome", open.getStringExtra("questionType"));
        assertFalse(open.getBooleanExtra("isFromNetworkConfig", true));

        // a failed network configuration opens it too, with what went wrong
        Bundle failure = new Bundle();
        failure.putString("FEEDBACK_MESSAGE", "timeout at step 3");
        EventBus.post(new EventBus.Event("action_network_config_error_goto_feedback", failure));
        shadowOf(Looper.getMainLooper()).idle();
        open = shadowOf(activity).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("isFromNetworkConfig", false));
        assertEquals("timeout at step 3", open.getStringExtra("networkConfigErrorInfo"));
    }

    @Test
    public void filesAreWrittenReadListedRenamedAndDeleted() {
        File dir = new File(app.getFilesDir(), "rn");
        String json = new File(dir, "a.json").getPath();
        assertEquals("resolve: true", js("writeJsonData", "[\"" + json + "\", {\"name\": \"speaker\"}]"));
        assertEquals("resolve: {\"name\":\"speaker\"}", js("readJsonData", "[\"" + json + "\"]"));
        assertEquals("resolve: true", js("renameFile", "[\"" + json + "\", \"" + dir + "/b.json\"]"));
        assertEquals("resolve: true", js("fileIsExists", "[\"" + dir + "\", \"b.json\"]"));
        assertEquals("resolve: [\"b.json\"]", js("getFilesAllName", "[\"" + dir + "\"]"));
        assertEquals("resolve: true", js("deleteFiles", "[[\"" + dir + "/b.json\"]]"));
        assertEquals("resolve: false", js("fileIsExists", "[\"" + dir + "\", \"b.json\"]"));
        assertEquals("resolve: \"hello\"", js("parseBase64ToString", "[\"aGVsbG8=\"]"));
    }

    @Test
    public void downloadAnswersFalseForAnErrorPageOrNoAddress() throws Exception {
        assertEquals("resolve: false", js("downloadFile", "[\"\", \"\"]"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, 9);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        File file = new File(app.getFilesDir(), "song.mp3");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            JsBridge.call(host, "RN.downloadFile", "[\"" + file + "\", \"http://127.0.0.1:"
                + server.getAddress().getPort() + "/song.mp3\"]", new PrintStream(out, true));
            for (int i = 0; i < 100 && !out.toString().contains("resolve"); i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        assertEquals("resolve: false", out.toString().trim());
        assertFalse(file.exists());
    }

    @Test
    public void cryptoAnswersMatchTheStandardAlgorithms() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal("message".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        assertEquals("resolve: \"" + hex + "\"", js("hmacSha256", "[\"message\", \"key\"]"));

        // the digest goes back as its bytes in signed decimal, one after the other
        StringBuilder signed = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("pw".getBytes(StandardCharsets.UTF_8))) {
            signed.append(b);
        }
        assertEquals("resolve: \"" + signed + "\"", js("encryptSha256", "[\"pw\"]"));

        // the answer is AES-CBC under the key's first 16 characters, with its last 16 as the iv
        String key = "0123456789abcdefFEDCBA9876543210";
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
            new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
        String expected = Base64.encodeToString(aes.doFinal("answer".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        assertEquals("resolve: " + JSONObject.quote(expected), js("getAes", "[\"answer\", \"" + key + "\"]"));
        // a key shorter than 16 characters gets nothing
        assertEquals("resolve: \"\"", js("getAes", "[\"answer\", \"short\"]"));

        // the app codec's root key is not in this source: encrypting answers nothing, as does a decrypt without key
        CodecManager.getInstance().init(app);
        assertEquals("resolve: \"\"", js("encrypt", "[\"secret text\"]"));
        assertEquals("resolve: \"\"", js("decrypt", "[\"\", \"00\"]"));
    }

    @Test
    public void openIntentAnswersOnceTheAppOpens() {
        front(new Intent(app, TimeClockActivity.class));
        String url = "intent://open#Intent;scheme=smartspeaker;package=" + app.getPackageName() + ";end";
        assertEquals("resolve: \"\"", js("openIntent", "[\"" + url + "\", 0]"));
    }

    @Test
    public void pickDialogAndToastShowOnTheFrontActivity() {
        FragmentActivity activity = front(new Intent(app, TimeClockActivity.class));
        js("setPickDialog", "[\"{\\\"type\\\":\\\"1\\\",\\\"firstIndex\\\":\\\"2024\\\",\\\"secondIndex\\\":\\\"2\\\","
            + "\\\"thirdIndex\\\":\\\"30\\\",\\\"title\\\":\\\"Birthday\\\"}\"]");
        CommonPickDialogFragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonPickDialogFragment) {
                dialog = (CommonPickDialogFragment) fragment;
            }
        }
        assertNotNull(dialog);
        assertEquals("1", dialog.pickType);
        assertEquals("Birthday", dialog.defaultTitle);
        assertEquals(2024, dialog.initialYear);
        assertEquals(2, dialog.initialMonth);
        assertEquals(30, dialog.maxDay);

        // the permission guide asks the user to open the app's settings
        js("permissionSettingGuideDialog", "[\"Camera\", \"Allow the camera to scan the code\"]");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Allow the camera to scan the code"));

        js("showToast", "[\"saved\"]");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // only https addresses can be trusted
        assertEquals("resolve: false", js("checkTrustList", "[\"http://example.com/page\"]"));
    }

    @Test
    public void pickDialogWheelDrawsItsDividersAroundTheMiddleItem() {
        front(new Intent(app, TimeClockActivity.class));
        js("setPickDialog", "[\"{\\\"type\\\":\\\"1\\\",\\\"firstIndex\\\":\\\"2024\\\",\\\"secondIndex\\\":\\\"2\\\","
            + "\\\"thirdIndex\\\":\\\"30\\\",\\\"title\\\":\\\"Birthday\\\"}\"]");
        VerticalWheelView wheel = ShadowDialog.getLatestDialog()
            .findViewById(com.huawei.hilink.rnbridge.R.id.mine_date_year_wheel);

        final List<Float> dividers = new ArrayList<>();
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                dividers.add(startY);
            }
        });
        assertTrue(dividers.toString(), dividers.get(0) > 0 && dividers.get(1) > dividers.get(0));
    }

    @Test
    public void yearWheelOnItsFirstYearDraggedUpPastHalfAnItemTakesTheNextYear() {
        front(new Intent(app, TimeClockActivity.class));
        js("setPickDialog", "[\"{\\\"type\\\":\\\"1\\\",\\\"firstIndex\\\":\\\"1900\\\",\\\"secondIndex\\\":\\\"2\\\","
            + "\\\"thirdIndex\\\":\\\"28\\\",\\\"title\\\":\\\"Birthday\\\"}\"]");
        VerticalWheelView wheel = ShadowDialog.getLatestDialog()
            .findViewById(com.huawei.hilink.rnbridge.R.id.mine_date_year_wheel);
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, wheel.getCurrScrollItem());

        // a slow drag up by 70% of an item, then the finger lifts
        float item = wheel.normalItemsLayout.getLineTop(2) - wheel.normalItemsLayout.getLineTop(1);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - item * 0.7f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - item * 0.7f, 0));
        // the snap runs to its end
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, wheel.getCurrScrollItem());
    }

    @Test
    public void networkStateAndSelectedAp() {
        js("setIsSelectAp", "[\"1\"]");
        assertTrue(LocationUploader.getInstance().isSelectAp);
        js("setIsSelectAp", "[\"0\"]");
        assertEquals(false, LocationUploader.getInstance().isSelectAp);
        assertTrue(js("getNetworkType", "[]").matches("resolve: \"[0-3]\""));
        assertEquals("resolve: \"\"", js("getDomainArray", "[[], true]"));
        // a switch-over report needs the network's name and address
        assertEquals("resolve: false", js("postCutOverInfo", "[\"\", \"00:11:22:33:44:55\"]"));
    }

    @Test
    public void appVersionIsCheckedAtMostTwiceADay() {
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        DbConfig.set("lasttime_check_version_date", hourAgo);
        js("downloadVersionOncePerDay", "[]");
        assertEquals(hourAgo, DbConfig.get("lasttime_check_version_date"));

        long longAgo = System.currentTimeMillis() - 13 * 3600_000L;
        DbConfig.set("lasttime_check_version_date", longAgo);
        js("downloadVersionOncePerDay", "[]");
        assertTrue((Long) DbConfig.get("lasttime_check_version_date") > longAgo + 12 * 3600_000L);
    }

    @Test
    public void reportsAndSettings() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            assertEquals("resolve: \"08:30\"",
                js("utcTimeToLocalTime", "[\"2024-05-01 00:30:00\", \"yyyy-MM-dd HH:mm:ss\", \"HH:mm\"]"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("resolve: \"devId is Null\"", js("soundNeedActiveState", "[\"\", \"1.0\", \"p1\"]"));
        assertEquals("resolve: \"dev1\"", js("soundNeedActiveState", "[\"dev1\", \"1.0\", \"p1\"]"));
    }

    /** Page durations of two pages, with the user's consent, give one analytics event each. */
    @Test
    public void everyPageDurationIsReported() {
        HiAnalyticsHelper analytics = HiAnalyticsHelper.getInstance();
        HiAnalyticsHelper.UserProtocolChecker checker = analytics.protocolChecker;
        analytics.protocolChecker = () -> true;
        HashMap<String, Long> pages = new HashMap<>();
        pages.put("H5PageOne", System.currentTimeMillis());
        pages.put("H5PageTwo", System.currentTimeMillis());
        try {
            PageDurationReporter.reportPageDurations(pages);
            shadowOf(analytics.handler.getLooper()).idle();
        } finally {
            analytics.protocolChecker = checker;
        }
        String records = HiAnalytics.getRecords().toString();
        assertTrue(records, records.contains("H5PageOne") && records.contains("H5PageTwo"));
    }

    /** Link page durations of two pages, with the user's consent, give one analytics event each. */
    @Test
    public void everyLinkPageDurationIsReported() throws InterruptedException {
        HiAnalyticsUtil.createBiSdkConfig(app, HiAnalyticsUtil.LocationType.CN.toString());
        HiAnalyticsUtil.getInstance().setDataBaseCallBack(() -> true);
        HashMap<String, Long> pages = new HashMap<>();
        pages.put("LinkPageOne", System.currentTimeMillis());
        pages.put("LinkPageTwo", System.currentTimeMillis());
        try {
            BiReportEventUtil.reportPageDuration(pages);
        } finally {
            HiAnalyticsUtil.getInstance().setDataBaseCallBack(null);
        }
        // the events reach the SDK on the analytics thread
        long end = System.currentTimeMillis() + 3000;
        String records = HiAnalytics.getRecords().toString();
        while (!(records.contains("LinkPageOne") && records.contains("LinkPageTwo"))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            records = HiAnalytics.getRecords().toString();
        }
        assertTrue(records, records.contains("LinkPageOne") && records.contains("LinkPageTwo"));
    }
}
