/*
 * Builds the client for a session: the type string "restful" selects a RestfulClient through
 * RestfulClientFactory, and every other value, null included, yields an MqttClient that also
 * receives the React context.
 */
package com.huawei.smartspeaker.client;

import com.facebook.react.bridge.ReactApplicationContext;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.smartspeaker.client.restful.MqttClient;

import org.json.JSONObject;

/**
 * ClientFactory
 * 客户端工厂
 *
 */

public class ClientFactory
{
    private ClientFactory()
    {
    }

    /**
     * 创建客户端(MQTT Client & Restful Client)
     */
    public static IBaseClient createClient(String clientType, String userId, JSONObject clientInfo,
        ReactApplicationContext context)
    {
        if ("restful".equals(clientType))
        {
            return RestfulClientFactory.createClient(userId, clientInfo);
        }
        else
        {
            return new MqttClient(userId, clientInfo, context);
        }
    }
}
