package com.huawei.smartspeaker.feat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.FeedbackHelper;

import com.huawei.hilink.database.service.DbFeedbackUploadLog;
import com.huawei.hilink.database.table.FeedbackUploadLog;
import com.huawei.hilink.feedback.R;
import com.huawei.hilink.feedback.ui.FeedbackEditActivity;
import com.huawei.hilink.feedback.ui.filechoose.ui.LocalAlbumDetail;
import com.huawei.hilink.feedback.util.LogUploadService;
import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;
import com.huawei.smartspeaker.client.ClientModule;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Feedback: the feedback page opens over the front activity (as Feedback.pushToFeedback opens it: the
 * JavaScript side of that is in JsCallJobsTest), checks the description and the contact before it submits, and a
 * packed log is stored in the local upload-log table before the log service is asked where to send it, then sent to
 * the address the log service answers.
 */
@RunWith(RobolectricTestRunner.class)
// the app itself: MainApplication from the manifest
public class FeedbackTest {
    @Test
    public void feedbackPageOpensOverTheFrontActivityAndChecksDescriptionAndContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity front = Robolectric.buildActivity(TimeClockActivity.class).setup().get();
        // as Feedback.pushToFeedback opens it over the activity in front
        FeedbackHelper.gotoFeedback(front, false, null);
        Intent open = shadowOf(front).getNextStartedActivity();
        assertEquals(FeedbackEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(31, open.getIntExtra("appId", 0));
        assertEquals(app.getPackageName(), open.getStringExtra("packageName"));

        // opened from the app itself, as the referrer tells
        ActivityController<FeedbackEditActivity> controller = Robolectric.buildActivity(FeedbackEditActivity.class, open);
        ReflectionHelpers.setField(android.app.Activity.class, controller.get(), "mReferrer", app.getPackageName());
        FeedbackEditActivity page = controller.setup().get();
        assertFalse(page.isFinishing());
        EditText description = page.findViewById(R.id.feedback_edit_activity_content_edittext);
        EditText contact = page.findViewById(R.id.feedback_edit_activity_contact_edittext);
        Button send = page.findViewById(R.id.feedback_edit_activity_send_btn);

        // pictures are picked through the file chooser, once storage may be read
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE");
        page.findViewById(R.id.post_add_pic).performClick();
        assertEquals(LocalAlbumDetail.class.getName(),
            shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        description.setText("The speaker stops after a song");
        assertEquals("30/200", ((TextView) page.findViewById(R.id.feedback_edit_count)).getText().toString());
        // the description takes at most 200 characters
        description.setText("x".repeat(250));
        assertEquals(200, description.getText().length());

        description.setText("It stops | again");
        contact.setText("13912345678");
        // nothing is sent while the phone has no internet
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.feedback_no_network_connection_prompt), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        ReflectionHelpers.setStaticField(app.core.FeedbackZipUtils.class, "lastClickTime", 0L);
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.feedback_spicer_characters), ShadowToast.getTextOfLatestToast());

        description.setText("It stops again");
        contact.setText("not a contact");
        ReflectionHelpers.setStaticField(app.core.FeedbackZipUtils.class, "lastClickTime", 0L);
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.formaterror_toast), ShadowToast.getTextOfLatestToast());

        // a valid contact: the submit is confirmed, the page closes and the packed feedback goes to the upload service
        // (signed out, the app has no key to encrypt the package with, so no package file is left to send)
        contact.setText("user@example.com");
        // without the shared system log, the package does not wait for it
        page.findViewById(R.id.feedback_edit_activity_log_checkbox).performClick();
        ReflectionHelpers.setStaticField(app.core.FeedbackZipUtils.class, "lastClickTime", 0L);
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), page.getString(R.string.feedback_ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        Intent upload = null;
        for (int i = 0; i < 600 && upload == null; i++) {
            Thread.sleep(50);
            upload = shadowOf(app).getNextStartedService();
        }
        assertEquals(LogUploadService.ACTION_UPLOAD_REQUEST, upload.getAction());
        assertEquals(LogUploadService.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getStringExtra("filepath").endsWith(".zip"));
        // on mobile data the package may go on any network
        assertEquals(7, upload.getIntExtra("flags", 0));
        assertEquals(15, upload.getIntExtra("channelId", 0));
    }

    @Test
    public void feedbackIsSubmittedFromAPageOpenedWithoutALogPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        FragmentActivity front = Robolectric.buildActivity(TimeClockActivity.class).setup().get();
        FeedbackHelper.gotoFeedback(front, false, null);
        Intent open = shadowOf(front).getNextStartedActivity();
        // opened without the log file path extra: the submit goes on without the app log
        open.removeExtra("logfilePath");
        ActivityController<FeedbackEditActivity> controller = Robolectric.buildActivity(FeedbackEditActivity.class, open);
        ReflectionHelpers.setField(android.app.Activity.class, controller.get(), "mReferrer", app.getPackageName());
        FeedbackEditActivity page = controller.setup().get();
        ((EditText) page.findViewById(R.id.feedback_edit_activity_content_edittext)).setText("It stops again");
        ((EditText) page.findViewById(R.id.feedback_edit_activity_contact_edittext)).setText("user@example.com");
        ReflectionHelpers.setStaticField(app.core.FeedbackZipUtils.class, "lastClickTime", 0L);
        page.findViewById(R.id.feedback_edit_activity_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.feedback_ok))
            .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.str_feedback_submit_log), ShadowToast.getTextOfLatestToast());
    }

    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void packedLogIsStoredInTheLocalUploadTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getFilesDir(), "Feedback_1.zip");
        Files.write(zip.toPath(), new byte[] {1, 2, 3});
        // a package for Wi-Fi only (the default flags): on the phone's mobile data it waits in the table
        Intent request = new Intent(LogUploadService.ACTION_UPLOAD_REQUEST).putExtra("filepath", zip.getPath())
            .putExtra("id", 42L).putExtra("encryptKey", "k").putExtra("channelId", 1000)
            .putExtra("feedbackPackageName", app.getPackageName());
        Robolectric.buildService(LogUploadService.class, request).create().startCommand(0, 1);

        List<FeedbackUploadLog> rows = DbFeedbackUploadLog.getInstance().queryList();
        assertEquals(1, rows.size());
        FeedbackUploadLog row = rows.get(0);
        assertEquals(zip.getPath(), row.getFilePath());
        assertEquals(42L, row.getTransactionId());
        assertEquals(3L, row.getFileSize());
        assertEquals(1000, row.getChannelId());
        assertEquals(1, row.getUploadFlags());
        assertEquals(app.getPackageName(), row.getFeedbackPackageName());
        assertTrue(zip.exists());
    }

    @Test
    public void storedPackageIsSentToTheAddressTheLogServiceAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getFilesDir(), "Feedback_2.zip");
        // a package whose SHA-256 starts with a zero half-byte (039058...)
        byte[] content = {1, 2, 3};
        Files.write(zip.toPath(), content);
        // the log service on 127.0.0.1: its upload info names an upload address on the same server
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> asked = new CopyOnWriteArrayList<>();
        List<String> bodies = new CopyOnWriteArrayList<>();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = exchange.getRequestBody().readAllBytes();
            bodies.add(new String(body, StandardCharsets.UTF_8));
            String answer = exchange.getRequestURI().getPath().startsWith("/v2/getUploadInfo")
                ? "{\"uploadInfo\":{\"uploadUrl\":\"" + base + "/bucket/f1\",\"headers\":{\"Content-Type\":"
                    + "\"application/octet-stream\"}},\"fileUniqueFlag\":\"f1\",\"accessToken\":\"t\",\"uploadTime\":\"1\"}"
                : exchange.getRequestURI().getPath().startsWith("/v2/") ? "{\"reason\":\"success\"}" : "";
            if (answer.isEmpty()) {
                received.write(body);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // as the JavaScript side points the log service's client
            ClientModule.init("restful", "logservice_cn", base, new HashMap<>());
            Intent request = new Intent(LogUploadService.ACTION_UPLOAD_REQUEST).putExtra("filepath", zip.getPath())
                .putExtra("encryptKey", "k").putExtra("flags", 7).putExtra("channelId", 15);
            Robolectric.buildService(LogUploadService.class, request).create().startCommand(0, 1);
            for (int i = 0; i < 200 && (asked.size() < 3 || zip.exists()); i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("POST /v2/getUploadInfo?appID=5005", "PUT /bucket/f1",
            "POST /v2/notifyUploadSucc?appID=YOUR_APP_ID"), asked);
        assertEquals(Arrays.toString(content), Arrays.toString(received.toByteArray()));
        // the upload info request names the package by its full 64-digit SHA-256
        String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
        assertTrue(bodies.get(0), bodies.get(0).contains("fileSha256=" + sha256 + "&"));
        // sent: its row and the package are gone
        for (FeedbackUploadLog row : DbFeedbackUploadLog.getInstance().queryList()) {
            assertFalse(zip.getPath().equals(row.getFilePath()));
        }
        assertFalse(zip.exists());
    }
}
