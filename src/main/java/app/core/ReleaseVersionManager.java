package app.core;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.RestClient;

import java.io.IOException;

/**
 * Page paths and REST client of the release version.
 *
 */
public final class ReleaseVersionManager extends ApiEndpointConfig {

    private RestClient restClient;

    private static ReleaseVersionManager instance = null;

    /**
     * Created lazily on first call. Synchronized so concurrent first calls share one instance.
     */
    public static synchronized ReleaseVersionManager getInstance() {
        if (instance == null) {
            instance = new ReleaseVersionManager();
        }
        return instance;
    }

    /**
     * The field names do not match their contents. Each getter below notes which path it returns.
     */
    private ReleaseVersionManager() {
        this.name = "/IUserInfoMng/updateHeadPic?Version=40200";
        this.timezone = "/CAS/mobile/standard/wapLogin.html";
        this.displayName = "/CAS/portal/userCenter/index.html";
        this.region = "/CAS/mobile/stLogin.html";
        this.language = "/CAS/mobile/standard/resetPwd/forgetbyid.html";
        this.defaultValue = "hms";
    }

    /**
     * @return the head picture update path
     */
    @Override
    public String getRegionCode() {
        return this.name;
    }

    /**
     * Creates the REST client; keeps the previous one when creation fails.
     *
     * @return The restclient object used to communicate with the Rest server
     */
    @Override
    public RestClient createRestClient(Context context, String initialRegionCode) {
        LogFacade.logIfEnabled("ReleaseVersionManager", "getSafeHttpClient", true);
        try {
            // If creation throws, the previous client is returned, which is null on the first
            // call.
            this.restClient = RestClientFactory.createRestClient(context, initialRegionCode);
        } catch (IOException e) {
            LogFacade.logWarn("ReleaseVersionManager", "IOException" + e.getClass().getSimpleName());
        }

        return this.restClient;
    }

    /**
     * Returns the st login page address.
     */
    @Override
    public String getHint(Context context, int viewId) {
        // Each page address is the base from formatPlaceholder followed by a path. getTitle passes
        // 0 as the viewId.
        return formatPlaceholder(context, viewId) + this.region;
    }

    /**
     * Returns the password reset page address.
     */
    @Override
    public String getTitle(Context context) {
        return formatPlaceholder(context, 0) + this.language;
    }

    /**
     * Returns the wap login page address.
     */
    @Override
    public String getDescription(Context context, int viewId) {
        return formatPlaceholder(context, viewId) + this.timezone;
    }

    /**
     * Returns the user center page address.
     */
    @Override
    public String getMessage(Context context, int viewId) {
        return formatPlaceholder(context, viewId) + this.displayName;
    }

}
