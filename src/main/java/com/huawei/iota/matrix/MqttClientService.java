/*
 * Bridges the native MQTT agent to the app. init brings up the MQTT and agent layers, registers a
 * receive callback for the login's solution and adds the login plugin. The publish overloads pack
 * a payload, plus an optional cookie, topic and QoS, into an outgoing native message. Inbound
 * native messages reach the callback, which copies their parameters into a serializable
 * IotaMessage and passes it to in-process listeners through LocalBroadcastManager, using one
 * action per message kind. The broadcast manager is a static field that only init sets, so init
 * must get past that step before any inbound message can be delivered.
 */
package com.huawei.iota.matrix;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.iota.base.LoginService;
import com.huawei.iota.util.IotaMessage;
import com.huawei.iota.util.IotaUspMessageHandle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspMqta;
import com.huawei.usp.UspMqtt;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class MqttClientService
{
    public static final int MQTT_LOGIN_PLUGIN_PRIORIRTY_RMQ      = 190;
    private static final String LOG_TAG                          = "MqttClientService";
    
    /* Handles to local broadcast managers. */
    private static LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Intent extra key under which the serializable IotaMessage is attached; receivers read it
     * back with this same key.
     */
    public static final String MQTT_BROADCAST_MSG_IE_IOTAMSG = "MQTT/BROADCAST/MSG/IOTMSG";
    /**
     * Intent actions: publish results go out on TOPIC_PUB_RSP and received notify bodies go out on
     * TOPIC_DATA_RECV, so listeners register for these strings.
     */
    public static final String TOPIC_PUB_RSP                 = "TRANS/MQTT/TOPIC/PUB/RSP";
    public static final String TOPIC_DATA_RECV               = "TRANS/MQTT/TOPIC/PUB/RECV";

    /**
     * Parameter tags placed on outgoing publish messages: payload 0, topic 1, QoS 2, cookie 3.
     */
    public static final int   TRANS_MQTT_IE_BYTE_PAYLOAD     = 0;
    public static final int   TRANS_MQTT_IE_STR_TOPIC        = 1;
    public static final int   TRANS_MQTT_IE_INT_QOS          = 2;
    public static final int   TRANS_MQTT_IE_INT_COOKIE       = 3;
    /**
     * Registered in init for the solution of the current login instance; returns 1 for a null
     * message and 0 otherwise, including for message codes it does not route.
     */
    private static UspSysCb mqtaOnRecvMsg = new UspSysCb(){
        public int onRecvMsg(UspMessage msg) {
            if (null == msg) {
                return 1;
            }
            switch (msg.getMsg())
            {
                case 100: // notify body
                {
                    onRecvMqttNotifyBodyMsg(msg);
                    break;
                }

                case 102: // publish result
                {
                    onRecvMqttPubRspMsg(msg);
                    break;
                }
                default:
                    break;
            }
            return 0;
        }
    };

    /**
     * Steps run in a fixed order, and the first non-zero native return logs and stops with false,
     * so a failed MQTT init never reaches the agent init or the callback registration; any
     * Throwable, including one from the native layer, is caught and reported as false.
     */
    public static boolean init(Context context)
    {
        boolean bRet = true;

        try {
            int iUspInstId = LoginService.getInstanceId();
            int solutionId = UspSys.instanceSolutionGet(iUspInstId);

            if (0 != UspMqtt.initial()) {
                UspLog.e(LOG_TAG, "Mqtt init err.");
                return false;
            }

            if (0 != UspMqta.initial()) {
                UspLog.e(LOG_TAG, "Mqta init err.");
                return false;
            }

            if (0 != UspMqta.setCallback(solutionId, mqtaOnRecvMsg)) {
                UspLog.e(LOG_TAG, "setCallback err.");
                return false;
            }

            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

            MqttClientService.addMqttPlugin(MqttClientService.MQTT_LOGIN_PLUGIN_PRIORIRTY_RMQ);

            //设置mqtt协议
            UspCfg.setUint(iUspInstId, 45, 3, 1);
        }
        catch (Throwable e)
        {
            UspLog.e(LOG_TAG, "Error Mqtt init.");
            bRet = false;
        }

        return bRet;
    }

    /**
     * Looks up the solution of the current login instance on every call, so it follows whatever
     * instance LoginService reports at that moment; any non-zero native return becomes false.
     */
    public static boolean addMqttPlugin(int pluginPriority)
    {
        boolean bRet        = true;
        int     iUspInstId  = LoginService.getInstanceId();
        int     solutionId  = UspSys.instanceSolutionGet(iUspInstId);
        int     ret         = UspMqta.loginAddPlugin(solutionId, pluginPriority);
        if (0 != ret) {
            UspLog.e(LOG_TAG, "login add plugin fail.");
            bRet = false;
        }
        return bRet;
    }

    private static boolean onRecvMqttPubRspMsg(final UspMessage msg)
    {
        boolean bRet = true;
        bRet = sendBroadCast(msg, TOPIC_PUB_RSP, 102);
        return bRet;
    }

    private static boolean onRecvMqttNotifyBodyMsg(final UspMessage msg)
    {
        boolean bRet = true;
        bRet = sendBroadCast(msg, TOPIC_DATA_RECV, 100);
        return bRet;
    }

    /**
     * The native message's loopGetter walks its parameters and calls the handle for each one,
     * which copies it into iotaMsg with the same tag and index. msgID becomes the IotaMessage type
     * so receivers can tell kinds apart; for example, a publish result arrives as action
     * TOPIC_PUB_RSP carrying an IotaMessage whose getMsgType() is 102. Returns true on every path
     * that does not throw.
     */
    private static boolean sendBroadCast(final UspMessage msg, final String strTopic, final int msgID)
    {
        Intent       intent       = new Intent(strTopic);
        IotaMessage iotaMsg      = new IotaMessage(msgID);
        IotaUspMessageHandle hl  = new IotaUspMessageHandle(iotaMsg);
        msg.loopGetter(iotaMsg,hl);

        intent.putExtra(MQTT_BROADCAST_MSG_IE_IOTAMSG, iotaMsg);
        mLocalBroadcastManager.sendBroadcast(intent);
        return true;
    }

    /**
     * Adds only the payload under tag 0, with no topic, QoS or cookie parameters; any Throwable is
     * printed to standard output and gives false.
     */
    public static boolean publish(byte[]  iAppData)
    {
        try
        {
            int iUspInstId = LoginService.getInstanceId();
            int iObjId = UspMqta.getObjId(iUspInstId);
            UspMessage msgTmp= new UspMessage(iUspInstId, 90,
                    0, iObjId, 1);

            msgTmp.addByteArray(TRANS_MQTT_IE_BYTE_PAYLOAD, iAppData);
            msgTmp.send();

            return true;

        } catch (Throwable e)
        {
            System.out.println("publish Error : " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds a cookie under tag 3 beside the payload. The cookie is accepted only in the range 1 to
     * 65535, so 0 or 70000 logs an error and returns false before any message is built.
     */
    public static boolean publish(int iCookie, byte[]  iAppData)
    {
        try
        {
            int iUspInstId = LoginService.getInstanceId();
            int iObjId = UspMqta.getObjId(iUspInstId);

            if ((iCookie > 0xffff) || (iCookie <= 0))
            {
                UspLog.e(LOG_TAG, "cookie mustbe 1~65535.");
                return false;
            }

            UspMessage msgTmp= new UspMessage(iUspInstId, 90,
                    0, iObjId, 1);

            msgTmp.addUint(TRANS_MQTT_IE_INT_COOKIE, iCookie);
            msgTmp.addByteArray(TRANS_MQTT_IE_BYTE_PAYLOAD, iAppData);
            msgTmp.send();

            return true;

        } catch (Throwable e)
        {
            System.out.println("publish Error : " + e);
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Applies the same cookie range check as the two-argument form, then adds QoS, topic, cookie
     * and payload under tags 2, 1, 3 and 0; iQos and strTopic are passed through unchecked.
     */
    public static boolean publish(int iCookie, byte[]  iAppData, String strTopic, int iQos)
    {
        try
        {
            int iUspInstId = LoginService.getInstanceId();
            int iObjId = UspMqta.getObjId(iUspInstId);

            if ((iCookie > 0xffff) || (iCookie <= 0))
            {
                UspLog.e(LOG_TAG, "cookie mustbe 1~65535.");
                return false;
            }

            UspMessage msgTmp= new UspMessage(iUspInstId, 90,
                    0, iObjId, 1);

            msgTmp.addUint(TRANS_MQTT_IE_INT_QOS, iQos);
            msgTmp.addString(TRANS_MQTT_IE_STR_TOPIC, strTopic);
            msgTmp.addUint(TRANS_MQTT_IE_INT_COOKIE, iCookie);
            msgTmp.addByteArray(TRANS_MQTT_IE_BYTE_PAYLOAD, iAppData);
            msgTmp.send();

            return true;

        } catch (Throwable e)
        {
            System.out.println("publish Error : " + e);
            e.printStackTrace();
            return false;
        }
    }
}
