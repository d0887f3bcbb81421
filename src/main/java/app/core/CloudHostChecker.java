/*
 * Decides whether an HTTP client should use the certificate-based socket factory from
 * CertificateManager. createClient checks the URL's host against a whitelist and picks the
 * JsonHttpClient constructor accordingly. The whitelist is built once, on the first call with a
 * non-empty URL. It is made from the configured domain list plus the host of a speaker server URL
 * cached in DbConfig, and is kept in a static field for later calls.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.database.service.DbConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONObject;

/**
 * 检查主机是否在白名单内
 * 白名单内的主机使用预置证书创建的SSLSocketFactory
 */
class CloudHostChecker {
   private static final String TAG = CloudHostChecker.class.getSimpleName();
   /**
    * Resolved once when the class is initialized; entries that come back null or empty are ignored
    * during matching.
    */
   private static final String[] DEFAULT_HOSTS = new String[]{
           ConfigManager.getInstance().getDomain("HOST_TO_TEST"),
           ConfigManager.getInstance().getDomain("HOST_TO_PIPELINE_A"),
           ConfigManager.getInstance().getDomain("HOST_TO_PIPELINE_B"),
           ConfigManager.getInstance().getDomain("HOST_DEV_SECOND"),
           ConfigManager.getInstance().getDomain("HOST_DEV_FIRST"),
           ConfigManager.getInstance().getDomain("HOST_BETA"),
           ConfigManager.getInstance().getDomain("HOST_TEST"),
           ConfigManager.getInstance().getDomain("HOST_DAILY_CONSTRUCT"),
           ConfigManager.getInstance().getDomain("HOST_DRCN"),
           ConfigManager.getInstance().getDomain("HOST_IOT_CLOUD_OPERATION_TEST"),
           ConfigManager.getInstance().getDomain("HOST_IOT_CLOUD_OPERATION"),
           ConfigManager.getInstance().getDomain("HOST_DRCN_GRAY"),
           ConfigManager.getInstance().getDomain("HOST_SMART_HOME_CLOUD"),
           ConfigManager.getInstance().getDomain("HOST_SPEAKER_STATIC_CATALOG"),
           ConfigManager.getInstance().getDomain("HOST_NPS"),
           ConfigManager.getInstance().getDomain("HOST_SPEAKER_STATIC_MIRROR"),
           ConfigManager.getInstance().getDomain("HOST_SPEAKER_STATIC_SAFE"),
           ConfigManager.getInstance().getDomain("HOST_SPEAKER_TEST_05"),
           ConfigManager.getInstance().getDomain("HOST_SPEAKER_CMCC"),
           ConfigManager.getInstance().getDomain("HOST_SMART_HOME_CLOUD_TEST"),
           ConfigManager.getInstance().getDomain("HOST_HUAWEI_MUSIC_CLOUD"),
           ConfigManager.getInstance().getDomain("HOST_UPLOAD_HICLOUD_URL"),
           ConfigManager.getInstance().getDomain("HOST_SERVICE_HICLOUD_URL_CN"),
           ConfigManager.getInstance().getDomain("HOST_SERVICE_MY_HICLOUD"),
           ConfigManager.getInstance().getDomain("DOMAIN_HAG_HOST"),
           ConfigManager.getInstance().getDomain("USER_AGREEMENT_HOST"),
           ConfigManager.getInstance().getDomain("HOST_VERIFY"),
           ConfigManager.getInstance().getDomain("HOST_BLUE_DEV"),
           ConfigManager.getInstance().getDomain("HOST_BLUE_BETA"),
           ConfigManager.getInstance().getDomain("HOST_BLUE_TEST"),
           ConfigManager.getInstance().getDomain("HOST_SMART_HOME_DRCN")};
   /**
    * Null until the first lookup builds it, and guarded by the synchronized lookup method. It is
    * never rebuilt afterwards, so later changes to the cached service URL are not picked up.
    */
   private static List<String> hostWhitelist = null;

   private CloudHostChecker() {
   }

   /**
    * Hosts on the whitelist get a client with a socket factory built for this URL. Any other URL,
    * including an empty or malformed one, gets the two-argument client.
    */
   static IBaseClient createClient(String url, JSONObject header) {
      boolean isHostAllowed = isHostAllowed(url);
      return isHostAllowed ? new JsonHttpClient(url, header, CertificateManager.createSocketFactory(url)) :
              new JsonHttpClient(url, header);
   }

   private static synchronized boolean isHostAllowed(String url) {
      if (TextUtils.isEmpty(url)) {
         return false;
      } else {
         if (hostWhitelist == null) {
            hostWhitelist = new ArrayList<>(Arrays.asList(DEFAULT_HOSTS));
            // If the cached value is missing, cannot be turned into a JSON object, or lacks the
            // speaker server key, the whitelist holds just the default hosts.
            Object cachedServiceJson = DbConfig.get("serviceUrl");
            if (cachedServiceJson != null) {
               JSONObject cachedServiceUrl = JsonUtils.toJsonObject(cachedServiceJson);
               if (cachedServiceUrl != null) {
                  String speakerCloudUrl = cachedServiceUrl.optString("CloudSwith_SpeakerServer");
                  if (TextUtils.isEmpty(speakerCloudUrl)) {
                     AppLogger.warnLog(TAG, "speakerCloudUrl is empty");
                  } else {
                     if (hostWhitelist == null) {
                        hostWhitelist = new ArrayList<>(Arrays.asList(DEFAULT_HOSTS));
                     }

                     try {
                        String host = new URL(speakerCloudUrl).getHost();
                        if (!hostWhitelist.contains(host)) {
                           hostWhitelist.add(host);
                        }
                     } catch (MalformedURLException e) {
                        AppLogger.errorLog(TAG, "putUserDefineHost error");
                     }
                  }
               }
            }
         }

         try {
            // Compares the URL's host with each entry the way OkHttp compares a host name with a
            // certificate name, returning at the first hit. A malformed URL is logged and treated
            // as not allowed.
            String targetHost = new URL(url).getHost();

            for (String host : hostWhitelist) {
               if (!TextUtils.isEmpty(host) && OkHostnameVerifier.INSTANCE.verifyHostname(targetHost, host)) {
                  return true;
               }
            }
         } catch (MalformedURLException e) {
            AppLogger.errorLog(TAG, "check failed, url can't transfer");
         }

         return false;
      }
   }
}
