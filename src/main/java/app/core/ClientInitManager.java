/*
 * Sets up the named REST and MQTT clients when an account login event arrives, then tells the
 * JavaScript side whether setup worked. handleEvent builds bearer-token headers and takes hosts
 * from the stored serviceUrl map, falling back to configured domains through initClients. It picks
 * the skill host from a cached routing host or from a fresh route-select request, and starts MQTT
 * only when getHomeId yields a home id. getHomeId reads the stored home id, or fetches an owned
 * home from the server and creates one if none is owned, and then caches it. notifyClientInit
 * pushes the outcome, after which handleEvent posts a message to the analytics handler.
 */
package app.core;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.smartspeaker.client.ClientModule;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientInitManager {

    public static final String TAG = ClientInitManager.class.getSimpleName();

    /**
     * Guards creation of the singleton in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Fallback host for the smartauth and iot clients. As a static final initializer it is read
     * once when the class loads, so later configuration changes are not seen.
     */
    private static final String hicloudHost = ConfigManager.getInstance().getDomain("SMARTHOME_HICLOUD_HOST");

    /**
     * Fallback host for the skill and train clients used by initClients.
     */
    private static final String speakerHicloudHost = ConfigManager.getInstance()
        .getDomain("DOMAIN_SPEAKER_HICLOUD_HOST");

    public static final String speakerStaticCatalog = ConfigManager.getInstance()
        .getDomain("DOMAIN_SPEAKER_STATIC_CATALOG");

    public static final String iotCloudOperation = ConfigManager.getInstance()
        .getDomain("DOMAIN_IOT_CLOUD_OPERATION");

    /**
     * Host for the hag client, which handleEvent initializes on every login event whether or not
     * serviceUrl is stored.
     */
    static final String hagDomain = ConfigManager.getInstance().getDomain("DOMAIN_HAG");

    public static final String userAgreementHost = ConfigManager.getInstance().getDomain("USER_AGREEMENT_HOST");

    public final EventBus.EventListener eventListener = new EventForwarder(this);

    /// Build singleton instance
    private static volatile ClientInitManager instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ClientInitManager() {
    }

    /**
     * Pushes the init result to JavaScript as an initClientFinish event. On success the map holds
     * accessToken, success "1" and HOME_ID when HomeApi reports a non-empty one. On failure it
     * holds only success "0", so no token is sent.
     */
    static void notifyClientInit(boolean result, String token) {
        final AbstractMap<String, String> dataMap = new HashMap<String, String>(2);
        if (result) {
            dataMap.put("accessToken", token);
            dataMap.put("success", "1");
            String homeId = HomeApi.getInstance().getHomeId();
            AppLogger.infoLog(TAG, "clientInitPush setHomeId:", CommonUtil.maskTail(homeId));
            // HOME_ID is added only when non-empty, so the pushed JSON never carries an empty home
            // id.
            if (!TextUtils.isEmpty(homeId)) {
                dataMap.put("HOME_ID", homeId);
            }
        } else {
            dataMap.put("success", "0");
        }
        AppLogger.infoLog(TAG, "Client init", result ? "成功" : "失败", " send message to RN");
        ModuleCallJs.getInstance().push("initClientFinish", new JSONObject(dataMap));
    }

    /**
     * Double-checked locking. The volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check under LOCK stops two threads from each creating one.
     */
    public static ClientInitManager getInstance() {

        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ClientInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Get the home id
     *
     * @return home id
     */
    static String getHomeId() {
        // Resolution order is the cached HomeID value in DbConfig, then the first server home
        // whose role is owner, then a newly created home. A stored value that is not a String
        // counts as missing.
        String homeId = null;
        final Object obj = DbConfig.get("HomeID");
        if (obj instanceof String) {
            homeId = ((String) obj);
        }
        if (!TextUtils.isEmpty(homeId)) {
            AppLogger.infoLog(TAG, "Client init, get homeId from db success: ", CommonUtil.maskTail(homeId));
            return homeId;
        }
        AppLogger.infoLog(TAG, "Client init, get homeId from db is null");
        // step2: get home id from server
        final HttpBaseRequest httpRequest = new HttpBaseRequest();
        // A JSONException or IllegalArgumentException anywhere below is logged and swallowed, and
        // the method returns whatever homeId holds at that point, possibly null.
        try {
            // try to get homeId from server
            httpRequest.setMethod("GET");
            httpRequest.setUrl("/home-manager/v1/homes");
            Object aHome = ClientManager.getInstance().sendSync("iot", httpRequest);
            // A null response becomes an empty string, which the JSONArray constructor rejects
            // with JSONException, so the lookup ends in the catch block.
            String data = "";
            if (aHome != null) {
                data = aHome.toString();
            }
            JSONArray homes = new JSONArray(data);
            // Every home is examined until an owned one is found. If none has role "owner", the
            // POST branch runs.
            for (int i = 0; i < homes.length() && TextUtils.isEmpty(homeId); i++) {
                JSONObject home = homes.optJSONObject(i);
                if (home == null) {
                    AppLogger.warnLog(TAG, "get data from server is null");
                    continue;
                }
                // opt returns the raw value, so only a String role equal to owner matches.
                // getString below throws if that home has no homeId.
                if ("owner".equals(home.opt("role"))) {
                    homeId = home.getString("homeId");
                    AppLogger.infoLog(TAG, "Client init, get homeId from server");
                }
            }
            if (TextUtils.isEmpty(homeId)) {
                AppLogger.warnLog(TAG, "Client init, get homeId from server fail");
                // The same request object is reused, and its method, URL and body are overwritten
                // to create a home named Home01.
                httpRequest.setMethod("POST");
                httpRequest.setUrl("/home-manager/v1/homes");
                final JSONObject body = new JSONObject();
                body.put("name", "Home01");
                body.put("description", "home01 for admin");
                httpRequest.setBody(body.toString());
                aHome = ClientManager.getInstance().sendSync("iot", httpRequest);
                data = "";
                if (aHome != null) {
                    data = aHome.toString();
                }
                // A null or non-object response throws JSONException here, so homeId stays empty
                // and nothing is cached.
                final JSONObject home = new JSONObject(data);
                homeId = home.getString("homeId");
                AppLogger.infoLog(TAG, "Client init, get homeId from server");
                if (!TextUtils.isEmpty(homeId)) {
                    DbConfig.set("HomeID", homeId, true);
                }
            } else {
                AppLogger.infoFormatted(TAG, "Client init, get homeId value is %{public}s",
                    CommonUtil.maskTail(homeId));
                // Persisting an id found on the server lets the next call return from the database
                // step without a request.
                DbConfig.set("HomeID", homeId, true);
            }
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "getHomeId exception");
        }
        return homeId;
    }

    /**
     * Initialize client proxy
     *
     * @param header is http header
     * @param fullHeader is http header
     */
    static void initClients(HashMap<String, String> header, HashMap<String, String> fullHeader) {
        // This is the fallback when serviceUrl is missing or lacks a key. "iot" gets the plain
        // header; the other clients get fullHeader, with phoneId and version when known.
        ClientModule.init("restful", "smartauth", hicloudHost, fullHeader);
        ClientModule.init("restful", "skill", speakerHicloudHost, fullHeader);
        ClientModule.init("restful", "iot", hicloudHost, header);
        ClientModule.init("restful", "train", speakerHicloudHost, fullHeader);
    }

    /**
     * Initializes the cloud clients after a successful account login.
     *
     * @param event received event
     */
    static void handleEvent(EventBus.Event event) {
        // Only the login-success action does anything, and event.payload must be a non-empty String
        // token.
        if (event == null) {
            AppLogger.warnLog(TAG, "get event: event is null");
            return;
        }
        // Any other event name does nothing at all, and that includes sending no analytics
        // message.
        if ("action_huawei_account_login_success".equals(event.name)) {
            String accessToken = "";
            // A payload that is not a String leaves the token empty, which takes the failure
            // branch below.
            if (event.payload instanceof String) {
                accessToken = (String) event.payload;
            }
            if (!TextUtils.isEmpty(accessToken)) {
                AppLogger.infoLog(TAG, "get at and init client");
                String authorization = "Bearer ".concat(String.valueOf(accessToken));
                // header carries only content type and bearer auth, and is used for "iot". fullHeader
                // adds phoneId and version when they are available.
                HashMap<String, String> header = new HashMap<>(2);
                header.put("Content-Type", "application/json");
                header.put("AUTHORIZATION", authorization);
                HashMap<String, String> fullHeader = new HashMap<>(4);
                fullHeader.put("Content-Type", "application/json");
                fullHeader.put("AUTHORIZATION", authorization);
                String phoneId = UidManager.getInstance().uuid;
                if (!TextUtils.isEmpty(phoneId)) {
                    fullHeader.put("phoneId", phoneId);
                }
                // Only a String appVersion is added, and otherwise the log line below prints null.
                Object appVersion = DbConfig.get("appVersion");
                if (appVersion instanceof String) {
                    fullHeader.put("version", (String) appVersion);
                }
                AppLogger.infoLog(TAG, "VERSION: " + fullHeader.get("version"));
                // The hag client gets its own header, with a mixed-case Authorization key and a
                // new random trace id on each login. It is initialized before the serviceUrl
                // check, so every path sets it up.
                AbstractMap<String, String> hagHeader = new HashMap<>(3);
                hagHeader.put("Content-Type", "application/json");
                hagHeader.put("Authorization", authorization);
                hagHeader.put("x-hag-trace-id", UUID.randomUUID().toString());
                // serviceUrl is read twice in this method: this copy drives the REST hosts, and
                // the later one drives MQTT.
                JSONObject serviceUrls = JsonUtils.toJsonObject(DbConfig.get("serviceUrl"));
                ClientModule.init("restful", "hag", hagDomain, hagHeader);
                if (serviceUrls != null) {
                    try {
                        AppLogger.infoLog(TAG, "initClientModule");
                        // getString throws JSONException when the CloudSwith_IOT key is missing.
                        // Control then goes to the outer catch, which reinitializes the clients
                        // from the configured fallback hosts.
                        ClientModule.init("restful", "smartauth", serviceUrls.getString("CloudSwith_IOT"), fullHeader);
                        ClientModule.init("restful", "iot", serviceUrls.getString("CloudSwith_IOT"), header);
                        // Read before the routing logic, so a missing CloudSwith_SpeakerServer key
                        // also falls back before any skill request is made.
                        String speakerServer = serviceUrls.getString("CloudSwith_SpeakerServer");
                        long currentTime = System.currentTimeMillis();
                        // The cached routing host is reused only if safe_trs_host_time holds a
                        // Long that is not earlier than now; a null value or any other type counts
                        // as expired. Example: with a stored 1000, a current time of 999 is not
                        // expired and 1001 is expired.
                        boolean isExpired;
                        Object expiredTime = DbConfig.get("safe_trs_host_time");
                        if (expiredTime == null) {
                            AppLogger.warnLog(TAG, "host expired ,expiredTimeStr is null");
                            isExpired = true;
                        } else {
                            AppLogger.infoLog(TAG, "currentTime =", currentTime, System.lineSeparator(),
                                ",trs expiredTimeStr =", expiredTime);
                            if (expiredTime instanceof Long) {
                                if (currentTime <= (Long) expiredTime) {
                                    AppLogger.infoLog(TAG, "host not expired ");
                                    isExpired = false;
                                } else {
                                    AppLogger.infoLog(TAG, "host expired ");
                                    isExpired = true;
                                }
                            } else {
                                AppLogger.warnLog(TAG, "expiredTimeStr is not an instance of Long");
                                isExpired = true;
                            }
                        }
                        Object savedHost = DbConfig.get("trs_host");
                        String trsHost = null;
                        if (savedHost instanceof String) {
                            trsHost = (String) savedHost;
                        }
                        // Otherwise skill first points at speakerServer, so the route-select
                        // request below has a client to go through, and it is re-pointed if a host
                        // comes back.
                        if (!isExpired && !TextUtils.isEmpty(trsHost)) {
                            AppLogger.infoLog(TAG, "host = ", CommonUtil.maskTail(trsHost));
                            ClientModule.init("restful", "skill", trsHost, fullHeader);
                        } else {
                            ClientModule.init("restful", "skill", speakerServer, fullHeader);
                            HttpBaseRequest trsRequest = new HttpBaseRequest<>();
                            trsRequest.setMethod("POST");
                            trsRequest.setUrl("/trs/v1/app/route/select");
                            try {
                                // A JSONException or IllegalArgumentException in this block leaves
                                // skill on speakerServer through the inner catch.
                                String userId = UidManager.getInstance().getUid();
                                JSONObject body = new JSONObject();
                                body.put("userId", userId);
                                trsRequest.setBody(body.toString());
                                Object response = ClientManager.getInstance().sendSync("skill", trsRequest);
                                String responseStr = "";
                                if (response != null) {
                                    responseStr = response.toString();
                                }
                                AppLogger.infoLog(TAG, "trsResponse =", CommonUtil.maskTail(responseStr));
                                // If the response does not parse, trsJson is null, nothing is
                                // stored and skill stays on speakerServer. If it parses but lacks
                                // host or expires, getString or getLong throws into the inner
                                // catch.
                                JSONObject trsJson = JsonUtils.toJsonObject(responseStr);
                                String host = null;
                                long expires = 0L;
                                String callHost = null;
                                if (trsJson != null) {
                                    host = trsJson.getString("host");
                                    expires = trsJson.getLong("expires");
                                    callHost = trsJson.has("callhost") ? trsJson.getString("callhost") : null;
                                }
                                if (!TextUtils.isEmpty(host)) {
                                    // The host is stored with the https scheme and port 8443, and
                                    // expires is taken in seconds. Example: expires 3600 at time T
                                    // stores T + 3,600,000 ms, so the cached host is reused for
                                    // one hour.
                                    String newHost = "https://" + host + ":8443";
                                    ClientModule.init("restful", "skill", newHost, fullHeader);
                                    DbConfig.set("trs_host", newHost, true);
                                    DbConfig.set("safe_trs_host_time", 1000L * expires + currentTime);
                                }
                                // callhost is optional. When it is present it is cached the same
                                // way, and the expiry is written again with the same value.
                                if (!TextUtils.isEmpty(callHost)) {
                                    DbConfig.set("call_host", "https://" + callHost + ":8443", true);
                                    DbConfig.set("safe_trs_host_time", currentTime + expires * 1000L);
                                }
                            } catch (JSONException | IllegalArgumentException e) {
                                ClientModule.init("restful", "skill", speakerServer, fullHeader);
                                AppLogger.errorLog(TAG, "body data is invalid");
                            }
                        }
                        // train always uses the speaker server from serviceUrl, never the routing
                        // host.
                        ClientModule.init("restful", "train", serviceUrls.getString("CloudSwith_SpeakerServer"),
                            fullHeader);
                    } catch (JSONException e) {
                        AppLogger.errorLog(TAG, "Client init error");
                        initClients(header, fullHeader);
                    }
                } else {
                    AppLogger.errorLog(TAG, "Client init, get serviceUrl from db fail");
                    initClients(header, fullHeader);
                }
                // MQTT setup does not depend on the REST outcome. It needs a stored serviceUrl, a
                // home id (getHomeId may call the server through the iot client set up above) and
                // a non-empty homeCloudFordevice entry.
                JSONObject mqttServiceUrls = JsonUtils.toJsonObject(DbConfig.get("serviceUrl"));
                if (mqttServiceUrls == null) {
                    AppLogger.warnLog(TAG, "init MQTTClient, get serviceUrl fail");
                } else if (TextUtils.isEmpty(getHomeId())) {
                    AppLogger.warnLog(TAG, "init MQTTClient, get homeId fail");
                } else {
                    String mqttHost = mqttServiceUrls.optString("homeCloudFordevice");
                    if (TextUtils.isEmpty(mqttHost)) {
                        AppLogger.warnLog(TAG, "init MQTTClient, get homeCloudForDevice fail");
                    } else {
                        AppLogger.infoLog(TAG, "MQTTClient begin to init...");
                        AbstractMap<String, String> mqttHeader = new HashMap<>(1);
                        // MQTT gets the same bearer string, under the key at.
                        mqttHeader.put("at", authorization);
                        ClientModule.init("mqtt", "mqtt", mqttHost, mqttHeader);
                    }
                }
                // Success needs both skill and mqtt in the client map, so a login without MQTT
                // reports failure even when every REST client was set.
                ClientManager clientManager = ClientManager.getInstance();
                boolean isSkillReady = !TextUtils.isEmpty("skill") && clientManager.clients.get("skill") != null;
                boolean isMqttReady = !TextUtils.isEmpty("mqtt") && clientManager.clients.get("mqtt") != null;
                AppLogger.infoLog(TAG, "skill init status : ", isSkillReady ? "成功" : "失败",
                    " mqtt init status :", isMqttReady ? "成功" : "失败");
                notifyClientInit(isSkillReady && isMqttReady, accessToken);
            } else {
                AppLogger.warnLog(TAG, "at is null from token");
                // An empty token reports failure, with an empty token string.
                notifyClientInit(false, "");
            }
            // Runs after both successful and failed login events. If the analytics handler is not
            // set yet, no message is posted.
            HiAnalyticsHelper reportManager = HiAnalyticsHelper.getInstance();
            if (reportManager.handler == null) {
                AppLogger.warnFormatted(HiAnalyticsHelper.TAG, "onReport mHandler is null");
                return;
            }
            Message message = reportManager.handler.obtainMessage(2);
            reportManager.handler.sendMessage(message);
        }
    }
}
