/*
 * Logs asynchronously through Xlog: log queues a LogTask on a lazily created single-thread
 * executor, and the task masks sensitive data before writing at the requested level. init must
 * supply the configuration first, since tasks that run while it is null write nothing. openXlog
 * then opens the Xlog appender from that configuration, and closeXlog closes it and allows a later
 * reopen. The cached mask pattern is built and used only inside LogTask on the worker thread.
 */
package app.core;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.text.Normalizer;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logger工具类，基于Xlog实现日志记录
 * 提供日志初始化、日志输出、敏感信息脱敏等功能
 */
public final class Logger {
    // 日志配置
    private static ConfigHolder config;
    // 线程安全锁
    private static final Object LOCK = new Object();
    // 日志执行线程池
    private static volatile ExecutorService executor = null;
    // 调试开关
    private static boolean debugEnabled = false;
    // 是否已初始化
    private static boolean initialized = false;
    // 敏感字段列表，用于日志脱敏
    private static String[] SENSITIVE_KEYS = new String[]{"x-deviceid", "token", "devId", "sn", "deviceID", "password",
            "sessionId", "SessionID", "apiAccessToken", "SN", "sn1", "sn2", "sessId", "deviceId", "homeDeviceId",
            "device_id", "uri", "pwd", "mqttTopic", "mqttClientId", "deviceUDID", "userpassword", "homeId", "userId",
            "response", "x-uid", "userID", "userid", "applicationID", "applicationid", "IMEI", "devid", "userid",
            "lng", "lat", "MACAddress", "MacAddress", "business", "province", "city", "district", "town", "uid",
            "phoneId", "street", "macaddress", "street_number", "direction", "roads", "Mac", "mac", "DevId",
            "MACAddresses", "accessToken", "refreshToken", "cityCode", "userName", "UserName", "Username", "username",
            "name", "Name", "gatewayId", "id", "MAC", "DeviceName", "ssid", "deviceName", "sessionID", "SSID",
            "UserId", "Token", "address", "mLocalIP ", "ID", "api", "IPAddress", "uuid", "ak", "psk", "wifiSSID", "IP",
            "SSID", "ownerUid", "voiceHash", "Authorization", "authcode", "peerVoipNo", "hwv", "authCode", "deviceSN"};
    // 敏感字段匹配的正则表达式
    private static String maskPattern = null;

    /**
     * Runs on the logger's single worker thread. Masks the message before it is written.
     */
    static final class LogTask implements Runnable {
        // 日志级别
        private int level;
        // 日志标签
        private String tag;
        // 日志内容
        private String message;

        @Override
        public final void run() {
            String mes;
            String logTag;
            // A task with no tag is dropped. With a tag but no message, the tag text is logged as
            // the message under the tag "-".
            if (this.tag == null) {
                return;
            }

            if (this.tag != null && this.message == null) {
                // 仅有内容，无标签
                mes = this.tag;
                logTag = "-";
            } else {
                mes = this.message;
                logTag = this.tag;
            }

            // Masking and writing are both skipped while no configuration has been set, so
            // messages queued before init are lost.
            if (Logger.config != null) {
                {
                    if (TextUtils.isEmpty(mes)) {
                        mes = "";
                    } else {
                        // The pattern is built once and cached. It is a lookbehind over the
                        // literal "<>", each key as "key": and key=, and WepKey=. The value after
                        // it, up to the next <, comma or semicolon, becomes *****. Example:
                        // token=abc123;x becomes token=*****;x.
                        if (TextUtils.isEmpty(Logger.maskPattern)) {
                            StringBuffer sb = new StringBuffer("(?<=<");
                            sb.append(">");
                            int index = 0;

                            while (index < Logger.SENSITIVE_KEYS.length) {
                                sb.append("|");
                                sb.append("\"");
                                sb.append(Logger.SENSITIVE_KEYS[index]);
                                sb.append("\":");
                                sb.append("|");
                                sb.append(Logger.SENSITIVE_KEYS[index]);
                                sb.append("=");
                                ++index;
                            }

                            Logger.maskPattern = sb.append("|WepKey=)[^<,;]+").toString();
                        }

                        // The message is NFKC-normalized before matching, so compatibility forms
                        // such as full-width characters are folded to plain forms and still match
                        // the keys.
                        mes = Pattern.compile(Logger.maskPattern).matcher(
                                Normalizer.normalize(mes, Normalizer.Form.NFKC)).replaceAll("*****");
                        // Partial masking then keeps the last characters of UUID-shaped text (4),
                        // runs of 42 hex digits (6), 18-digit numbers starting with 1 to 9 (4) and
                        // dotted IPv4-like addresses (4).
                        mes = Logger.maskMatches("[a-zA-Z0-9]{8}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{12}",
                                mes, 4);
                        mes = Logger.maskMatches("[a-fA-F0-9]{42}", mes, 6);
                        mes = Logger.maskMatches("[1-9]\\d{17}", mes, 4);
                        mes = Logger.maskMatches("(([012]?\\d\\d?)\\.){3}([012]?\\d\\d?)", mes, 4);
                    }
                }

                // Level 2 writes info, 3 warn, 4 error and 5 fatal; any other level is silently
                // dropped.
                int currentLevel = this.level;
                if (currentLevel != 2) {
                    if (currentLevel != 3) {
                        if (currentLevel != 4) {
                            if (currentLevel == 5) {
                                Log.f(logTag, mes);
                            }
                        } else {
                            Log.e(logTag, mes);
                        }
                    } else {
                        Log.w(logTag, mes);
                    }
                } else {
                    Log.i(logTag, mes);
                }
            }
        }

