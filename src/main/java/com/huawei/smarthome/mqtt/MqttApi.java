/*
 * Exposes the MQTT client services through static calls. init must run first: it sets up the base,
 * login and client services with the cache directory as the persistence root, turns on TLS
 * verification and copies a root certificate from the assets. connect then writes the broker
 * address, the port and the stored user settings into MqttConfig and logs in. publish, keepAlive,
 * logout and destroy delegate to those services. Most methods report a failure as a false return
 * and a log line instead of throwing.
 */
package com.huawei.smarthome.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hilink.database.service.DbConfig;
import app.core.UidManager;
import com.huawei.iota.base.BaseService;
import com.huawei.iota.base.LoginService;
import com.huawei.iota.matrix.MqttClientService;
import com.huawei.iota.matrix.MqttConfig;
import com.huawei.smarthome.common.lib.constants.IotHostManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.GenericSignatureFormatError;
import java.lang.reflect.MalformedParameterizedTypeException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Mqtt服务应用侧接口
 *
 */
public class MqttApi {
    private static final String TAG = "MqttApi";

    private MqttApi() {}

    /**
     * This value is read once, when the class loads, so a host change made later through
     * IotHostManager is not seen by setConfig.
     */
    private static final String MQTT_CONFIG_ADDRESS = IotHostManager.getInstance().getCloudHostServer();

    private static final String MQTT_CONFIG_PORT = "8885";

    private static final String MQTT_TLS_VERIFY_ON = "1";

    public static final String TOPIC_SEND_COMMAND = "/smartHome/signaltrans/v2/categories/command";

    /**
     * Each chunk is written from the start of the buffer.
     */
    private static final int STREAM_OFFSET = 0;

    /**
     * This is the copy chunk size in bytes; for example, a 1000-byte certificate takes 15 full
     * reads, one 40-byte read and a final end-of-stream read.
     */
    private static final int BUFFER_SIZE = 64;

    /**
     * InputStream.read returns this value at the end of the stream, which ends the copy loop.
     */
    private static final int DEFAULT_DATA = -1;

