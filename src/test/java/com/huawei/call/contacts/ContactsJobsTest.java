package com.huawei.call.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.PinyinHelper;

import com.huawei.call.caas.CallIncomingActivity;
import com.huawei.call.caas.CallTalkingActivity;
import com.huawei.call.pinyin.format.OutputFormat;
import com.huawei.call.permission.PermissionActivity;
import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.bridge.activity.QrCodeShareActivity;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.voip.support.manager.CaasSdkManager;
import com.huawei.voip.support.utils.RnBaseRestfulService;
import com.huawei.voip.support.utils.httpclient.IResponseCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Contacts, call screens and the SDK's screen hook, through the app's own screens and helpers.
 * They run under the app's own MainApplication from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // A contact's QR code is drawn from the "urlKey" extra; tapping the dimmed space closes.
    @Test
    public void qrCodeShareShowsTheContactsCode() throws InterruptedException {
        Intent intent = new Intent(app, QrCodeShareActivity.class).putExtra("urlKey", "https://example.invalid/c?id=42");
        ActivityController<QrCodeShareActivity> controller =
            Robolectric.buildActivity(QrCodeShareActivity.class, intent).setup();
        QrCodeShareActivity activity = controller.get();
        ImageView code = activity.findViewById(R.id.iv_qrcode);
        for (int i = 0; i < 100 && code.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the QR bitmap reaches the view", code.getDrawable());
        activity.findViewById(R.id.space).performClick();
        assertTrue(activity.isFinishing());
    }

    // Contact names sort and match by pinyin (first character's readings, upper case, no tone).
    @Test
    public void pinyinReadingsOfAContactName() {
        OutputFormat format = new OutputFormat();
        format.setCaseType(OutputFormat.CASE_TYPE_UPPERCASE);
        assertArrayEquals(new String[] {"ZHONG", "ZHONG"}, PinyinHelper.getPinyinStrings('中', format));
        format.setToneType(OutputFormat.TONE_TYPE_NUMBER);
        format.setCaseType(OutputFormat.CASE_TYPE_LOWERCASE);
        assertEquals("lv4", PinyinHelper.getPinyinStrings('绿', format)[0]);
        // the last character of the table has its reading too
        assertEquals("yue4", PinyinHelper.getPinyinStrings('\u9FA5', format)[0]);
        assertEquals(0, PinyinHelper.getPinyinStrings('A', format).length);
    }

    // The SDK's screen hook listens for screen-off and unlock and hands them to the native
    // engine, which is where it stops; stopping it unregisters the hook.
    @Test
    public void screenHookReportsLockToEngine() {
        ScreenActionUtil.startChkScreenStatus(app);
        try {
            ScreenActionUtil hook = ScreenActionUtil.getInstance(app);
            assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
            try {
                hook.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
                fail("the engine call should be reached");
            } catch (UnsatisfiedLinkError expected) {
                // the native engine is where it ends
            }
        } finally {
            ScreenActionUtil.stopChkScreenStatus();
        }
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
    }

    // The CaaS incoming-call screen closes when its session is gone; the talking screen asks
    // the native engine for the call in the foreground, which is where it stops.
    @Test
    public void caasCallScreensCloseWithoutSession() {
        Intent incoming = new Intent(app, CallIncomingActivity.class)
            .putExtra("session_id", 42L)
            .putExtra("account_id", "account-1");
        assertTrue(Robolectric.buildActivity(CallIncomingActivity.class, incoming).create().get().isFinishing());
        Intent talking = new Intent(app, CallTalkingActivity.class)
            .putExtra("KEY_CALL_TYPE", true)
            .putExtra("callee_accountId", "account-1");
        try {
            Robolectric.buildActivity(CallTalkingActivity.class, talking).create();
            fail("the engine call should be reached");
        } catch (UnsatisfiedLinkError expected) {
            // the native engine is where it ends
        }
    }

    // The call's permission screen asks for the microphone; refused, its dialog leads to the
    // app's settings page.
    @Test
    public void callPermissionRefusedLeadsToSettings() {
        Intent intent = new Intent(app, PermissionActivity.class)
            .putExtra("key_permission", Manifest.permission.RECORD_AUDIO)
            .putExtra("key_permission_reject_title", "The microphone is needed for calls");
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        activity.onRequestPermissionsResult(102, request.requestedPermissions,
            new int[] {PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(com.huawei.hilink.common.R.id.message);
        assertEquals("The microphone is needed for calls", message.getText().toString());
        Button positive = dialog.findViewById(com.huawei.hilink.common.R.id.button_ok);
        assertEquals(app.getString(R.string.permission_dialog_positive_text), positive.getText().toString());
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    // Granted, the call's permission screen closes without the missing-permission dialog,
    // also when a reject message was given.
    @Test
    public void callPermissionGrantedClosesWithoutDialog() {
        Intent intent = new Intent(app, PermissionActivity.class)
            .putExtra("key_permission", Manifest.permission.RECORD_AUDIO)
            .putExtra("key_permission_reject_title", "The microphone is needed for calls");
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        activity.onRequestPermissionsResult(102, new String[] {Manifest.permission.RECORD_AUDIO},
            new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    // A contact query asks the cloud for the given account and query type, with the sender's token.
    @Test
    public void contactQueryAsksForTheGivenAccountAndType() throws Exception {
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            CaasSdkManager.getInstence("http://127.0.0.1:" + server.getAddress().getPort(), "speaker", "spk-1", app)
                .queryContact("acc-1", "1", "token-9", "0", new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int responseCode, Object response) {
                    }

                    @Override
                    public void onRequestFailure(int responseCode, Object response) {
                    }
                });
            assertEquals("/v1/call/voip/contacts?accountId=acc-1&queryType=1&lastFlushTime=0 Bearer token-9",
                asked.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    // A GET with request parameters asks for them in its query.
    @Test
    public void getFromHttpAsksWithItsParameters() throws Exception {
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
            RnBaseRestfulService.init("spk-1", "speaker", endpoint, app);
            RnBaseRestfulService.RequestParams.Builder params = new RnBaseRestfulService.RequestParams.Builder();
            params.add("uid", "u1");
            params.add("lang", "en");
            RnBaseRestfulService.getFromHttp(endpoint + "/v1/call/voip/feepackages", params.build(),
                new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int responseCode, Object response) {
                    }

                    @Override
                    public void onRequestFailure(int responseCode, Object response) {
                    }
                });
            assertEquals("/v1/call/voip/feepackages?uid=u1&lang=en", asked.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    // An answer whose body breaks off after a 200 status is reported as a failure.
    @Test
    public void brokenOffAnswerIsReportedAsFailure() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        // the request's headers are read before the answer
                    }
                    socket.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"id\"".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                    // the test fails on the missing answer
                }
            });
            peer.start();
            BlockingQueue<String> answered = new LinkedBlockingQueue<>();
            RnBaseRestfulService.init("spk-1", "speaker", "http://127.0.0.1:" + server.getLocalPort(), app);
            RnBaseRestfulService.get("http://127.0.0.1:" + server.getLocalPort() + "/v1/call/voip/feepackage/account",
                "token-9", new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int responseCode, Object response) {
                        answered.add("success " + responseCode);
                    }

                    @Override
                    public void onRequestFailure(int responseCode, Object response) {
                        answered.add("failure " + responseCode);
                    }
                });
            String answer = null;
            for (int i = 0; i < 500 && answer == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                answer = answered.poll(10, TimeUnit.MILLISECONDS);
            }
            assertEquals("failure -2", answer);
            peer.join(5000);
        }
    }
}
