/*
 * Wraps the KGMusicSDK singleton so a React Native module can drive it and receive each
 * callback-style HTTP response as a settled Promise. initSdk stores the context and registers the
 * SDK with a fixed app ID, a secret that is decrypted and then Base64-decoded, and a fresh UUID.
 * initSdkWithToken repeats that registration with a token and user id. The login methods validate
 * their input, call the SDK and pass each success to registerKuGouSdk, while the content queries
 * map integer codes to SDK enums and share handleSuccessJsonResult. quickLogin reads the context
 * saved by initSdk, so initSdk must run first; the token and user id setters only hold values for
 * callers and no other method here reads them.
 */
package com.huawei.hilink.kugou.manager;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.util.DomainManagerUtils;
import com.huawei.hilink.common.util.JsonConvert;
import com.huawei.hilink.kugou.R;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;
import com.zaltatro.kgmusicsdk.KGMusicMediaType;
import com.zaltatro.kgmusicsdk.KGMusicSDK;
import com.zaltatro.kgmusicsdk.KGMusicSearchType;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import util.Base64Helper;
import util.CodecException;
import util.LogUtil;
import util.StaticCodec;

/**
 * 酷狗RN 中间层Manager类
 */
public class KugouManager {
    /** 酷狗绑定时的专用ID */
    private static final String APP_ID = "2980";

    /** 酷狗提供SDK初始化失败码 */
    private static final int INIT_SDK_FAIL = -1;

    /** 酷狗提供SDK初始化成功码 */
    private static final int INIT_SDK_SUCCESS = 0;

    /** 酷狗提供SDK 不支持一键登录码值 */
    private static final int NOT_SUPPORT = -4;

    /** 其它原因导致失败 */
    private static final int OTHER_REASON = -3;

    /** MusicType 单曲*/
    private static final int SINGLE_SONG = 1;

    /** MusicType 专辑*/
    private static final int ALBUM = 2;

    /** musicMediaType 私人FM*/
    private static final int RECOMMENDFM = 1;

    /** musicMediaType 热门歌单*/
    private static final int HOT_SPECIAL = 2;

    /** musicMediaType 排行榜*/
    private static final int RANK = 4;

    /** musicMediaType 每日推荐*/
    private static final int DAILY_RECOMMEND = 5;

    /** musicMediaType 云盘歌单*/
    private static final int CLOUD_LIST = 6;

    /** 酷狗提供SDK一键登录提供的URL */
    private static final String QUICK_LOGIN_URL = "smartspeaker://com.huawei.smartspeaker";

    /** 酷狗提供SDK日志中调用的TAG */
    private static final String TAG = "KugouManager";

    /** 华为酷狗提供静态码值加密后的secrect */
    private static final String APP_KEY =
            DomainManagerUtils.getInstance().getCommonData("KUGOU_SDK_APP_SECRET");

    /** KugouManager单实例应用 */
    private static volatile KugouManager mInstance = null;

    /** 设置酷狗的token */
    private String mKuGouToken = "";

    /** 设置酷狗的UserId */
    private String mKuGouUserId = "";

    /** uuid */
    private String mUuid = "";

    /** 上下文 */
    private Context mContext = null;

    /**
     * KugouManager 构造函数
     */
    private KugouManager() {}

