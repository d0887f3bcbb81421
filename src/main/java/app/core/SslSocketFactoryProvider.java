package app.core;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL 套接字工厂提供类，负责创建 SSL 套接字工厂。<br>
 * 该类管理 SSL 上下文的创建和配置，使用平台默认的信任管理器。<br>
 *
 */
public final class SslSocketFactoryProvider {
    /**
     * 构造函数。<br>
     */
    public SslSocketFactoryProvider() {
        // Nothing to set up here; the SSL context is built fresh on each call to
        // createSslSocketFactory.
        super();
    }

    /**
     * 创建 SSL 套接字工厂。<br>
     * 该方法使用 TLSv1.2 协议和平台默认信任管理器创建 SSL 套接字工厂。<br>
     * 创建失败时记录错误日志并返回 null。<br>
     *
     * @return 成功时返回 SSLSocketFactory 实例，失败时返回 null。<br>
     */
    public final SSLSocketFactory createSslSocketFactory() {
        // Stays null if getInstance or init throws, so callers must handle a null factory.
        SSLSocketFactory socketFactory = null;

        // Null key managers mean no client certificate is offered; null trust managers select the
        // platform's default trust managers.
        try {
            // 获取 TLSv1.2 安全套接字协议实例
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

            // 获取安全随机数生成器
            SecureRandom secureRandom = IvGenerator.getSecureRandom();

            // 初始化 SSL 上下文，使用平台默认信任管理器和安全随机数生成器
            sslContext.init(null, null, secureRandom);

            // 获取 SSL 套接字工厂
            socketFactory = sslContext.getSocketFactory();
        }
        catch (NoSuchAlgorithmException e) {
            AppLogger.errorLog("ERROR", "createSslSocketFactory error");
        }
        catch (KeyManagementException e) {
            AppLogger.errorLog("ERROR", "createSslSocketFactory error");
        }

        return socketFactory;
    }
}