        LogTask(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    // 设置调试开关
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * 开启Xlog日志
     */
    public static void openXlog() {
        // Opening is skipped when already open, or when no configuration or LogConfig has been
        // set.
        if (initialized) {
            return;
        }
        if (config == null) {
            return;
        }

        LogConfig logConfig = config.config;
        if (logConfig == null) {
            return;
        }

        Xlog.open(true, logConfig.level, logConfig.mode, 
                 logConfig.cacheDir, logConfig.logDir, logConfig.namePrefix, "");
        Xlog.setConsoleLogOpen(logConfig.consoleLogOpen);
        Log.setLogImp(new Xlog());
        initialized = true;
    }

    /**
     * 关闭Xlog日志
     */
    public static void closeXlog() {
        // Clearing the flag lets a later openXlog open the appender again.
        Log.appenderClose();
        initialized = false;
    }

    /**
     * Log打印接口
     * @param logLevel 日志等级
     * @param tag 标签
     * @param message 日志信息
     */
    public static void log(int logLevel, String tag, String message) {
        // Double-checked creation: the field is volatile and rechecked under LOCK, so concurrent
        // first calls build only one executor, with one worker thread and a queue size of 30.
        if (executor == null) {
            synchronized (LOCK) {
                if (executor == null) {
                    // coreSize=1, maxSize=1，队列最大值为30
                    ThreadPoolFactory.ThreadPoolConfig config = new ThreadPoolFactory.ThreadPoolConfig();
                    config.coreSize = 1;
                    config.maxSize = 1;
                    config.queueSize = 30;
                    executor = config.build().create();
                }
            }
        }
        // 丢线程池做异步处理
        LogTask logTask = new LogTask(logLevel, tag, message);
        // The caller returns immediately; with one worker, tasks run one at a time.
        executor.execute(logTask);
    }

    /**
     * 根据正则规则对匹配内容除末尾指定位数外的字符进行*展示
     *
     * @param regex 正则规则
     * @param msg   字符
     * @param count 末尾保留位数
     * @return 脱敏后的字符串
     */
    private static String maskMatches(String regex, String msg, int count) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            String tempStr = matcher.group();
            if (!TextUtils.isEmpty(tempStr) && tempStr.length() > count) {
                StringBuilder tempSb = new StringBuilder(tempStr);
                StringBuilder fillChar = new StringBuilder();
                for (int index = 0; index < tempStr.length() - count; index++) {
                    fillChar.append("*");
                }
                tempSb.replace(0, tempStr.length() - count, fillChar.toString());
                msg = msg.replace(tempStr, tempSb.toString());
            } else {
                msg = msg.replace(tempStr, "***");
            }
        }

        return msg;
    }

    /**
     * flush缓存
     */
    public static void flush() {
        // Passing false requests an asynchronous flush of Xlog's buffer.
        Log.appenderFlush(false);
    }

    /**
     * 初始化日志配置
     * 创建日志执行线程池
     * @param configHolder 配置
     */
    public static void init(ConfigHolder configHolder) {
        // The configuration is replaced on every call, even after Xlog is open; the executor is
        // created only if log has not created it yet.
        config = configHolder;
        if (executor == null) {
            synchronized (LOCK) {
                if (executor == null) {
                    ThreadPoolFactory.ThreadPoolConfig config = new ThreadPoolFactory.ThreadPoolConfig();
                    config.coreSize = 1;
                    config.maxSize = 1;
                    config.queueSize = 30;
                    executor = config.build().create();
                }
            }
        }
    }
}