    /**
     * 获取KugouManager实例
     *
     * @return KugouManager
     */
    public static KugouManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance; the
        // volatile field makes the fully constructed object visible to other threads.
        if (mInstance == null) {
            synchronized (KugouManager.class) {
                if (mInstance == null) {
                    mInstance = new KugouManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置酷狗token
     *
     * @param kuGouToken String:酷狗token
     */
    public void setKugouToken(String kuGouToken) { mKuGouToken = kuGouToken; }

    /**
     * 设置酷狗userId
     *
     * @param kuGouUserId String:酷狗用户ID
     */
    public void setKugouUserId(String kuGouUserId) { mKuGouUserId = kuGouUserId; }

    /**
     * 获取酷狗token
     *
     * @return mKuGouToken String:酷狗token
     */
    public String getKugouToken() { return mKuGouToken; }

    /**
     * 获取酷狗userId
     *
     * @return mKuGouUserId String：酷狗userId
     */
    public String getKugouUserId() { return mKuGouUserId; }

    /**
     * 酷狗提供初始化Sdk
     */
    public void initSdk(Context context) {
        // The context is kept for quickLogin, which returns OTHER_REASON until this method has run
        // at least once.
        mContext = context;
        // Each init call makes a new random UUID and registers with it, so calling initSdk and
        // then initSdkWithToken registers two different UUIDs in turn.
        mUuid = UUID.randomUUID().toString();
        try {
            // secret经静态码值加密，使用前先解密
            KGMusicSDK.sharedInstance().registerWithAppID(
                    APP_ID, Base64Helper.decode(
                            StaticCodec.getInstance().getCodec().decrypt(APP_KEY)), mUuid, "", "");
        } catch (CodecException e) {
            // On a decrypt failure the error is only logged and the method returns normally;
            // mContext and mUuid have already been updated, but this call has not registered the
            // SDK.
            LogUtil.e(TAG, "init sdk failed, because static codec decrypt failed");
        }
    }

    /**
     * 使用token和userId初始化酷狗sdk
     *
     * @param token 酷狗sdk token
     * @param userId 酷狗sdk userId
     * @return 初始化成功与失败返回标识
     */
    public int initSdkWithToken(String token, String userId) {
        // A null or empty token or user id returns -1 before any UUID is made or the SDK is
        // touched, so mUuid keeps its previous value.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            return INIT_SDK_FAIL;
        }
        mUuid = UUID.randomUUID().toString();
        try {
            // Same registration as initSdk, but the token and user id take the place of the two
            // empty strings; mContext is not set here, so quickLogin still depends on initSdk.
            KGMusicSDK.sharedInstance().registerWithAppID(
                    APP_ID, Base64Helper.decode(StaticCodec.getInstance().getCodec().decrypt(APP_KEY)), mUuid, token, userId);
        } catch (CodecException e) {
            LogUtil.e(TAG, "init sdk with token failed, because static codec decrypt failed");
            return INIT_SDK_FAIL;
        }
        // 0 only means decryption succeeded and registerWithAppID returned without throwing; no
        // result from the SDK call is inspected.
        return INIT_SDK_SUCCESS;
    }

    /**
     * request校验码
     *
     * @param mobile 手机号
     * @param promise Promise
     */
    public void requestVerifyCode(String mobile, Promise promise) {
        // The mobile number is not checked here and goes to the SDK as given; the promise is
        // settled only inside the callback, by exactly one of resolve or reject.
        KGMusicSDK.sharedInstance().requestVerifyCode(mobile,
                new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.i(TAG, "requestVerifyCode onSuccess");
                        // A null response is rejected rather than resolved, so the JavaScript side
                        // receives either a converted object or an error, never null.
                        if (result == null) {
                            promise.reject(new Throwable("requestVerifyCode result is null"));
                            return;
                        }
                        try {
                            // JsonConvert turns the JSONObject into a value the React bridge can
                            // send; if that conversion throws a JSONException, the exception
                            // itself becomes the rejection reason.
                            Object jsonObj = JsonConvert.jsonToReactForSend(result);
                            promise.resolve(jsonObj);
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "data parse fail");
                            promise.reject(e);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.i(TAG, "requestVerifyCode onFail:", message);
                        promise.reject(new Throwable(message));
                    }
                });
    }

