/*
 * Exposes music-service login, catalogue, search and account calls, plus WeChat mini-program
 * helpers, to React Native under the name "KuGou". Every method first gets the shared
 * KuGouSdkManager singleton. Most of them then check the promise and arguments, and call
 * KGMusicSDK.sharedInstance() with a callback object that holds both the manager and the promise,
 * so the promise is settled later when the SDK answers. Quick login and canQuickLogin need the
 * manager's activity field to be set beforehand. The WeChat methods overwrite the manager's shared
 * context and wxApi fields on every call. Failures show up either as early rejections or as
 * resolved sentinel values such as -3, -1 or false, depending on the method.
 */
package com.huawei.hilink.kugou.bridge;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.permission.PermissionActivity;
import com.huawei.hilink.kugou.R;
import com.zaltatro.kgmusicsdk.KGMusicMediaType;
import com.zaltatro.kgmusicsdk.KGMusicSDK;
import com.zaltatro.kgmusicsdk.KGMusicSearchType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppSettingsHelper;
import app.core.JsonUtils;
import app.core.KuGouSdkManager;
import app.core.LifecycleCallback;
import app.core.AppLogger;
import app.core.PermissionGuideDialogs;
import app.core.PermissionUtils;
import app.core.VerifyCodeCallback;
import app.core.MobileLoginCallback;
import app.core.MultiMobileLoginCallback;
import app.core.TokenLoginCallback;
import app.core.QuickLoginLifecycle;
import app.core.QuickLoginPermissionCallback;
import app.core.QuickLoginTokenCallback;
import app.core.SpecialDetailCallback;
import app.core.MediaHotSpecialCallback;
import app.core.RankDetailCallback;
import app.core.MediaCallback;
import app.core.UserInfoCallback;
import app.core.AlbumDetailCallback;
import app.core.VipCheckCallback;
import app.core.SongInfoCallback;
import app.core.SearchCallback;

/**
 * The module instance itself keeps no state; login and session data are read from and written to
 * the KuGouSdkManager singleton.
 */
public class KuGouModule extends ReactContextBaseJavaModule {
    /**
     * Only initSdkWithToken logs with this tag; the other methods log with KuGouSdkManager.logTag.
     */
    private static final String TAG = KuGouModule.class.getSimpleName();
    /**
     * Built with the React context; the inherited context is never used by the methods below,
     * which all go through KuGouSdkManager.
     */
    public KuGouModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 获取酷狗验证码
     *
     * @param phoneNum 手机号
     * @param promise 返回值
     */
    @ReactMethod
    public static void requestKuGouVerifyCode(String phoneNum, Promise promise) {
        // The promise is not checked here; the verify-code result reaches JS only through
        // VerifyCodeCallback, which receives the manager and the promise.
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        KGMusicSDK.sharedInstance().requestVerifyCode(phoneNum, new VerifyCodeCallback(module, promise));
    }

