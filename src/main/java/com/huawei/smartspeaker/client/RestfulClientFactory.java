/*
 * Decides how a RestfulClient is built from its base URL. A URL that contains any entry of HOSTS
 * gets a socket factory from ClientSslSocketFactory, which trusts only the bundled certificates.
 * Any other URL, including an empty one, uses the constructor without a socket factory.
 */
package com.huawei.smartspeaker.client;

import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.smartspeaker.client.restful.RestfulClient;

import org.json.JSONObject;

import javax.net.ssl.SSLSocketFactory;

/**
 * RestfulClientFactory
 *
 */
class RestfulClientFactory {
    private static final String TAG = "RestfulClientFactory";

    /**
     * The entries are matched by substring containment on the raw URL string, not on a parsed
     * host. A match anywhere in the URL, including in its path or query, therefore counts. An
     * entry that carries a port also matches through its portless entry.
     */
    private static final String[] HOSTS = new String[] {
            "lfspearkdev03.hwcloudtest.cn",
            "lfspearkdev02.hwcloudtest.cn",
            "lfspearkdev01.hwcloudtest.cn",

            "lfspearktest01.hwcloudtest.cn",
            "lfspearktest02.hwcloudtest.cn",
            "lfspearktest03.hwcloudtest.cn",
            "speaker-drcn.things.hicloud.com",
            "speaker-gray-drcn.things.hicloud.com",
            "smarthome.hicloud.com",
            "speaker-drcn.things.hicloud.com:9443",

            "ccpce-cn.consumer.huawei.com",

            "lfspearkmirror01.hwcloudtest.cn",
            "lfspearksafe.hwcloudtest.cn",
            "lfspearktest05.hwcloudtest.cn",

            "speaker-cm-drcn.things.hicloud.com",
            "wh2smarthome.hwcloudtest.cn",

            "musicorder.hicloud.com",

            "logservice.hicloud.com",
            "logservice1.hicloud.com",
            "myhwclouds.com"
    };

    private RestfulClientFactory() {
    }

    static IBaseClient createClient(String baseUrl, JSONObject localInfo) {
        LogUtil.i(TAG, "baseUrl:" + baseUrl);
        if (isNeedCheck(baseUrl)) {
            LogUtil.i(TAG, "初始化需要添加证书的 Client:" + baseUrl);
            SSLSocketFactory sslSocketFactory = ClientSslSocketFactory.getSocketFactory(baseUrl);
            return new RestfulClient(baseUrl, localInfo, sslSocketFactory);
        }
        return new RestfulClient(baseUrl, localInfo);
    }

    private static boolean isNeedCheck(String baseUrl) {
        // A null or empty URL never matches, so createClient uses the plain constructor for it.
        if (TextUtils.isEmpty(baseUrl)) {
            return false;
        }

        for (String host : HOSTS) {
            if (baseUrl.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