    /**
     * MQTT初始化
     * 1、取缓存目录getCacheDir作为持久化目录
     * 2、初始化BaseService，LoginService，MqttClientService
     * 3、设置TLS校验及根证书配置
     *
     * @param context 上下文
     * @return result
     */
    public static boolean init(Context context) {
        // A null context fails at once, before any service is touched.
        if (context == null) {
            return false;
        }

        // 取缓存目录getCacheDir作为持久化目录
        File persistentRootPath = context.getCacheDir();
        try {
            // If getCacheDir returns null, the whole setup is skipped and init still returns true.
            if (persistentRootPath != null) {
                String persistentRootPathString = persistentRootPath.getCanonicalPath();
                // 初始化BaseService，LoginService，MqttClientService
                boolean baseServiceInitResult = BaseService.init(
                        persistentRootPathString, persistentRootPathString, context
                );
                // The three services are initialized in order, and the first failure returns
                // false, so a later service is not started after an earlier one fails.
                if (!baseServiceInitResult) {
                    return false;
                }
                boolean logInResult = LoginService.init(context);
                if (!logInResult) {
                    return false;
                }
                boolean mqttClientInitResult = MqttClientService.init(context);
                if (!mqttClientInitResult) {
                    return false;
                }

                // 设置服务器配置信息
                String mqttCertificateFileName = IotHostManager.getInstance().getMqttCertFile();
                // This is set whether or not a certificate file name is configured, and its result
                // is not checked.
                BaseService.setConfig(8, 18, MQTT_TLS_VERIFY_ON);
                // With no certificate name, no file is copied and no certificate path is set, yet
                // init can still succeed.
                if (!TextUtils.isEmpty(mqttCertificateFileName)) {
                    String mqttCertificatePath = context.getApplicationContext().getFilesDir().getCanonicalPath()
                        + File.separator + mqttCertificateFileName;
                    // The copy overwrites any file already at that path; copy errors are logged
                    // inside copyCertificateFile and do not stop init.
                    copyCertificateFile(context, mqttCertificatePath, mqttCertificateFileName);
                    boolean rootCertResult = BaseService.setConfig(8, 5, mqttCertificatePath);
                    if (!rootCertResult) {
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            // The IOException can come from either getCanonicalPath call or from the certificate
            // path lookup.
            LogUtil.error(TAG, "mqtt init failed, Exception Happened");
            return false;
        }
        return true;
    }

    /**
     * Streams the named asset into the target file through the 64-byte buffer. FileOutputStream
     * truncates any existing file first, and try-with-resources closes both streams even when an
     * IOException is caught.
     */
    private static void copyCertificateFile(Context context, String mqttCertificatePath, String MqttCertificateFileName) {
        if (context == null || TextUtils.isEmpty(mqttCertificatePath) || TextUtils.isEmpty(MqttCertificateFileName)) {
            return;
        }
        File file = new File(mqttCertificatePath);
        try (InputStream is = context.getApplicationContext().getAssets().open(MqttCertificateFileName);
             OutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = is.read(buffer);
            while (len != DEFAULT_DATA) {
                fos.write(buffer, STREAM_OFFSET, len);
                len = is.read(buffer);
            }
            fos.flush();
        } catch (IOException e) {
            LogUtil.error(TAG, "copyCertificateFile failed, Exception Happened");
        }
    }

    /**
     * 服务销毁
     * 1、退出登录
     * 2、服务销毁
     *
     * @return 服务销毁结果true-成功 false-失败
     */
    public static boolean destroy() {
        try {
            // The logout result is only logged, so destroy still runs when logout fails; only
            // destroy's result is returned.
            boolean logoutResult = LoginService.logout();
            LogUtil.debug(TAG, "destroy(): logout = ", logoutResult);
            boolean destroyResult = BaseService.destroy();
            LogUtil.debug(TAG, "destroy(): destroy = ", destroyResult);
            return destroyResult;
        } catch (MalformedParameterizedTypeException | TypeNotPresentException | GenericSignatureFormatError
                | SecurityException | UnsupportedOperationException e) {
            LogUtil.error(TAG, "destruction failed");
            return false;
        }
    }

    /**
     * 获取MQTT版本
     *
     * @return MQTT版本号
     */
    public static String getVersion() {
        return BaseService.getVersion();
    }

    /**
     * 连接&登录
     * 1、初始化配置信息
     * 2、MQTT登录
     *
     * @return 连接结果true-成功 false-失败
     */
    public static boolean connect() {
        // The configuration is rewritten on every connect, so a token or user id stored since the
        // last call is used for this login.
        setConfig();
        // 登录
        boolean loginResult;
        try {
            loginResult = LoginService.login();
        } catch (MalformedParameterizedTypeException | TypeNotPresentException | GenericSignatureFormatError
                | SecurityException e) {
            LogUtil.error(TAG, "connect failed");
            return false;
        }
        return loginResult;
    }

    /**
     * 配置MQTT信息
     * 1、设置MQTT云端域名
     * 2、设置MQTT端口
     * 3、设置UserConfig
     */
    public static void setConfig() {
        // 域名无法解析为IP时，直接使用域名进行配置
        InetAddress destAddress;
        try {
            // The name is resolved on the calling thread each time setConfig runs.
            destAddress = InetAddress.getByName(MQTT_CONFIG_ADDRESS);
        } catch (UnknownHostException e) {
            LogUtil.error(TAG, "set config ERROR");
            destAddress = null;
        }

        // When resolution succeeds, the address text, for example a dotted IPv4 string, replaces
        // the host name in the configuration.
        if (destAddress != null && !TextUtils.isEmpty(destAddress.getHostAddress())){
            MqttConfig.setConfig(1, destAddress.getHostAddress());
        } else {
            MqttConfig.setConfig(1, MQTT_CONFIG_ADDRESS);
        }
        MqttConfig.setConfig(2, MQTT_CONFIG_PORT);

        // 设置UserConfig
        setUserConfig();
    }

    /**
     * 设置私有化配置项
     */
    public static void setUserConfig() {
        // Each stored value is applied only if it is a non-empty String; otherwise no setConfig
        // call is made for that key.
        Object storedAccessToken = DbConfig.get("accesstoken");
        String accessToken = (storedAccessToken instanceof String) ? (String) storedAccessToken : "";
        Object clientIDObj = DbConfig.get("clientID");
        String clientID = (clientIDObj instanceof String) ? (String) clientIDObj : "";
        Object topicObj = DbConfig.get("topic");
        String topic = (topicObj instanceof String) ? (String) topicObj : "";

        if (!TextUtils.isEmpty(clientID)) {
            // 设置clientID
            MqttConfig.setConfig(3, clientID);
        }
        String currentUid = UidManager.getInstance().getUid();
        if (!TextUtils.isEmpty(currentUid)) {
            // 设置用户ID
            MqttConfig.setConfig(6, currentUid);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            // 设置accessToken
            MqttConfig.setConfig(7, accessToken);
        }
        if (!TextUtils.isEmpty(topic)) {
            // 设置用于订阅消息的主题
            MqttConfig.setConfig(4, topic);
        }
    }

    /**
     * Publish消息
     * 1、校验参数
     * 2、发布消息
     *
     * @param CAASMsgSeq 消息序列号
     * @param data       Publish的消息内容
     * @param topic      Publish的主题
     * @param qos        质量级别，质量越高可靠性越高。0 最多一次到达 1 最少一次到达 2 只有一次到达
     * @return 发布结果true-成功 false-失败
     */
    public static boolean publish(int CAASMsgSeq, byte[] data, String topic, int qos) {
        // A negative sequence number, null data or an empty topic returns false without calling
        // the client; qos is passed on unchecked.
        if (CAASMsgSeq < 0 || data == null || TextUtils.isEmpty(topic)) {
            return false;
        }
        return MqttClientService.publish(CAASMsgSeq, data, topic, qos);
    }

    /**
     * MQTT保活
     *
     * @return 保活结果true-成功 false-失败
     */
    public static boolean keepAlive() {
        return BaseService.keepAlive();
    }

    /**
     * 用户登出
     * 1、设置退出状态
     * 2、退出登录
     *
     * @return 退出状态true-登出 false-未登出
     */
    public static boolean logout() {
        // 退出登录状态
        DbConfig.set("setMqttLoginState", false, false);
        // The stored login flag is already false before logout runs, so it stays false even if
        // logout fails or throws.
        try {
            return LoginService.logout();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "LogOut ERROR");
            return false;
        }
    }
}
