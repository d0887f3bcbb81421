package com.huawei.smartspeaker.media;

import com.facebook.react.ReactNativeHost;
import com.huawei.smartspeaker.start.JsBridge;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.ReactApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.huawei.commonshare.ShareModule;
import com.sun.net.httpserver.HttpServer;


import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sharing: the "Share" module hands a text, or a picture it downloads and saves, to the system
 * share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private Activity activity;

    private ShareModule module;

    @Before
    public void setUp() {
        // a phone with its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the "Share" module of the running app's React host
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        for (NativeModule each : JsBridge.modules(host)) {
            module = "Share".equals(each.getName()) ? (ShareModule) each : module;
        }
        host.getReactInstanceManager().getCurrentReactContext().onHostResume(activity);
    }

    @Test
    public void shareTextOpensTheShareSheetWithTheText() {
        module.shareText("listen with me");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("listen with me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share Text", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void shareFileSharesTheDownloadedPictureThroughTheFileProvider() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            module.shareFile("http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png");
        } finally {
            server.stop(0);
        }

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertEquals("content", uri.getScheme());
        assertEquals("com.huawei.smartspeaker.provider", uri.getAuthority());
    }

    @Test
    public void nothingIsSharedWithoutContentOrWhenTheDownloadFails() {
        module.shareText("");
        module.shareFile("");
        // nothing listens there: the download fails and nothing is shared
        module.shareFile("http://127.0.0.1:9/none.png");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