    /**
     * 使用手机号登录
     *
     * @param phoneNum 手机号码
     * @param verifyCode 验证码
     * @param userAgreement 是否同意协议
     * @param promise 返回值
     */
    @ReactMethod
    public static void loginKuGouWithMobile(String phoneNum, String verifyCode, boolean userAgreement,
        Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        // With no promise there is nothing to report to, so the call only logs and returns without
        // touching the SDK.
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, " loginWithMobile promise is null ");
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so a missing or blank phone number or
        // code is rejected before any SDK request is made.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(verifyCode)) {
            AppLogger.warnLog(KuGouSdkManager.logTag, " loginWithMobile parameters is null ");
            promise.reject(new Throwable("loginWithMobile parameters is null"));
            return;
        }
        // userAgreement is passed to the SDK unchanged; this method does not check that it is
        // true.
        KGMusicSDK.sharedInstance().loginWithMobile(phoneNum, verifyCode, userAgreement,
            new MobileLoginCallback(module, promise));
    }

    /**
     * 使用手机号登录(处理一个手机号绑定多个用户的情况)
     *
     * @param phoneNum 手机号
     * @param verifyCode 验证码
     * @param pickNo 需要选择的编号
     * @param promise 返回值
     */
    @ReactMethod
    public static void loginWithMobileSupportMulti(String phoneNum, String verifyCode, String pickNo, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, " loginWithMobileSupportMulti promise is null ");
            return;
        }
        // Unlike single-account login, the pick number must also be non-empty, because it selects
        // one of several accounts bound to the same phone number.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(pickNo)) {
            AppLogger.warnLog(KuGouSdkManager.logTag, " loginWithMobileSupportMulti parameters is null ");
            promise.reject(new Throwable("loginWithMobileSupportMulti parameters is null"));
            return;
        }
        KGMusicSDK.sharedInstance().loginWithMobileSupportMulti(phoneNum, verifyCode, pickNo,
            new MultiMobileLoginCallback(module, promise));
    }

    /**
     * 获取酷狗用户token进行登录
     *
     * @param userId 用户ID
     * @param token 用户token
     * @param promise 返回值
     */
    @ReactMethod
    public static void loginKuGouWithToken(String userId, String token, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "loginWithToken promise is null");
            return;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            promise.reject(new Throwable("userId or token is null"));
            return;
        }
        // TokenLoginCallback settles the promise once the SDK reports the token login result.
        KGMusicSDK.sharedInstance().loginWithToken(userId, token, new TokenLoginCallback(module, promise));
    }

    /**
     * 一键登录
     *
     * @param promise 返回值
     */
    @ReactMethod
    public static void quickLogin(Promise promise) {
        KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "quickLogin promise is null");
            return;
        }
        // A missing activity is resolved with -3 rather than rejected, so JS has to check the
        // numeric result and not only catch errors.
        if (module.activity == null) {
            promise.resolve(-3);
            return;
        }
        // When permission reasons are not supported and storage is not yet granted, an explanation
        // dialog is shown first, and QuickLoginLifecycle receives its lifecycle events with the
        // promise; the method returns without requesting the permission itself.
        if (!AppSettingsHelper.isPermissionReasonSupported()
            && !JsonUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, module.activity)) {
            PermissionGuideDialogs.explainPermission(module.activity,
                module.activity.getString(R.string.permission_storage),
                module.activity.getString(R.string.permission_storage_effect), new QuickLoginLifecycle(module,
                    promise));
            return;
        }
        Activity activity = module.activity;
        LifecycleCallback callback = new QuickLoginPermissionCallback(module, promise);
        // If storage permission is already held, callback.onStop() is invoked directly. This runs
        // the same continuation that PermissionActivity would otherwise trigger, without showing
        // the request screen.
        if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.onStop();
            return;
        }
        // Otherwise PermissionActivity asks for storage access and later invokes the
        // QuickLoginPermissionCallback, which owns the promise from then on.
        PermissionActivity.requestPermissionsWithCallback(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            callback);
    }

    /**
     * 判断能否一键登录
     *
     * @param promise 返回值
     */
    @ReactMethod
    public static void canQuickLogin(Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "canQuickLoginKugou promise is null");
            return;
        }
        // Unlike quickLogin, which resolves -3, a missing activity here is a rejection.
        if (module.activity == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "canQuickLoginKugou Activity is null");
            promise.reject(new Throwable("canQuickLoginKugou Activity is null"));
            return;
        }
        String appName = module.activity.getString(R.string.app_name);
        // Resolves with whatever canQuickLogin returns for the fixed callback URI and the app's
        // display name; there is no separate failure path.
        promise.resolve(KGMusicSDK.sharedInstance().canQuickLogin(module.activity, "smartspeaker://smartspeaker.example",
            appName));
    }

    /**
     * 使用token初始化sdk
     *
     * @param token 用户token
     * @param userId 用户ID
     * @param promise 返回值
     */
    @ReactMethod
    public static void initSdkWithToken(String token, String userId, Promise promise) {
        if (promise == null) {
            AppLogger.warnLog(TAG, "initSdkWithToken promise is null");
            return;
        }
        // No argument checks are made; the return value of initSdk, for any token or userId
        // including null, is handed straight to JS.
        promise.resolve(KuGouSdkManager.getInstance().initSdk(token, userId));
    }

    /**
     * 使用token一键登录
     *
     * @param token 一键登录token
     * @param promise 返回值
     */
    @ReactMethod
    public static void loginWithQuickLoginToken(String token, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "loginWithQuickLoginToken promise is null");
            return;
        }
        // The token is checked before the activity, so an empty token rejects with "token is null"
        // even when no activity is set.
        if ((TextUtils.isEmpty(token))) {
            promise.reject(new Throwable("token is null"));
            return;
        }
        // The SDK call below needs the activity, so without one the promise is rejected as
        // "context is null".
        if (module.activity == null) {
            promise.reject(new Throwable("context is null"));
            return;
        }
        KGMusicSDK.sharedInstance().loginWithQuickLoginToken(module.activity, token,
            new QuickLoginTokenCallback(module, promise));
    }

    /**
     * 获取推荐列表
     *
     * @param musicMediaType 推荐类型
     * @param promise 返回值
     */
    @ReactMethod
    public static void requestMedia(int musicMediaType, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "requestMedia promise is null");
            return;
        }
        KGMusicMediaType mediaType = null;
        // Maps the JS integer to an SDK media type: 1 RecommendFM, 2 HotSpecial, 4 Rank, 5
        // DailyRecommend, 6 CloudList. Any other value, for example 3 or 0, leaves mediaType null
        // and falls through to the rejection below.
        switch (musicMediaType) {
            case 2:
                mediaType = KGMusicMediaType.KGMusicMediaTypeHotSpecial;
                break;
            case 4:
                mediaType = KGMusicMediaType.KGMusicMediaTypeRank;
                break;
            case 1:
                mediaType = KGMusicMediaType.KGMusicMediaTypeRecommendFM;
                break;
            case 6:
                mediaType = KGMusicMediaType.KGMusicMediaTypeCloudList;
                break;
            case 5:
                mediaType = KGMusicMediaType.KGMusicMediaTypeDailyRecommend;
                break;
            default:
                break;
        }
        if (mediaType == null) {
            promise.reject(new Throwable("musicMediaType is null"));
            return;
        }
        // The original integer is passed to MediaCallback as well as the enum, so the callback can
        // tell which request its result belongs to.
        KGMusicSDK.sharedInstance().requestMedia(mediaType, new MediaCallback(module, promise, musicMediaType));
    }

    /**
     * 获取热门专辑详情
     *
     * @param musicMediaType 推荐类型
     * @param mtype 专辑类型
     * @param promise 返回值
     */
    @ReactMethod
    public static void mediaHotSpecial(int musicMediaType, int mtype, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        // Neither the promise nor the arguments are checked; both integers go to the SDK
        // unchanged.
        KGMusicSDK.sharedInstance().requestMediaHotSpecial(musicMediaType, mtype, new MediaHotSpecialCallback(module,
            promise));
    }

    /**
     * 专辑详情
     *
     * @param mediaId 专辑id
     * @param musicMediaType 推荐类型
     * @param mtype 专辑类型
     * @param promise 返回值
     */
    @ReactMethod
    public static void requestSpecialDetail(int mediaId, int musicMediaType, int mtype, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        // Like mediaHotSpecial, this passes the IDs through unchecked and relies on
        // SpecialDetailCallback to settle the promise.
        KGMusicSDK.sharedInstance().requestSpecialDetailWithSpecialID(mediaId, musicMediaType, mtype,
            new SpecialDetailCallback(module, promise));
    }

    /**
     * 排行榜详情
     *
     * @param mediaId 专辑id
     * @param musicMediaType 推荐类型
     * @param mtype 专辑类型
     * @param page 页码
     * @param promise 返回值
     */
    @ReactMethod
    public static void requestRankDetail(int mediaId, int musicMediaType, int mtype, int page, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        // page is passed through as given; any bounds checking is left to the SDK.
        KGMusicSDK.sharedInstance().requestRankDetailWithRankID(mediaId, musicMediaType, mtype, page,
            new RankDetailCallback(module, promise));
    }

    /**
     * 歌曲详情
     *
     * @param hash 歌曲hash
     * @param promise 返回值
     */
    @ReactMethod
    public static void fetchSongInfo(String hash, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "fetchSongInfo promise is null");
            return;
        }
        // An empty or null song hash is rejected before any SDK lookup.
        if (TextUtils.isEmpty(hash)) {
            promise.reject(new Throwable("hash is null"));
            return;
        }
        KGMusicSDK.sharedInstance().fetchSongInfo(hash, new SongInfoCallback(module, promise));
    }

    /**
     * 搜索功能
     *
     * @param mtype 搜索类型
     * @param keyword 搜索关键字
     * @param page 页码
     * @param pagesize 每页条目数
     * @param promise 返回值
     */
    @ReactMethod
    public static void search(int mtype, String keyword, int page, int pagesize, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "search promise is null");
            return;
        }
        KGMusicSearchType searchType = null;
        // Only 1 (single song) and 2 (album) are accepted. For example, mtype 3 with keyword "abc"
        // leaves searchType null and is rejected by the check below.
        switch (mtype) {
            case 1:
                searchType = KGMusicSearchType.KGMusicSearchTypeSingleSong;
                break;
            case 2:
                searchType = KGMusicSearchType.KGMusicSearchTypeAlbum;
                break;
            default:
                break;
        }
        // A missing keyword and an unsupported type share one rejection message, so JS cannot tell
        // them apart from the error text.
        if (TextUtils.isEmpty(keyword) || searchType == null) {
            promise.reject(new Throwable("keyWord or musicType is null"));
            return;
        }
        KGMusicSDK.sharedInstance().search(searchType, keyword, page, pagesize, new SearchCallback(module, promise));
    }

    /**
     * 获取专辑歌曲列表
     *
     * @param albumID 专辑id
     * @param page 页码
     * @param pagesize 每页条目数
     * @param promise 返回值
     */
    @ReactMethod
    public static void fetchAlbumDetail(int albumID, int page, int pagesize, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        // Album ID, page and page size reach the SDK without checks, and AlbumDetailCallback
        // settles the promise.
        KGMusicSDK.sharedInstance().fetchAlbumDetail(albumID, page, pagesize, new AlbumDetailCallback(module, promise));
    }

    /**
     * 判断酷狗用户是不是vip
     *
     * @param userId 用户id
     * @param token 用户token
     * @param promise 返回值
     */
    @ReactMethod
    public static void checkKuGouUserIsVip(String userId, String token, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "checkKuGouUserIsVip promise is null");
            return;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            promise.reject(new Throwable("token or userId is null"));
            return;
        }
        // isVIP takes the token first and the userId second, the reverse of the JS argument order.
        KGMusicSDK.sharedInstance().isVIP(token, userId, new VipCheckCallback(module, promise));
    }

    /**
     * 根据token获取用户信息
     *
     * @param token 用户token
     * @param userId 用户id
     * @param promise 返回值
     */
    @ReactMethod
    public static void fetchUserInfo(String token, String userId, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, " fetchUserInfo promise is null ");
            return;
        }
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            promise.reject(new Throwable("token or userId is null"));
            return;
        }
        // fetchUserInfo takes userId first, so both values are swapped relative to this method's
        // parameters.
        KGMusicSDK.sharedInstance().fetchUserInfo(userId, token, new UserInfoCallback(module, promise));
    }

    /**
     * 拉起酷狗小程序
     *
     * @param miniProgramInfo 小程序信息
     * @param promise 返回值
     */
    @ReactMethod
    public void jumpToMiniKugou(ReadableMap miniProgramInfo, Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (miniProgramInfo == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "pull weixin kugou response is null..");
            promise.reject(new Throwable("pull weixin kugou response is null.."));
            return;
        }
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "pull weixin kugou promise is null..");
            return;
        }
        // Replaces the manager's shared context and WeChat API object on every call, so any other
        // code reading those fields sees the newest instance.
        module.context = BaseApplication.getAppContext();
        module.wxApi = WXAPIFactory.createWXAPI(module.context, KuGouSdkManager.getAppId(), true);

        // WeChat being absent or the API failing to build is resolved with -1, not rejected.
        if (module.wxApi == null || !module.wxApi.isWXAppInstalled()) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "not install weixin..");
            promise.resolve(-1);
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The mini-program user name and path come from the JS map keys "req_name" and "req_path".
        req.userName = miniProgramInfo.getString("req_name");
        req.path = miniProgramInfo.getString("req_path");
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        module.wxApi.sendReq(req);
        AppLogger.infoLog(KuGouSdkManager.logTag, "jump to kugou mini program");
        // Resolves 0 as soon as the request is sent; it does not wait for any reply from WeChat.
        promise.resolve(0);
    }

    /**
     * 获取已注册的uuid
     *
     * @param promise 返回结果
     */
    @ReactMethod
    public void getRegisterUuid(Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        if (promise == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "getRegisterUuid promise is null");
            return;
        }
        // requestId must already have been stored on the manager; an empty value rejects instead
        // of resolving an empty string.
        if (TextUtils.isEmpty(module.requestId)) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "mUuid is not registered");
            promise.reject(new Throwable("mUuid is not registered"));
            return;
        }
        promise.resolve(module.requestId);
    }

    /**
     * 获取请求头
     *
     * @param readableMap 请求参数
     * @param promise promise
     */
    @ReactMethod
    public void getHeaderForRequest(ReadableMap readableMap, Promise promise) {
        // The returned instance is discarded; the static helper receives the map and the promise
        // and settles the promise itself.
        KuGouSdkManager.getInstance();
        KuGouSdkManager.getHeaderForRequest(readableMap, promise);
    }

    /**
     * 判断能否一键免登
     *
     * @param promise 返回给前端的参数
     */
    @ReactMethod
    public void canQuickWechatLogin(Promise promise) {
        final KuGouSdkManager module = KuGouSdkManager.getInstance();
        module.context = BaseApplication.getAppContext();
        // The context is assigned before the promise check, so the manager's shared context is
        // overwritten even when the call ends early.
        if (promise == null || module.context == null) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "canQuickWechatLogin promise or context is null");
            if (promise != null) {
                promise.reject(new Throwable("canQuickWechatLogin promise or context is null"));
            }
            return;
        }
        module.wxApi = WXAPIFactory.createWXAPI(module.context, KuGouSdkManager.getAppId(), true);
        // Reports availability as a boolean: false when WeChat is missing or the API could not be
        // created, true otherwise.
        if (module.wxApi == null || !module.wxApi.isWXAppInstalled()) {
            AppLogger.warnLog(KuGouSdkManager.logTag, "not install weixin..");
            promise.resolve(false);
            return;
        }
        promise.resolve(true);
    }

    @Override
    public String getName() {
        // JS reaches these methods under this name in React Native's native module registry.
        return "KuGou";
    }
}
