package com.huawei.smartspeaker.media;

import com.facebook.react.ReactNativeHost;
import com.huawei.smartspeaker.start.JsBridge;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.ReactApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.share.R;
import com.huawei.hilink.share.rn.ShareModule;

import app.core.ClickFilter;
import app.core.EventBus;
import app.core.ImageAssetPackage;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sharing a placard: HWShareModule (as ImageAssetPackage makes it) opens the placard dialog for a
 * radio or song item, hands its picture to WeChat, and works out a cover's colour through Fresco.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacardJobsTest {
    private Activity activity;

    private ShareModule module;

    @Before
    public void setUp() {
        // each test is a fresh process: BaseApplication keeps the first context it was given
        ReflectionHelpers.setStaticField(BaseApplication.class, "sContext",
                RuntimeEnvironment.getApplication().getApplicationContext());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the "HWShareModule" of the running app's React host
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        for (NativeModule each : JsBridge.modules(host)) {
            module = "HWShareModule".equals(each.getName()) ? (ShareModule) each : module;
        }
        host.getReactInstanceManager().getCurrentReactContext().onHostResume(activity);
    }

    /** The module and the dialog drop a tap that comes within half a second of the one before. */
    private static void nextTap() {
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
    }

    private WritableMap radioPlacard() throws Exception {
        File picture = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WritableMap map = Arguments.createMap();
        map.putInt("currentType", 2);
        map.putString("title", "Morning news");
        map.putString("author", "City radio");
        map.putString("pictureUrl", picture.getPath());
        map.putString("prodId", "0070");
        map.putString("shareUrl", "abc123");
        return map;
    }

    /** Shares the placard and checks that its dialog shows it with its title. */
    private Dialog showPlacard(WritableMap placard) {
        nextTap();
        module.sharePlacard(placard);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.song_title);
        assertEquals("Morning news", title.getText().toString());
        return dialog;
    }

    @Test
    public void sharePlacardShowsTheRadioPlacardAndSendingWithoutWeChatSaysSo() throws Exception {
        Dialog dialog = showPlacard(radioPlacard());
        TextView speaker = dialog.findViewById(R.id.speaker_name);
        assertEquals(activity.getString(R.string.soundx_nane), speaker.getText().toString());

        nextTap();
        dialog.findViewById(R.id.send_wechat_friend).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.no_installed_tip), ShadowToast.getTextOfLatestToast());

        nextTap();
        dialog.findViewById(R.id.back_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * A song placard whose cover is smaller than the colour sampling step opens, tinted by the cover;
     * its lyrics open the lyric picker over it, which its buttons close.
     */
    @Test
    public void aSongPlacardWithASmallCoverIsShown() throws Exception {
        WritableMap song = radioPlacard();
        song.putInt("currentType", 5);
        song.putString("localPath", song.getString("pictureUrl"));
        WritableArray lyric = Arguments.createArray();
        for (String line : new String[] {"First line", "Second line"}) {
            WritableMap each = Arguments.createMap();
            each.putString("txt", line);
            each.putInt("lyricTime", lyric.size() * 1000);
            lyric.pushMap(each);
        }
        song.putArray("lyric", lyric);
        Dialog dialog = showPlacard(song);

        nextTap();
        dialog.findViewById(R.id.edit_lyric).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker != dialog && picker.isShowing());
        picker.findViewById(R.id.cancel).performClick();
        assertFalse(picker.isShowing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aPlacardOfAnUnknownTypeOrWithAMissingKeyIsNotShown() throws Exception {
        WritableMap map = radioPlacard();
        map.putInt("currentType", 3);
        nextTap();
        module.sharePlacard(map);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.share_cant_support), ShadowToast.getTextOfLatestToast());

        nextTap();
        WritableMap song = radioPlacard();
        song.putInt("currentType", 5);
        // a song placard needs "localPath"
        ShadowToast.reset();
        module.sharePlacard(song);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.share_cant_support), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerPlaylistenPostsTheListenEventAndAnEmptyColorUrlIsRejected() {
        List<String> events = new ArrayList<>();
        EventBus.EventListener listener = event -> events.add(event.name);
        EventBus.register(listener, EventBus.THREAD_POSTING, "action_listen_to_play");
        try {
            module.registerPlaylisten();
        } finally {
            EventBus.unregister(listener, "action_listen_to_play");
        }
        assertEquals(1, events.size());

        List<String> codes = new ArrayList<>();
        module.getImageColor("", new Promise() {
            public void resolve(Object value) { codes.add("resolved"); }
            public void reject(String code, String message) { codes.add(code); }
            public void reject(String code, Throwable throwable) { codes.add(code); }
            public void reject(String code, String message, Throwable throwable) { codes.add(code); }
            public void reject(Throwable throwable) { codes.add("error"); }
            public void reject(String message) { codes.add("error"); }
        });
        assertEquals(module.getConstants().get("ERROR_CODE_URL_IS_EMPTY"), codes.get(0));
    }

    /** A PNG of one solid colour from 127.0.0.1 goes through the app's Fresco pipeline; its colour comes back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getImageColorResolvesTheColourOfAServedPng() throws Exception {
        Bitmap solid = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        solid.eraseColor(0xff336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        List<Object> results = new CopyOnWriteArrayList<>();
        try {
            module.getImageColor("http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png", new Promise() {
                public void resolve(Object value) { results.add(value); }
                public void reject(String code, String message) { results.add(code); }
                public void reject(String code, Throwable throwable) { results.add(code); }
                public void reject(String code, String message, Throwable throwable) { results.add(code); }
                public void reject(Throwable throwable) { results.add(throwable); }
                public void reject(String message) { results.add(message); }
            });
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(1, results.size());
        assertEquals("#ff336699", ((ReadableArray) results.get(0)).getString(1));
    }
}
