/*
 * Lazily created singleton that carries the music SDK setup plus static helpers around it.
 * getAppId decodes an id stored in a raw resource. initSdk registers the SDK with a decrypted
 * secret and a fresh request id. getHeaderForRequest signs a React Native map for a promise. This
 * class never assigns the public activity, wxApi and context fields; the quick-login classes read
 * activity from the instance they are given.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.kugou.R;
import com.zaltatro.kgmusicsdk.KGMusicSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class KuGouSdkManager {
    public static final String logTag = KuGouSdkManager.class.getSimpleName();

    private static final int appIdResId = R.raw.app_id;
    /**
     * Read once, when the class loads; the value stays encrypted until initSdk decrypts it for
     * each registration.
     */
    public static final String appSecret = ConfigManager.getInstance().getCommonData("KUGOU_SDK_APP_SECRET");

    private static final Object instanceLock = new Object();
    /**
     * volatile ensures that a thread seeing a non-null instance in the unlocked first check also
     * sees it fully constructed.
     */
    private static volatile KuGouSdkManager instance = null;

    private String userId = "";

    private String userToken = "";

    public String requestId="";

    public Activity activity = null;
    public IWXAPI wxApi = null;
    public Context context = null;

    private KuGouSdkManager() {
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static KuGouSdkManager getInstance() {
        if (null == instance) {
            synchronized (instanceLock) {
                if (null == instance) {
                    instance = new KuGouSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string when the resource map is null or decryption throws ConfigException.
     * It never returns null.
     */
    public static String getAppId() {
        Context context = BaseApplication.getAppContext();
        try {
            Map<String, String> mapJson = ResourceMapLoader.load(context, appIdResId);
            if (mapJson != null) {
                String baseToken = mapJson.get("app_id");
                return Base64Util2.decode(CodecManager.getInstance().getStaticCodec().decrypt(baseToken));
            }
            AppLogger.warnLog(logTag, "getAppId() mapJson is null");
        } catch (ConfigException exception) {
            AppLogger.errorLog(logTag, "getAppId occur exception..");
        }
        return "";
    }

    /**
     * Returns -1 when the URL or token is empty or the secret fails to decrypt, and 0 after
     * registration. A non-empty call replaces requestId with a new UUID even if decryption then
     * fails.
     */
    public final int initSdk(String baseUrl, String baseToken) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseToken)) {
            return -1;
        }
        requestId=UUID.randomUUID().toString();
        try {
            KGMusicSDK.sharedInstance().registerWithAppID("YOUR_KUGOU_APP_ID", Base64Util2.decode
                    (CodecManager.getInstance().getStaticCodec().decrypt(appSecret)),
                    requestId,
                    baseUrl,baseToken);
        } catch (ConfigException ce) {
            AppLogger.errorLog(logTag, "init sdk with token failed, because static codec decrypt failed");
            return -1;
        }

        return 0;
    }

    /**
     * A null promise is only logged because there is nowhere to report the failure, while a null
     * map rejects. Otherwise the map is turned into JSON and signed with HMAC-SHA256 under
     * SignUtil's key. An empty signature rejects rather than resolving.
     */
    public static void getHeaderForRequest(ReadableMap params, Promise promise) {
        if(promise==null) {
            AppLogger.warnLog(logTag, "getHeaderForRequest promise is null");
            return;
        }
        if(params==null){
            AppLogger.warnLog(logTag, "getHeaderForRequest request body is null");
            promise.reject(new Throwable("getHeaderForRequest request body is null"));
            return;
        }
        //创建一个Json对象存储
        JSONObject data;
        try {
            data = ReactJsonConverter.toJsonObject(params);
            String appKey = SignUtil.getAppKey();
            String signedVal = SignUtil.hmacSha256(data.toString(),appKey);
            if (!TextUtils.isEmpty(signedVal)) {
                promise.resolve(signedVal);
            }else{
                Throwable throwable=new Throwable("getHeaderForRequest is null");
                promise.reject(throwable);
            }
        } catch (JSONException e) {
            AppLogger.errorLog(logTag, "getHeaderForRequest request json body convert fail");
            promise.reject(new Throwable("getHeaderForRequest Json error"));
        }
    }
}
