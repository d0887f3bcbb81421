package com.huawei.smartspeaker.media;

import com.huawei.smartspeaker.start.JsBridge;
import com.facebook.react.ReactApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.storedisplay.R;
import com.huawei.storedisplay.StoreDisplayActivity;
import com.huawei.storedisplay.StoreDisplayPresenter;
import com.huawei.storedisplay.bean.ContentInfosBean;
import com.huawei.storedisplay.interfaces.CarouselEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ClientManager;
import app.core.JsonHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

/**
 * Store display: StoreAlbum.cacheStoreAlbum fetches the demo albums from the skill cloud (a local
 * server here), syncs them as the speaker's playlist, resolves each song's download address and
 * sends the speaker the cache directive over the MQTT channel; the in-store screen shows the cloud album.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDisplayJobsTest {
    private static final String ALBUMS = "{\"result\":{\"pager\":{\"columnInfoExs\":{\"contentSimpleInfos\":["
        + "{\"cpContentId\":\"c1\",\"contentName\":\"Song A\",\"token\":\"t1\",\"url\":\"obs:id=c1\",\"type\":1},"
        + "{\"cpContentId\":\"c2\",\"contentName\":\"Song B\",\"token\":\"t2\",\"url\":\"obs:id=c2\",\"type\":1}]}}}}";

    private ServerSocket server;

    private final List<String> cloudCalls = new CopyOnWriteArrayList<>();

    private final CountDownLatch directiveSent = new CountDownLatch(1);

    private volatile HttpBaseRequest<?, ?> directive;

    @Before
    public void setUp() throws Exception {
        // the skill cloud on a local socket (the album id holds a '|', which OkHttp sends as is)
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(this::serve);
        serving.setDaemon(true);
        serving.start();
        ClientManager.getInstance().registerClient("skill",
            new JsonHttpClient("http://127.0.0.1:" + server.getLocalPort(), new JSONObject()));
        // the MQTT channel to the speaker: the directive handed to it is what the speaker gets
        ClientManager.getInstance().registerClient("mqtt", new IBaseClient<HttpBaseRequest<?, ?>, Throwable, Object>() {
            @Override
            public void open() {
            }

            @Override
            public void close() {
            }

            @Override
            public Object send(HttpBaseRequest<?, ?> request) {
                return null;
            }

            @Override
            public void send(HttpBaseRequest<?, ?> request, IBaseCall<Throwable, Object> handler) {
                directive = request;
                directiveSent.countDown();
                handler.handle(null, "{}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String[] requestLine = in.readLine().split(" ");
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                in.skip(length);
                String target = requestLine[1];
                String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
                String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
                cloudCalls.add(requestLine[0] + " " + path.substring(path.lastIndexOf('/') + 1)
                    + (query == null ? "" : "?" + query));
                String answer;
                if (path.endsWith("getAlbumWithPrice")) {
                    answer = ALBUMS;
                } else if (path.endsWith("getUrlById")) {
                    answer = "{\"result\":\"http://dl.example/" + query.substring(query.indexOf("playId=") + 7) + "\"}";
                } else {
                    answer = "{\"code\":\"0\"}";
                }
                byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                OutputStream os = socket.getOutputStream();
                os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                os.write(out);
                os.flush();
            } catch (Exception e) {
                // closed
            }
        }
    }

    @Test
    public void cacheStoreAlbumSendsTheSpeakerTheAlbumsToCache() throws Exception {
        // as JavaScript calls it through the running app's React host
        JsBridge.call(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost(),
            "StoreAlbum.cacheStoreAlbum", "[\"dev-7\"]", System.out);

        assertTrue("no directive after " + cloudCalls, directiveSent.await(10, TimeUnit.SECONDS));
        assertEquals("[GET getAlbumWithPrice?albumId=csz|FwavFCLOUDSERVICE000002&orderBy=0, POST createAudioPlaylist, "
            + "GET getUrlById?type=4&playId=c1, GET getUrlById?type=4&playId=c2]", cloudCalls.toString());
        JSONObject header = (JSONObject) directive.getHeaders();
        assertEquals("dev-7", header.getString("devid"));
        JSONObject command = new JSONObject(((JSONObject) directive.getBody()).getString("directive"))
            .getJSONObject("command");
        assertEquals("MusicCache", command.getJSONObject("header").getString("name"));
        assertEquals("[{\"url\":\"obs:id=c1&dl=http:\\/\\/dl.example\\/c1\"},"
            + "{\"url\":\"obs:id=c2&dl=http:\\/\\/dl.example\\/c2\"}]",
            command.getJSONObject("payload").getJSONArray("list").toString());
    }

    // A playlist sync whose request fails (the phone offline) is not sent again and again.
    @Test
    public void failedPlaylistSyncIsNotResentEndlessly() {
        AtomicInteger syncs = new AtomicInteger();
        ClientManager.getInstance().registerClient("skill", new IBaseClient<HttpBaseRequest<?, ?>, Throwable, Object>() {
            @Override
            public void open() {
            }

            @Override
            public void close() {
            }

            @Override
            public Object send(HttpBaseRequest<?, ?> request) {
                return null;
            }

            @Override
            public void send(HttpBaseRequest<?, ?> request, IBaseCall<Throwable, Object> handler) {
                // the transport's failure, as the HTTP client hands it on; a few at most, so a loop ends
                if (syncs.incrementAndGet() < 5) {
                    handler.handle(new IOException("offline"), null);
                }
            }
        });
        CarouselEngine engine = (CarouselEngine) Proxy.newProxyInstance(CarouselEngine.class.getClassLoader(),
            new Class<?>[] {CarouselEngine.class}, (proxy, method, args) -> null);
        ContentInfosBean song = new ContentInfosBean();
        song.setToken("t1");
        new StoreDisplayPresenter(RuntimeEnvironment.getApplication(), engine).syncAudioPlayList(List.of(song), 0);
        assertEquals(1, syncs.get());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theStoreDisplayScreenShowsTheCloudAlbumAndClosesOnX() throws Exception {
        // the cards' wave animations run frame by frame only as the clock moves
        ShadowChoreographer.setPaused(true);
        StoreDisplayActivity activity = Robolectric.buildActivity(StoreDisplayActivity.class).setup().get();
        View root = activity.findViewById(R.id.root_view);
        // the carousel starts with the built-in demo songs; the album of the skill cloud replaces them
        long end = System.currentTimeMillis() + 10000;
        while (!shows(root, "Song A") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("cloud calls " + cloudCalls, shows(root, "Song A"));
        assertTrue(cloudCalls.get(0).startsWith("GET getAlbumWithPrice"));

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
