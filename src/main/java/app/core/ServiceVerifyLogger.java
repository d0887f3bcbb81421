/*
 * Singleton log adaptor that passes the tag ServiceVerifyKit and the value 1 to the LogAdaptor
 * constructor.
 */
package app.core;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * ServiceVerifyKit 日志适配器
 */

public final class ServiceVerifyLogger extends LogAdaptor {

    /**
     * 日志单例实例
     */
    public static final ServiceVerifyLogger INSTANCE = new ServiceVerifyLogger();

    private ServiceVerifyLogger() {
        super("ServiceVerifyKit", 1);
    }

}
