/*
 * Writes one MQTT setting as a string into a fixed configuration section of the current login
 * instance, with the MQTT_CFG_RMQ_* constants choosing which setting.
 */
package com.huawei.iota.matrix;

import com.huawei.iota.base.LoginService;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;

public class MqttConfig {
    public static final int MQTT_CFG_RMQ_ADDR = 1;            /*设置消息队列地址*/
    public static final int MQTT_CFG_RMQ_PORT = 2;            /*设置消息队列端口号*/
    public static final int MQTT_CFG_RMQ_CLIENT_ID = 3;   /*设置需要连接的ClientId*/
    public static final int MQTT_CFG_RMQ_TOPIC = 4;               /*mqtt设置主题*/
    public static final int MQTT_CFG_RMQ_TCP_TLS = 5;           /*设置是否使用TCP_TLS*/
    public static final int MQTT_CFG_RMQ_USERNAME = 6;            /*设置用户名*/
    public static final int MQTT_CFG_RMQ_PWD = 7;           /*设置用户密码*/
    public static final int MQTT_CFG_RMQ_QOS = 8;           /* 设置整个消息服务的QOS */
    
    private static final String LOG_TAG                 = "MqttConfig";
    
    /**
     * Port, the TLS flag and QoS also go through this string form; a non-zero native return logs
     * an error and yields false.
     */
    public static boolean setConfig( int tag_id, String str_value )
    {
        int ret;
        int iUspInstId  = LoginService.getInstanceId();
        ret = UspCfg.setString(iUspInstId, 52, tag_id, str_value);
        if( ret != 0 )
        {
            UspLog.e(LOG_TAG, "setConfig err.");
            return false;
        }
        return true;
    }
    
    

}