    /**
     * 手机号验证码登录
     *
     * @param userName 手机账号
     * @param code 验证码
     * @param isVip 是否VIP
     * @param promise Promise
     */
    public void loginWithMobile(String userName, String code, boolean isVip, final Promise promise) {
        // With no promise there is no way to report a result, so the method logs and returns
        // without calling the SDK.
        if (null == promise) {
            LogUtil.i(TAG, " loginWithMobile promise is null ");
            return;
        }

        // Both fields are checked before the network call, so empty input is rejected at once
        // instead of making a login request.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(code)) {
            LogUtil.i(TAG, " loginWithMobile parameters is null ");
            promise.reject(new Throwable("loginWithMobile parameters is null"));
            return;
        }

        KGMusicSDK.sharedInstance().loginWithMobile(userName, code, isVip,
                new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.i(TAG, "loginWithMobile onSuccess");
                        // Every login path in this class (mobile, multi, token, quick-login token)
                        // routes its success through registerKuGouSdk, so they all resolve the
                        // same way.
                        registerKuGouSdk(result, promise);
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.i(TAG, "loginWithMobile onFail:", message);
                        promise.reject(new Throwable(message));
                    }
                });
    }

    /**
     * 一次请求同时申请vip token和普通token
     *
     * @param userName 手机账号
     * @param code 验证码
     * @param vipType vip类型
     * @param promise Promise
     */
    public void loginWithMobileSupportMulti(
            String userName, String code, String vipType, final Promise promise) {
        if (null == promise) {
            LogUtil.i(TAG, " loginWithMobileSupportMulti promise is null ");
            return;
        }

        // Unlike loginWithMobile, this variant also requires a non-empty vipType, because the VIP
        // kind is sent as a string rather than a boolean.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(code) || TextUtils.isEmpty(vipType)) {
            LogUtil.i(TAG, " loginWithMobileSupportMulti parameters is null ");
            promise.reject(new Throwable("loginWithMobileSupportMulti parameters is null"));
            return;
        }

        KGMusicSDK.sharedInstance().loginWithMobileSupportMulti(userName, code, vipType,
                new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.i(TAG, "loginWithMobileSupportMulti onSuccess");
                        registerKuGouSdk(result, promise);
                    }

                    @Override
                    public void onFail(String message) {
                        LogUtil.i(TAG, "loginWithMobileSupportMulti onFail:", message);
                        promise.reject(new Throwable(message));
                    }
                });
    }

    /**
     * 调用token登录
     *
     * @param token 用户token
     * @param userId 用户userId
     * @param promise Promise
     */
    public void loginWithToken(String token, String userId, final Promise promise) {
        // Rejects with a single message when either credential is empty; the SDK is not called in
        // that case.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            promise.reject(new Throwable("userId or token is null"));
            return;
        }
        // The token and user id are passed straight through and are not stored in mKuGouToken or
        // mKuGouUserId by this method.
        KGMusicSDK.sharedInstance().loginWithToken(token, userId,
                new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.i(TAG, "loginWithToken onSuccess");
                        registerKuGouSdk(result, promise);
                    }

                    @Override
                    public void onFail(String s) {
                        LogUtil.i(TAG, "loginWithToken onFail:", s);
                        promise.reject(new Throwable(s));
                    }
                });
    }

    /**
     * 注册kugousdk相关信息处理
     *
     * @param result 返回结果
     * @param promise Promise
     */
    private void registerKuGouSdk(JSONObject result, Promise promise) {
        // Despite its name, this only converts the login response and settles the promise; it
        // neither calls registerWithAppID nor updates the stored token or user id, so registering
        // with a returned token needs a separate initSdkWithToken call.
        if (result == null) {
            promise.reject(new Throwable("result is null"));
            return;
        }
        try {
            Object jsonObj = JsonConvert.jsonToReactForSend(result);
            promise.resolve(jsonObj);
        } catch (JSONException e) {
            LogUtil.e(TAG, "data parse fail");
            promise.reject(e);
        }
    }

    /**
     * 酷狗一键登录
     *
     * @return 一键登录结果码
     */
    public int quickLogin() {
        // mContext stays null until initSdk has run, and in that case quick login reports -3
        // without asking the SDK.
        if (mContext == null) {
            return OTHER_REASON;
        }
        // The app name string resource is used as the agent name, and the same value is passed to
        // both canQuickLogin and quickLogin.
        String agentName = mContext.getString(R.string.app_name);
        // 判断是否支持一键登录
        boolean isQuickLogin =
                KGMusicSDK.sharedInstance().canQuickLogin(
                        mContext, QUICK_LOGIN_URL, agentName);
        LogUtil.i(TAG, "isQuickLogin", isQuickLogin);
        // When quick login is supported, the SDK's own result code is returned unchanged;
        // otherwise the method returns -4, so a caller can tell "unsupported" (-4) apart from "not
        // initialised" (-3).
        if (isQuickLogin) {
            return KGMusicSDK.sharedInstance().quickLogin(
                    mContext, QUICK_LOGIN_URL, agentName);
        } else {
            return NOT_SUPPORT;
        }
    }

    /**
     * 传入第三方的token，然后去SDK后台兑换相关token
     *
     * @param token 第三方返回的token
     * @param promise Promise
     */
    public void loginWithQuickLoginToken(String token, final Promise promise) {
        // The token received from the quick-login flow is exchanged through the SDK; an empty
        // token is rejected before any request is sent.
        if (TextUtils.isEmpty(token)) {
            promise.reject(new Throwable("token is null"));
            return;
        }
        KGMusicSDK.sharedInstance().loginWithQuickLoginToken(token,
                new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtil.i(TAG, "loginWithQuickLoginToken onSuccess");
                        registerKuGouSdk(result, promise);
                    }

                    @Override
                    public void onFail(String s) {
                        LogUtil.i(TAG, "loginWithQuickLoginToken onFail:", s);
                        promise.reject(new Throwable(s));
                    }
                });
    }

    /**
     * 获取免费内容数据
     *
     * @param musicType 歌类型
     * @param promise Promise
     */
    public void requestMedia(int musicType, final Promise promise) {
        // Maps the integer code to an SDK media type: 1 is FM, 2 is hot special, 4 is rank, 5 is
        // daily recommend and 6 is cloud list. These codes are separate from the search codes,
        // even though SINGLE_SONG and ALBUM reuse the values 1 and 2.
        KGMusicMediaType musicMediaType = null;
        switch (musicType) {
            case HOT_SPECIAL:
                musicMediaType = KGMusicMediaType.KGMusicMediaTypeHotSpecial;
                break;
            case CLOUD_LIST:
                musicMediaType = KGMusicMediaType.KGMusicMediaTypeCloudList;
                break;
            case DAILY_RECOMMEND:
                musicMediaType = KGMusicMediaType.KGMusicMediaTypeDailyRecommend;
                break;
            case RECOMMENDFM:
                musicMediaType = KGMusicMediaType.KGMusicMediaTypeRecommendFM;
                break;
            case RANK:
                musicMediaType = KGMusicMediaType.KGMusicMediaTypeRank;
                break;
            default:
                break;
        }
        // Any code not handled above, for example 3 or 0, leaves the type null and is rejected
        // here without a network request.
        if (musicMediaType == null) {
            promise.reject(new Throwable("musicMediaType is null"));
            return;
        }
        KGMusicSDK.sharedInstance().requestMedia(musicMediaType, new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject result) {
                handleSuccessJsonResult(result, promise);
            }

            @Override
            public void onFail(String message) {
                // The numeric media type is logged with the SDK message so that a failure can be
                // traced to the category that was requested.
                LogUtil.i(TAG, "requestMedia onFail:", message, "mediaType is:", musicType);
                promise.reject(new Throwable(message));
            }
        });
    }

    /**
     * 处理获取到的data,此data为jsonobject类型
     * @param result jsonobject
     * @param promise RN层要返回的promise对象
     */
    private void handleSuccessJsonResult(JSONObject result, final Promise promise) {
        // Shared by all the content and user queries; it has the same null check and conversion as
        // registerKuGouSdk, with its own log and error texts.
        if (result == null) {
            promise.reject(new Throwable("json result is null"));
            return;
        }

        try {
            Object jsonObj = JsonConvert.jsonToReactForSend(result);
            promise.resolve(jsonObj);
        } catch (JSONException e) {
            LogUtil.e(TAG, "json error");
            promise.reject(e);
        }
    }

    /**
     * 分页获取热门歌单
     *
     * @param begIdx 必须有的参数
     * @param promiseIdx 必须有的参数
     * @param promise Promise
     */
    public void requestMediaHotSpecial(int begIdx, int promiseIdx, final Promise promise) {
        // begIdx and promiseIdx are forwarded without any range checks, so the SDK alone decides
        // how they page the results.
        KGMusicSDK.sharedInstance().requestMediaHotSpecial(begIdx, promiseIdx,
                new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        handleSuccessJsonResult(result, promise);
                    }

                    @Override
                    public void onFail(String s) {
                        LogUtil.i(TAG, "requestMediaHotSpecial onFail:", s);
                        promise.reject(new Throwable(s));
                    }
                });
    }

    /**
     * 调用歌单ID请求对应歌单内容
     *
     * @param specialId 必须有的参数
     * @param begIdx 必须有的参数
     * @param promiseIdx 必须有的参数
     * @param promise Promise
     */
    public void requestSpecialDetailWithSpecialId(
            int specialId, int begIdx, int promiseIdx, final Promise promise) {
        // The special id and both paging values are passed straight to the SDK; this method does
        // no validation.
        KGMusicSDK.sharedInstance().requestSpecialDetailWithSpecialID(
                specialId, begIdx, promiseIdx, new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        handleSuccessJsonResult(result, promise);
                    }

                    @Override
                    public void onFail(String s) {
                        LogUtil.i(TAG, "requestSpecialDetailWithSpecialID onFail:", s);
                        promise.reject(new Throwable(s));
                    }
                });
    }

    /**
     * 调用排行榜ID请求对应排行榜歌单
     *
     * @param rankId 排行榜ID
     * @param begIdx 当前页
     * @param promiseIdx 分页
     * @param rangeId 范围ID
     * @param promise Promise
     */
    public void requestRankDetailWithRankId(
            int rankId, int begIdx, int promiseIdx, int rangeId, final Promise promise) {
        // rankId, begIdx, promiseIdx and rangeId are forwarded in this order and are not checked
        // here.
        KGMusicSDK.sharedInstance().requestRankDetailWithRankID(
                rankId, begIdx, promiseIdx, rangeId, new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        handleSuccessJsonResult(result, promise);
                    }

                    @Override
                    public void onFail(String s) {
                        LogUtil.i(TAG, "requestRankDetailWithRankID onFail:", s);
                        promise.reject(new Throwable(s));
                    }
                });
    }

    /**
     * 通过hash获取歌曲详情
     *
     * @param hash 歌曲的哈希值
     * @param promise Promise
     */
    public void fetchSongInfo(String hash, final Promise promise) {
        // An empty hash is rejected before the SDK lookup; a non-empty hash is sent as given.
        if (TextUtils.isEmpty(hash)) {
            promise.reject(new Throwable("hash is null"));
            return;
        }
        KGMusicSDK.sharedInstance().fetchSongInfo(hash, new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject result) {
                handleSuccessJsonResult(result, promise);
            }

            @Override
            public void onFail(String s) {
                LogUtil.i(TAG, "fetchSongInfo onFail:", s);
                promise.reject(new Throwable(s));
            }
        });
    }

    /**
     * 搜索歌曲/专辑
     *
     * @param musicType 歌类型
     * @param keyword 搜索的关键字
     * @param page 页码
     * @param pageSize 每页条数
     * @param promise Promise
     */
    public void search(
            int musicType, String keyword, int page, int pageSize, final Promise promise) {
        // Search has its own code space: 1 selects single songs and 2 selects albums, and any
        // other code leaves searchType null.
        KGMusicSearchType searchType = null;
        switch (musicType) {
            case SINGLE_SONG:
                searchType = KGMusicSearchType.KGMusicSearchTypeSingleSong;
                break;
            case ALBUM:
                searchType = KGMusicSearchType.KGMusicSearchTypeAlbum;
                break;
            default:
                break;
        }
        // One combined check with one message: for example, musicType 3 with keyword "abc" is
        // rejected here with "keyWord or musicType is null", even though the keyword is present.
        if (TextUtils.isEmpty(keyword) || searchType == null) {
            promise.reject(new Throwable("keyWord or musicType is null"));
            return;
        }
        // page and pageSize are not validated here; zero or negative values reach the SDK
        // unchanged.
        KGMusicSDK.sharedInstance().search(searchType, keyword, page, pageSize, new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject result) {
                handleSuccessJsonResult(result, promise);
            }

            @Override
            public void onFail(String s) {
                LogUtil.i(TAG, "search onFail:", s);
                promise.reject(new Throwable(s));
            }
        });
    }

    /**
     * 获取专辑详情
     *
     * @param bundleIdx 专辑Id
     * @param begIdx 当前页
     * @param promiseIdx 分页数
     * @param promise Promise
     */
    public void fetchAlbumDetail(
            int bundleIdx, int begIdx, int promiseIdx, final Promise promise) {
        // The album id and paging values are forwarded unchanged, and the result is converted
        // through handleSuccessJsonResult.
        KGMusicSDK.sharedInstance().fetchAlbumDetail(
                bundleIdx, begIdx, promiseIdx, new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        handleSuccessJsonResult(result, promise);
                    }

                    @Override
                    public void onFail(String s) {
                        LogUtil.i(TAG, "fetchAlbumDetail onFail:", s);
                        promise.reject(new Throwable(s));
                    }
                });
    }

    /**
     * 获取酷狗用户是否为VIP
     *
     * @param token 用户的token
     * @param userId 用户的userId
     * @param promise Promise
     */
    public void checkKuGouUserIsVip(String token, String userId, final Promise promise) {
        // Both credentials must be non-empty before the VIP check is sent.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            promise.reject(new Throwable("token or userId is null"));
            return;
        }
        // The SDK call takes userId before token, which is the reverse of this method's parameter
        // order, so the two are swapped here on purpose.
        KGMusicSDK.sharedInstance().isVIP(userId, token, new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(TAG, "checkKuGouUserIsVip onSuccess");
                handleSuccessJsonResult(result, promise);
            }

            @Override
            public void onFail(String s) {
                LogUtil.i(TAG, "checkKuGouUserIsVip onFail:", s);
                promise.reject(new Throwable(s));
            }
        });
    }

    /**
     * 获取详细的用户信息
     *
     * @param token 用户的token
     * @param userId 用户ID
     * @param promise Promise
     */
    public void fetchUserInfo(String token, String userId, final Promise promise) {
        // As in the mobile login methods, a null promise makes the method log and return early,
        // because there is nowhere to send the result.
        if (null == promise) {
            LogUtil.i(TAG, " fetchUserInfo promise is null ");
            return;
        }
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            promise.reject(new Throwable("token or userId is null"));
            return;
        }
        // As in checkKuGouUserIsVip, userId is passed before token to match the SDK's parameter
        // order.
        KGMusicSDK.sharedInstance().fetchUserInfo(userId, token, new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.i(TAG, "fetchUserInfo onSuccess");
                handleSuccessJsonResult(result, promise);
            }

            @Override
            public void onFail(String s) {
                LogUtil.i(TAG, "fetchUserInfo onFail:", s);
                promise.reject(new Throwable(s));
            }
        });
    }
}
