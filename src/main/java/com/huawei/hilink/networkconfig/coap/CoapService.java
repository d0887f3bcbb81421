package com.huawei.hilink.networkconfig.coap;

import android.util.Patterns;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.networkconfig.common.IEntity;

import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.elements.exception.ConnectorException;

import java.io.IOException;

/**
 * coap entrance to send cmd
 *
 */
public class CoapService {
    private static final String TAG = "CoapService";

    public static final int DEFAULT_PORT = 5683;

    private static final String COAP = "coap://";

    private static final StringBuilder REG =
            new StringBuilder(COAP).append(Patterns.IP_ADDRESS).append(":").append("[0-9]{1,4}");

    /**
     * Guards coapServerIp and the shared client. The IP setter and createClient both take it.
     */
    private static final Object LOCK_OBJECT = new Object();

    private static String coapServerIp = "";

    /**
     * One client is shared by every request. Each createClient call overwrites its URI and
     * timeout, so the lock is held from createClient until the request is answered.
     */
    private static MyCoapClient client;

    private CoapService() {
    }

    public static void setCoapServerIp(String coapServerIp) {
        synchronized (LOCK_OBJECT) {
            CoapService.coapServerIp = coapServerIp;
        }
    }

    private static void createClient(BaseBuilder builder) {
        synchronized (LOCK_OBJECT) {
            String mUri = COAP + coapServerIp + ":5683" + builder.getMUri();
            LogUtil.v(TAG, "createClient: mUri is " + CommonLibUtil.formatStringByStar(mUri));
            if (client == null) {
                client = new MyCoapClient();
            }
            client.setURI(mUri);
            client.setTimeout((long) builder.getMDefaultTimeout());
        }
    }

    /**
     * send cmd post to device
     *
     * @param builder      to package data
     * @param callback     IEntityResponseCallback
     */
    public static void post(final BaseBuilder builder, final IEntity.IEntityResponseCallback callback) {
        // With a null callback, nothing is sent at all.
        if (callback == null) {
            LogUtil.d(TAG, "callback == null");
            return;
        }
        // The lock covers only handing the task to the pool. createClient and the post run later
        // on a pool thread, together under the same lock.
        synchronized (LOCK_OBJECT) {
            ThreadPoolUtils.execute(() -> {
                CoapResponse response;
                synchronized (LOCK_OBJECT) {
                    createClient(builder);
                    // Californium 2.x declares the connector and I/O failures; they count as no response.
                    try {
                        response = client.post(builder.makeRequestStream(), 50);
                    } catch (ConnectorException | IOException e) {
                        response = null;
                    }
                }
                BaseEntityModel entity;
                if (null != response) {
                    entity = builder.makeResponseEntity(response.getResponseText());
                } else {
                    LogUtil.e(TAG, "post: response is null");
                    entity = null;
                }
                // Always called, with a null entity when no response came back, so callbacks must
                // accept null.
                callback.onResponse(entity);
            });
        }
    }

    /**
     * send cmd post to device
     *
     * @param builder      to package data
     * @param callback     IEntityResponseCallback
     */
    public static void postByte(final BaseBuilder builder, final IEntity.IEntityResponseCallback callback) {
        if (callback == null) {
            LogUtil.d(TAG, "callback == null");
            return;
        }
        synchronized (LOCK_OBJECT) {
            ThreadPoolUtils.execute(() -> {
                MyCoapResponse response;
                synchronized (LOCK_OBJECT) {
                    createClient(builder);
                    response = client.myPost(builder, 50);
                }
                BaseEntityModel entity;
                if (null != response) {
                    LogUtil.i(TAG, "post: getResponseText null != response");
                    // Built from the raw payload rather than the response text as in post.
                    entity = builder.makeResponseEntity(response.getPayload());
                } else {
                    LogUtil.e(TAG, "post: response is null");
                    entity = null;
                }
                callback.onResponse(entity);
            });
        }
    }
}
