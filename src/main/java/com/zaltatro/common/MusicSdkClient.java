/*
 * Holds the SDK's shared configuration: app id, app key, device uuid, user id, tokens and an
 * optional OkHttp interceptor. Most public methods start a dedicated task thread that receives
 * this object and reports through an IKGMusicHttpResp callback. The tasks use the helpers here to
 * build base parameter maps, sign them, turn them into headers and obtain a TLS 1.2 HTTP client.
 * Every configuration getter and setter goes through getInstance(), so a separately constructed
 * client still reads and writes the singleton's values, while the paging fields and userInfo
 * belong to each object.
 */
package com.zaltatro.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zaltatro.common.crypto.Md5Hasher;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicSdkClient {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly constructed object.
     */
    public static volatile MusicSdkClient instance = null;
    /**
     * One shared SecureRandom supplies the nonces; getNonce is its only user here.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    private String appId = "";
    private String appKey = "";
    private String uuid = "";
    private String userId = "";
    private String token = "";
    private String quickToken = "";
    private Interceptor interceptor = null;
    /**
     * fetchCachedLogin reads this from the object itself rather than through getInstance; null
     * means there is no cached login.
     */
    JSONObject userInfo = null;

    /**
     * Paging state that resetAndFetch restores to these same starting values; unlike the
     * configuration fields it is per object and is not routed through the singleton.
     */
    int pageIndex = 1;
    boolean loading = false;
    int lastId = -1;
    double threshold = 100;
    JSONArray results = new JSONArray();

    /**
     * Signs with a caller-chosen uuid. It starts from the user base map (app id, that uuid, fresh
     * timestamp and nonce, stored user id and token), adds appkey, then copies param over it, so a
     * key the caller also supplies wins. The entries are sorted by ParamsWithUuidComparator, and
     * only the values, not the keys, are joined before Md5Hasher hashes the string as UTF-8. For
     * example, values "a", "b", "c" in sorted order hash the string "abc", so the comparator's
     * order alone decides the result.
     */
    String signWithParams(String uuid, Map<String, String> param) {
        Map<String, String> newHashMap = buildUserParamsWithUuid(uuid);
        newHashMap.put("appkey", getAppKey());
        for (Map.Entry<String, String> entry : param.entrySet()) {
            newHashMap.put(entry.getKey(), entry.getValue());
        }
        ArrayList<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(newHashMap.entrySet());
        Collections.sort(list, new ParamsWithUuidComparator(this));
        String signStr = "";
        for (int i = 0; i < list.size(); i++) {
            String tmp = list.get(i).getValue();
            signStr += tmp;
        }
        return new Md5Hasher().hash(signStr, "UTF-8");
    }

    /**
     * Works like signWithParams, but the base holds only app id, singleton uuid, timestamp, nonce
     * and appkey, with no user id or token, and CommonParamsComparator orders the entries.
     */
    String signCommonParams(Map<String, String> param) {
        Map<String, String> newHashMap = new HashMap<>();
        newHashMap.put("appid", getAppId());
        newHashMap.put("uuid", getUuid());
        newHashMap.put("timestamp", getTimestamp());
        newHashMap.put("nonce", getNonce());
        newHashMap.put("appkey", getAppKey());
        for (Map.Entry<String, String> entry : param.entrySet()) {
            newHashMap.put(entry.getKey(), entry.getValue());
        }
        ArrayList<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(newHashMap.entrySet());
        Collections.sort(list, new CommonParamsComparator(this));
        String signStr = "";
        for (int i = 0; i < list.size(); i++) {
            String tmp = list.get(i).getValue();
            signStr += tmp;
        }
        return new Md5Hasher().hash(signStr, "UTF-8");
    }

    /**
     * Works like signWithParams but starts from buildUserParams and sorts with
     * UserParamsComparator. Because param is copied last, a caller that already carries timestamp,
     * nonce, userid and token gets its own values signed, and the fresh ones in the base map are
     * replaced.
     */
    String signWithUser(Map<String, String> param) {
        Map<String, String> newHashMap = buildUserParams();
        newHashMap.put("appkey", getAppKey());
        for (Map.Entry<String, String> entry : param.entrySet()) {
            newHashMap.put(entry.getKey(), entry.getValue());
        }
        ArrayList<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(newHashMap.entrySet());
        Collections.sort(list, new UserParamsComparator(this));
        String signStr = "";
        for (int i = 0; i < list.size(); i++) {
            String tmp = list.get(i).getValue();
            signStr += tmp;
        }
        return new Md5Hasher().hash(signStr, "UTF-8");
    }

    /**
     * Signs only appkey plus the two maps, with no generated base values. userInfo is copied after
     * param, so on a duplicate key its value is the one signed. A null map throws
     * NullPointerException at its loop.
     */
    String signMergedParams(Map<String, String> param, Map<String, String> userInfo) {
        Map<String, String> newHashMap = new HashMap<>();
        newHashMap.put("appkey", getAppKey());
        for (Map.Entry<String, String> entry : param.entrySet()) {
            newHashMap.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : userInfo.entrySet()) {
            newHashMap.put(entry.getKey(), entry.getValue());
        }
        ArrayList<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(newHashMap.entrySet());
        Collections.sort(list, new MergedParamsComparator(this));
        String signStr = "";
        for (int i = 0; i < list.size(); i++) {
            String tmp = list.get(i).getValue();
            signStr += tmp;
        }
        return new Md5Hasher().hash(signStr, "UTF-8");
    }

    void startRequest(int eventType, String param, IKGMusicHttpResp callback) {
        // Only starts the thread and returns at once; the result arrives later on that thread.
        new LyricDownloadTask(this, eventType, param, callback).start();
    }

    void onTokenChanged(String userId, String token) {
    }

    /**
     * Lazy singleton with double-checked locking: the first, unsynchronized null test keeps later
     * calls lock-free, and the second test inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static MusicSdkClient getInstance() {
        if (instance == null) {
            synchronized (MusicSdkClient.class) {
                if (instance == null) {
                    instance = new MusicSdkClient();
                }
            }
        }
        return instance;
    }

    public void setAppId(String id) {
        // This setter writes to the singleton, not to this object, and so do the other setters and
        // getters below; a MusicSdkClient made with new therefore shares this configuration.
        getInstance().appId = id;
    }

    public void setAppKey(String key) {
        getInstance().appKey = key;
    }

    public void setUuid(String uuid) {
        getInstance().uuid = uuid;
    }

    public void setUserId(String id) {
        getInstance().userId = id;
    }

    public void setToken(String token) {
        getInstance().token = token;
    }

    public void setQuickToken(String token) {
        getInstance().quickToken = token;
    }

    public String getAppId() {
        return getInstance().appId;
    }

    public String getAppKey() {
        return getInstance().appKey;
    }

    /**
     * Static so that tasks and getMid can read the singleton's uuid without holding a client.
     */
    public static String getUuid() {
        return getInstance().uuid;
    }

    public String getUserId() {
        return getInstance().userId;
    }

    public String getToken() {
        return getInstance().token;
    }

    public String getQuickToken() {
        return getInstance().quickToken;
    }

    /**
     * Sets an interceptor that every request client of the tasks goes through (null: none).
     */
    public void setInterceptor(Interceptor interceptor) {
        getInstance().interceptor = interceptor;
    }

    /**
     * Builds a new client on each call, so the tasks share no connection pool. The spec starts
     * from MODERN_TLS but is narrowed to TLS 1.2 and the listed ECDHE and DHE suites using AES-GCM
     * or ChaCha20-Poly1305. Since it is the only spec given, cleartext HTTP is refused, and a
     * server that offers neither TLS 1.2 nor one of these suites fails the handshake.
     */
    final OkHttpClient createHttpClient() {
        ConnectionSpec spec = ConnectionSpec.MODERN_TLS;
        // 支持TLS1.2即可
        spec = new ConnectionSpec.Builder(spec)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_128_GCM_SHA256
                )
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(spec));
        // The interceptor is read from the singleton when the client is built, so setInterceptor
        // affects only clients built afterwards.
        if (getInstance().interceptor != null) {
            builder.addInterceptor(getInstance().interceptor);
        }
        return builder.build();
    }

    static String getTimestamp() {
        // Whole seconds since the epoch as a decimal string; for example, 1700000000123 ms becomes
        // "1700000000".
        return (int) (System.currentTimeMillis() / 1000) + "";
    }

    static String getMid() {
        // The mid parameter reuses the uuid value.
        return getUuid();
    }

    static String getNonce() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the nonce is a non-negative decimal
        // from 0 to 9223372036854775807; for instance, a raw -5 becomes 9223372036854775803.
        return String.valueOf(NONCE_RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /**
     * Each call draws a fresh timestamp and nonce, so two maps built one after the other can
     * differ in those two values.
     */
    final HashMap<String, String> buildBaseParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", getAppId());
        param.put("uuid", getUuid());
        param.put("timestamp", getTimestamp());
        param.put("nonce", getNonce());
        return param;
    }

    /**
     * Adds the stored user id and token to the base fields; signWithUser starts from this map.
     */
    final HashMap<String, String> buildUserParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", getAppId());
        param.put("uuid", getUuid());
        param.put("timestamp", getTimestamp());
        param.put("nonce", getNonce());
        param.put("userid", getUserId());
        param.put("token", getToken());
        return param;
    }

    /**
     * Same as buildUserParams but with the caller's uuid in place of the stored one;
     * signWithParams starts from this map.
     */
    final HashMap<String, String> buildUserParamsWithUuid(String uuid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", getAppId());
        param.put("uuid", uuid);
        param.put("timestamp", getTimestamp());
        param.put("nonce", getNonce());
        param.put("userid", getUserId());
        param.put("token", getToken());
        return param;
    }

    private void startLoginTask(String mobile, String code, String intl, String autoReg, IKGMusicHttpResp callback) {
        new LoginByVerifyCodeTask(this, mobile, code, intl, autoReg, callback).start();
    }

    /**
     * Puts "Connection: close" into the caller's map itself before copying every entry into a
     * header. The map passed in is therefore changed, and in the tasks the signed parameters,
     * signature and token included, also travel as headers.
     */
    final Headers buildHeaders(Map<String, String> body) {
        Headers.Builder builder = new Headers.Builder();
        body.put("Connection", "close");
        for (Object o : body.keySet().toArray()) {
            String key = o.toString();
            builder.add(key, body.get(key));
        }
        return builder.build();
    }

    public void fetchByIdAndPage(int id, int page, int pageSize, IKGMusicHttpResp callback) {
        new AlbumSongsTask(this, id, page, pageSize, callback).start();
    }

    public void fetchByNameRange(String keyword, int page, int pageSize, IKGMusicHttpResp callback) {
        new AlbumSearchTask(this, keyword, page, pageSize, callback).start();
    }

    public void fetchByIntTriple(int specialId, int page, int pageSize, IKGMusicHttpResp callback) {
        // SpecialSongTask takes page and pageSize before specialId, so the arguments are reordered
        // here.
        new SpecialSongTask(this, page, pageSize, specialId, callback).start();
    }

    public void fetchSongsRange(String albumInfo, int page, int pageSize, IKGMusicHttpResp callback) {
        new SpecialSearchTask(this, albumInfo, page, pageSize, callback).start();
    }

    public void fetchMain(IKGMusicHttpResp callback) {
        new CategoryListTask(this, callback).start();
    }

    /**
     * Answers synchronously on the caller's thread from this object's userInfo, with no network
     * request.
     */
    public void fetchCachedLogin(String autoLogin, String rate, IKGMusicHttpResp callback) {
        if (userInfo != null) {
            callback.onSuccess(userInfo);
        } else {
            callback.onFail("no login!");
        }
    }

    public void fetchSession(IKGMusicHttpResp callback) {
        new CloudListGetTask(this, callback).start();
    }

    public void fetchUserRecords(IKGMusicHttpResp callback) {
        // Only the empty string is rejected here, before any thread starts, because "".equals
        // returns false for null.
        if ("".equals(getUserId())) {
            callback.onFail("userid is empty!");
            return;
        }
        new UserRecordTask(this, callback).start();
    }

    public void fetchRecord(IKGMusicHttpResp callback) {
        new RecommendFmListTask(this, callback).start();
    }

    public void fetchByNameWindow(String keyword, int page, int pageSize, IKGMusicHttpResp callback) {
        new SongSearchTask(this, keyword, page, pageSize, callback).start();
    }

    public void fetchByNameOnly(String name, IKGMusicHttpResp callback) {
        new SongInfoTask(this, name, callback).start();
    }

    /**
     * 重置下页面数据
     *
     * @param autoLogin
     * @param callback
     */
    public void resetAndFetch(String autoLogin, IKGMusicHttpResp callback) {
        // Resets this object's paging fields to their starting values before the cloud-list
        // request starts; LikedSongsPageLoader, given this object and the caller's callback, then
        // serves as the callback for that request.
        pageIndex = 1;
        loading = false;
        lastId = -1;
        threshold = 100;
        results = new JSONArray();
        fetchSession(new LikedSongsPageLoader(this, autoLogin, callback));
    }

    public void fetchSessionData(IKGMusicHttpResp callback) {
        new RankListTask(this, callback).start();
    }

    public void fetchRankedPage(int rankId, int param, int page, int pageSize, IKGMusicHttpResp callback) {
        new RankSongTask(this, rankId, param, page, pageSize, callback).start();
    }

    public void fetchListPage(int listId, int type, int page, int pageSize, IKGMusicHttpResp callback) {
        new CloudListFetchTask(this, listId, type, page, pageSize, callback).start();
    }

    public void fetchById(int id, IKGMusicHttpResp callback) {
        new CloudSongDeleteTask(this, id, callback).start();
    }

    public void fetchByIdAlt(int id, IKGMusicHttpResp callback) {
        new AlbumInfoTask(this, id, callback).start();
    }

    public void fetchWithTwoArgs(String userId, String token, IKGMusicHttpResp callback) {
        new TokenLoginTask(this, userId, token, callback).start();
    }

    public void fetchRecords(IKGMusicHttpResp callback) {
        new PrivilegeTask(this, callback).start();
    }

    public void fetchWithOffset(int type, int page, int pageSize, IKGMusicHttpResp callback) {
        new CategorySpecialTask(this, type, page, pageSize, callback).start();
    }

    public void fetchByIdAndCount(int page, int pageSize, IKGMusicHttpResp callback) {
        new SpecialCategoryTask(this, page, pageSize, callback).start();
    }

    public void fetchByName(String evType, IKGMusicHttpResp callback) {
        new ActivateTask(this, evType, callback).start();
    }

    public void fetchUserData(String mobile, IKGMusicHttpResp callback) {
        new SendMobileCodeTask(this, mobile, callback).start();
    }

    public void fetchByNamePair(String code, String type, IKGMusicHttpResp callback) {
        new LicenseActivateTask(this, code, type, callback).start();
    }

    public void fetchUserInfo(String userId, String token, IKGMusicHttpResp callback) {
        new GetUserInfoTask(this, userId, token, callback).start();
    }

    public void fetchByPair(String name, String cloudId, IKGMusicHttpResp callback) {
        // ActivateForUserTask takes cloudId before name, the reverse of this method's order.
        new ActivateForUserTask(this, cloudId, name, callback).start();
    }

    public void fetchByNameTriple(String code, String type, String userId, IKGMusicHttpResp callback) {
        // LicenseActivateForUserTask takes userId before type.
        new LicenseActivateForUserTask(this, code, userId, type, callback).start();
    }

    public void fetchByTriple(String hash, String id, String timestamp, IKGMusicHttpResp callback) {
        new CloudListAddSongTask(this, hash, id, timestamp, callback).start();
    }

    public void fetchByNameAndKey(String keyword, int duration, String key, IKGMusicHttpResp callback) {
        new LyricSearchTask(this, keyword, duration, key, callback).start();
    }

    public void submitList(ArrayList listToken, IKGMusicHttpResp callback) {
        new ResourcePrivilegeTask(this, listToken, callback).start();
    }

    public void searchLyricsByKeyword(String imgId, int sourceIndex, int type, IKGMusicHttpResp callback) {
        new LyricKeywordSearchTask(this, imgId, sourceIndex, type, callback).start();
    }

    public void fetchByNameAlt(String autoLogin, IKGMusicHttpResp callback) {
        new PrivilegeByUserTask(this, autoLogin, callback).start();
    }

    public void loginWithMode(String code, String intl, String autoLogin, IKGMusicHttpResp callback) {
        // Arguments shift by position: code fills startLoginTask's mobile slot, intl its code
        // slot, the fixed "1" its intl slot and autoLogin its autoReg slot.
        startLoginTask(code, intl, "1", autoLogin, callback);
    }

    public void loginWithFlag(String code, String intl, boolean autoLogin, IKGMusicHttpResp callback) {
        // code and intl fill the mobile and code slots, the flag becomes "1" or "0" in the intl
        // slot, and autoReg is fixed at "0".
        startLoginTask(code, intl, autoLogin ? "1" : "0", "0", callback);
    }

    public void loginWithCredentials(String code, String thirdToken, String quickToken, String timestamp, IKGMusicHttpResp callback) {
        new AppAuthTask(this, timestamp, code, thirdToken, quickToken, callback).start();
    }

    /**
     * Opens the VIP page inside the music app through its URI scheme.
     *
     * @param context activity context
     * @param userId  user id passed to the page
     * @return false if the request could not be built or no app could open it
     */
    public boolean openVipPage(Context context, String userId) {
        // Starts true and is cleared by any caught failure.
        boolean startRet = true;
        JSONObject obj = new JSONObject();
        try {
            // URLEncoder.encode declares UnsupportedEncodingException, an IOException subtype,
            // which is why IOException is caught below.
            obj.put("url", URLEncoder.encode("http://m.music.example/vip/v2/vip.html", "UTF-8"));
            obj.put("title", URLEncoder.encode("开通会员服务", "UTF-8"));
            obj.put("openType", 1);
            obj.put("cmd", 303);
            obj.put("userid", userId);
            // Only url and title are percent-encoded; the surrounding JSON, quotes and braces
            // included, is appended to the scheme URI as raw text.
            Uri uri = Uri.parse("kugou://start.weixin?" + ("{\"cmd\":303,\"jsonStr\":" + obj.toString() + "}"));
            // With no app registered for the scheme, startActivity throws
            // ActivityNotFoundException, which is caught below to return false.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (JSONException | IOException | ActivityNotFoundException e) {
            e.printStackTrace();
            startRet = false;
        }
        return startRet;
    }
}
