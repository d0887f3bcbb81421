package com.zaltatro.kgmusicsdk;

import android.content.Context;

import com.zaltatro.common.MusicSdkClient;
import com.zaltatro.common.QuickLoginHelper;

/**
 * Entry point of the music SDK. Registration stores the app and user identity in the shared
 * MusicSdkClient; each request runs one signed request task of com.zaltatro.common, which answers
 * through the given IKGMusicHttpResp on its own thread.
 */
public class KGMusicSDK {
    private static volatile KGMusicSDK instance = null;

    private final QuickLoginHelper quickLoginHelper = new QuickLoginHelper();

    private KGMusicSDK() {
    }

    public static KGMusicSDK sharedInstance() {
        if (instance == null) {
            synchronized (KGMusicSDK.class) {
                if (instance == null) {
                    instance = new KGMusicSDK();
                }
            }
        }
        return instance;
    }

    private static MusicSdkClient client() {
        return MusicSdkClient.getInstance();
    }

    /**
     * Registers the app and, when known, the logged-in user; every later request is signed with
     * these values.
     *
     * @param appId app id given by the music service
     * @param appKey app secret, signs the requests
     * @param uuid device id of this install
     * @param token user token, empty before login
     * @param userId user id, empty before login
     */
    public void registerWithAppID(String appId, String appKey, String uuid, String token, String userId) {
        MusicSdkClient client = client();
        client.setAppId(appId);
        client.setAppKey(appKey);
        client.setUuid(uuid);
        client.setToken(token);
        client.setUserId(userId);
    }

    public void requestVerifyCode(String mobile, IKGMusicHttpResp callback) {
        client().fetchUserData(mobile, callback);
    }

    public void loginWithMobile(String mobile, String code, boolean supportMulti, IKGMusicHttpResp callback) {
        client().loginWithFlag(mobile, code, supportMulti, callback);
    }

    /**
     * Login for a mobile number bound to several accounts; pickNo names the account to use.
     */
    public void loginWithMobileSupportMulti(String mobile, String code, String pickNo, IKGMusicHttpResp callback) {
        client().loginWithMode(mobile, code, pickNo, callback);
    }

    public void loginWithToken(String userId, String token, IKGMusicHttpResp callback) {
        client().fetchWithTwoArgs(userId, token, callback);
    }

    public boolean canQuickLogin(Context context, String uri, String appName) {
        return quickLoginHelper.isQuickLoginSupported(context, uri, appName);
    }

    /**
     * Starts the quick login in the music app.
     *
     * @return 0 if started, -1 if the installed music app cannot do it
     */
    public int quickLogin(Context context, String uri, String appName) {
        return quickLoginHelper.startQuickLogin(context, uri, appName);
    }

    /**
     * Logs in with the token the music app handed back after a quick login.
     */
    public void loginWithQuickLoginToken(Context context, String token, IKGMusicHttpResp callback) {
        quickLoginHelper.quickLogin(context, token, callback);
    }

    public void requestMedia(KGMusicMediaType mediaType, IKGMusicHttpResp callback) {
        switch (mediaType) {
            case KGMusicMediaTypeRecommendFM:
                client().fetchRecord(callback);
                break;
            case KGMusicMediaTypeHotSpecial:
                client().fetchMain(callback);
                break;
            case KGMusicMediaTypeRank:
                client().fetchSessionData(callback);
                break;
            case KGMusicMediaTypeDailyRecommend:
                client().fetchUserRecords(callback);
                break;
            case KGMusicMediaTypeCloudList:
                client().fetchSession(callback);
                break;
            default:
                callback.onFail("unknown media type");
                break;
        }
    }

    public void requestMediaHotSpecial(int page, int pageSize, IKGMusicHttpResp callback) {
        client().fetchByIdAndCount(page, pageSize, callback);
    }

    public void requestSpecialDetailWithSpecialID(int specialId, int page, int pageSize, IKGMusicHttpResp callback) {
        client().fetchByIntTriple(specialId, page, pageSize, callback);
    }

    public void requestRankDetailWithRankID(int rankId, int page, int pageSize, int rankType,
        IKGMusicHttpResp callback) {
        client().fetchRankedPage(rankId, rankType, page, pageSize, callback);
    }

    public void fetchSongInfo(String hash, IKGMusicHttpResp callback) {
        client().fetchByNameOnly(hash, callback);
    }

    public void search(KGMusicSearchType searchType, String keyword, int page, int pageSize,
        IKGMusicHttpResp callback) {
        if (searchType == KGMusicSearchType.KGMusicSearchTypeAlbum) {
            client().fetchByNameRange(keyword, page, pageSize, callback);
        } else {
            client().fetchByNameWindow(keyword, page, pageSize, callback);
        }
    }

    public void fetchAlbumDetail(int albumId, int page, int pageSize, IKGMusicHttpResp callback) {
        client().fetchByIdAndPage(albumId, page, pageSize, callback);
    }

    /**
     * Asks for the privileges (VIP state) of the user holding this token.
     */
    public void isVIP(String token, String userId, IKGMusicHttpResp callback) {
        MusicSdkClient client = client();
        client.setToken(token);
        client.setUserId(userId);
        client.fetchRecords(callback);
    }

    public void fetchUserInfo(String userId, String token, IKGMusicHttpResp callback) {
        client().fetchUserInfo(userId, token, callback);
    }
}
