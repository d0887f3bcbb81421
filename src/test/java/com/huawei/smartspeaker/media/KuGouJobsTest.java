package com.huawei.smartspeaker.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.huawei.smartspeaker.start.JsBridge;
import com.zaltatro.common.MusicSdkClient;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;
import com.zaltatro.kgmusicsdk.KGMusicMediaType;
import com.zaltatro.kgmusicsdk.KGMusicSDK;
import com.zaltatro.kgmusicsdk.KGMusicSearchType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * KuGou music: each request of the music SDK is signed and built complete; an interceptor takes
 * the place of the server, so no request leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class KuGouJobsTest {
    private final List<Request> requests = new ArrayList<>();

    private int answerCode = 200;

    private String answerBody = "{\"status\":1,\"data\":{\"info\":[]}}";

    @Before
    public void setUp() {
        MusicSdkClient.getInstance().setInterceptor(chain -> {
            synchronized (requests) {
                requests.add(chain.request());
            }
            // answered as the server would: the network response is the same answer without body
            Response network = new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(answerCode).message("answer").build();
            return network.newBuilder().networkResponse(network)
                .body(ResponseBody.create(MediaType.parse("application/json"), answerBody)).build();
        });
        KGMusicSDK.sharedInstance().registerWithAppID("2980", "secret-key", "uuid-1", "tok-1", "user-1");
    }

    @After
    public void tearDown() {
        MusicSdkClient.getInstance().setInterceptor(null);
    }

    @Test
    public void songInfoRequestIsSignedOverItsSortedParameters() throws Exception {
        // as JavaScript calls it through the running app's React host
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsBridge.call(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost(),
            "KuGou.fetchSongInfo", "[\"HASH1\"]", new PrintStream(out, true));
        for (int i = 0; i < 500 && !out.toString().contains("  resolve: "); i++) {
            Thread.sleep(20);
        }

        Request request = onlyRequest();
        assertEquals("https://thirdsso.zaltatro.com/v1/song/info", request.url().toString());
        assertEquals("POST", request.method());
        JSONObject body = bodyOf(request);
        assertEquals("HASH1", body.getString("hash"));
        assertEquals("user-1", body.getString("userid"));
        assertEquals("tok-1", body.getString("token"));
        assertEquals(expectedSignature(body, "secret-key"), body.getString("signature"));
        // the signed map also goes into the headers
        assertEquals(body.getString("signature"), request.header("signature"));
        assertEquals("close", request.header("Connection"));
        assertTrue(out.toString(), out.toString().contains("  resolve: {\"status\":1,"));
    }

    @Test
    public void numbersBeyondTheIntRangeReachJavaScriptWhole() throws Exception {
        // a time in milliseconds and a large id, as an answer carries them
        answerBody = "{\"status\":1,\"data\":{\"publish_time\":1700000000123,\"ids\":[4294967296]}}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsBridge.call(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost(),
            "KuGou.fetchSongInfo", "[\"HASH1\"]", new PrintStream(out, true));
        for (int i = 0; i < 500 && !out.toString().contains("  resolve: "); i++) {
            Thread.sleep(20);
        }

        assertTrue(out.toString(), out.toString().contains("\"publish_time\":1700000000123"));
        assertTrue(out.toString(), out.toString().contains("\"ids\":[4294967296]"));
    }

    @Test
    public void callsTheModuleCannotServeAreRejected() {
        // no KuGou screen is attached to the module, and the header call comes without its parameters
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        JsBridge.call(host, "KuGou.canQuickLogin", "[]", new PrintStream(out, true));
        JsBridge.call(host, "KuGou.getHeaderForRequest", "[null]", new PrintStream(out, true));

        assertTrue(out.toString(), out.toString().contains("  reject: java.lang.Throwable: canQuickLoginKugou Activity is null"));
        assertTrue(out.toString(),
            out.toString().contains("  reject: java.lang.Throwable: getHeaderForRequest request body is null"));
    }

    @Test
    public void searchTypeAndMediaTypeChooseTheRequest() throws Exception {
        Answer album = new Answer();
        KGMusicSDK.sharedInstance().search(KGMusicSearchType.KGMusicSearchTypeAlbum, "rain", 2, 20, album);
        album.await();
        Answer song = new Answer();
        KGMusicSDK.sharedInstance().search(KGMusicSearchType.KGMusicSearchTypeSingleSong, "rain", 1, 10, song);
        song.await();
        Answer rank = new Answer();
        KGMusicSDK.sharedInstance().requestMedia(KGMusicMediaType.KGMusicMediaTypeRank, rank);
        rank.await();
        Answer rankDetail = new Answer();
        KGMusicSDK.sharedInstance().requestRankDetailWithRankID(8888, 3, 30, 1, rankDetail);
        rankDetail.await();

        assertEquals("/v1/search/album_search", requests.get(0).url().encodedPath());
        JSONObject albumBody = bodyOf(requests.get(0));
        assertEquals("rain", albumBody.getString("keyword"));
        assertEquals("/v1/search/song_search", requests.get(1).url().encodedPath());
        assertEquals("/v1/rank/list", requests.get(2).url().encodedPath());
        JSONObject rankBody = bodyOf(requests.get(3));
        assertEquals("/v1/rank/song", requests.get(3).url().encodedPath());
        assertEquals("8888", rankBody.getString("rankid"));
        assertEquals("1", rankBody.getString("ranktype"));
        assertEquals("3", rankBody.getString("page"));
        assertEquals("30", rankBody.getString("pagesize"));
        assertEquals(expectedSignature(rankBody, "secret-key"), rankBody.getString("signature"));
    }

    @Test
    public void failedAndRejectedAnswersReachTheCallback() throws Exception {
        answerCode = 500;
        Answer failed = new Answer();
        KGMusicSDK.sharedInstance().fetchAlbumDetail(12, 1, 20, failed);
        failed.await();
        assertNull(failed.result);
        assertNotNull(failed.error);

        // a body the server answers with status 0 is still handed on, as its plain parse
        answerCode = 200;
        answerBody = "{\"status\":0,\"error_code\":20018}";
        Answer rejected = new Answer();
        KGMusicSDK.sharedInstance().fetchAlbumDetail(12, 1, 20, rejected);
        rejected.await();
        assertEquals(20018, rejected.result.getInt("error_code"));
    }

    @Test
    public void aFailedCollectionListReachesTheLikedSongsCallback() throws Exception {
        answerCode = 500;
        Answer answer = new Answer();
        MusicSdkClient.getInstance().resetAndFetch("HASH1", answer);
        answer.await();
        assertNotNull(answer.error);
    }

    @Test
    public void aCutQuickLoginTokenFailsTheLogin() throws Exception {
        Answer answer = new Answer();
        KGMusicSDK.sharedInstance().loginWithQuickLoginToken(RuntimeEnvironment.getApplication(), "eyJwI", answer);
        answer.await();
        assertEquals("user data invalid! please login!", answer.error);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void dailyRecommendNeedsALoggedInUser() throws Exception {
        KGMusicSDK.sharedInstance().registerWithAppID("2980", "secret-key", "uuid-1", "", "");
        Answer answer = new Answer();
        KGMusicSDK.sharedInstance().requestMedia(KGMusicMediaType.KGMusicMediaTypeDailyRecommend, answer);
        answer.await();
        assertEquals("userid is empty!", answer.error);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void verifyCodeLoginFollowsWithTheTokenLogin() throws Exception {
        answerBody = "{\"status\":1,\"data\":{\"userid\":\"u9\",\"token\":\"t9\"}}";
        Answer answer = new Answer(2);
        KGMusicSDK.sharedInstance().loginWithMobile("13800000000", "1234", false, answer);
        answer.await();
        assertEquals("/v1/login_by_verifycode", requests.get(0).url().encodedPath());
        JSONObject loginBody = bodyOf(requests.get(0));
        assertEquals("13800000000", loginBody.getString("mobile"));
        assertEquals("1234", loginBody.getString("code"));
        assertEquals("0", loginBody.getString("support_multi"));
        // the verify-code body itself is unsigned: its signature travels in the headers only
        assertNotNull(requests.get(0).header("signature"));
        assertTrue(!loginBody.has("signature"));
        assertEquals("/v1/login_by_token", requests.get(1).url().encodedPath());
        JSONObject tokenBody = bodyOf(requests.get(1));
        assertEquals("u9", tokenBody.getString("userid"));
        assertEquals("t9", tokenBody.getString("token"));
    }

    private Request onlyRequest() {
        assertEquals(1, requests.size());
        return requests.get(0);
    }

    private static JSONObject bodyOf(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return new JSONObject(buffer.readUtf8());
    }

    /**
     * md5 of the values of every signed entry (the body without its signature, plus the app key)
     * joined in the order of their names.
     */
    private static String expectedSignature(JSONObject body, String appKey) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"signature".equals(key)) {
                sorted.put(key, body.getString(key));
            }
        }
        sorted.put("appkey", appKey);
        StringBuilder joined = new StringBuilder();
        for (String value : sorted.values()) {
            joined.append(value);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static final class Answer implements IKGMusicHttpResp {
        private final CountDownLatch latch;

        volatile JSONObject result;

        volatile String error;

        Answer() {
            this(1);
        }

        Answer(int count) {
            latch = new CountDownLatch(count);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            result = jsonObject;
            latch.countDown();
        }

        @Override
        public void onFail(String message) {
            error = message;
            latch.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        }
    }
}
