/*
 * Creates one process-wide engine on first request. Its constructor sets up the Usp SDK modules in
 * a chain where each step runs only if the one before returned 0, copies bundled config assets
 * into the app data directory, and registers a network callback that keeps the SDK's DNS server
 * list current. The static instanceId and solutionHandle are filled only on successful SDK setup.
 * Until then they read as the int default 0, so getInstance must have run before the getters, the
 * callback or copyAssetFiles use them.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspKmc;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogCfg;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspTls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.List;

/**
 * Caas engine
 */
public class CaasEngine {
    /**
     * Set once from UspSys after a successful initial call; passed to every UspCfg call in this
     * class, including those made later from the network callback thread.
     */
    private static volatile int instanceId;

    /**
     * SDK solution handle for instanceId; volatile because it is written during construction and
     * read through the static getter from any thread.
     */
    private static volatile int solutionHandle;
    private static volatile CaasEngine instance;
    private boolean tlsEnabled;
    /**
     * Kept static so getAppContext works without an engine reference; stays null if the first
     * getInstance call passed a null context.
     */
    private static Context appContext = null;

    /**
     * get Context
     *
     * @return Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * A null context returns before any setup, yet getInstance still stores the resulting object,
     * so later calls with a valid context get this same object back.
     */
    private CaasEngine(Context context) {
        if (context == null) {
            return;
        }
        appContext = context;
        tlsEnabled = true;
        HrsLogConfig hrsLogConfig = LogInitializer.getConfig();
        // Log configuration has to reach UspSys before UspSys.initial so the SDK logs with these
        // settings from its start.
        UspLogCfg logCfg = new UspLogCfg(hrsLogConfig.level, hrsLogConfig.path, hrsLogConfig.count);
        UspSys.setLogConfig(logCfg);
        // 1. initialize uspsdk
        UspMessageSender uspMsgSender = new UspMessageSender(appContext);
        // A nonzero result skips every later module setup, but the asset copy and network callback
        // below still run, with instanceId left at 0.
        int ret = UspSys.initial(AppEnvUtils.getAppDataDir(appContext), hrsLogConfig.userId, uspMsgSender);
        if (ret == 0) {
            instanceId = UspSys.getInitialInstanceId();
            solutionHandle = UspSys.instanceSolutionGet(instanceId);
            // 2. initialize uspProtocol
            ret = UspProtocol.initial();
            if (ret != 0) {
                UspLog.e("HwCaasEngine", "UspProtocol initial fail.");
            } else {
                // 3. initialize uspTls
                if (tlsEnabled) {
                    ret = UspTls.initial();
                    if (ret != 0) {
                        UspLog.e("HwCaasEngine", "UspTls initial fail.");
                    } else {
                        // 4. initialize kmc
                        ret = UspKmc.initial();
                        if (ret != 0) {
                            UspLog.e("HwCaasEngine", "UspKmc initial fail.");
                        }
                    }
                }
                // Reaching here with ret 0 means either TLS and KMC both initialized, or TLS was
                // skipped and ret still holds the UspProtocol result.
                if (ret == 0) {
                    // 5. initialize uspHttp
                    ret = UspHttp.initial();
                    if (ret != 0) {
                        UspLog.e("HwCaasEngine", "UspHttp initial fail.");
                    } else {
                        // 6. initialize uspRest
                        ret = UspRest.initial();
                        if (ret != 0) {
                            UspLog.e("HwCaasEngine", "UspRest initial fail.");
                        }
                    }
                }
            }
        }
        // Runs whatever the setup outcome, so failures logged above are written out.
        LogInitializer.flush();
        try {
            // An IOException here (for example from createNewFile) is only logged; construction
            // carries on to network registration.
            copyAssetFiles(context);
        } catch (IOException e) {
            UspLog.e("HwCaasEngine", "copyFilesFassets happened error.");
        }

        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Without the service no DNS callback is registered, so the SDK never receives DNS server
        // updates.
        if (connectManager == null) {
            UspLog.e("HwCaasEngine", "get system service error.");
            return;
        }
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            // Length of the list written last time; lets the callback blank slots that a shorter
            // new list no longer covers.
            private int lastDnsServerNum = 0;

            @Override
            public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                if (linkProperties == null) {
                    UspLog.e("HwCaasEngine", "setDnsAddr linkProperties is null.");
                    return;
                }
                List<InetAddress> dnsServers = linkProperties.getDnsServers();
                if (dnsServers == null) {
                    UspLog.e("HwCaasEngine", "getDnsServers is null.");
                    return;
                }
                int dnsServerNum = dnsServers.size();
                UspLog.i("HwCaasEngine", "dnsServerNum is " + dnsServerNum);
                for (int i = 0; i < dnsServerNum; i++) {
                    InetAddress dnsServer = dnsServers.get(i);
                    // Indices 0 to size-1 are written; entries left from an earlier, longer list
                    // are cleared below.
                    int ret = UspCfg.arraySetString(CaasEngine.getInstanceId(), 36, 0, i,
                            dnsServer.getHostAddress());
                    if (ret != 0) {
                        UspLog.e("HwCaasEngine", "set dns servers failed, ret = " + ret);
                    }
                }
                // Example: a change from 3 servers to 1 writes index 0 above, then this loop
                // blanks indices 1 and 2, and lastDnsServerNum becomes 1.
                for (int i = dnsServerNum; i < lastDnsServerNum; i++) {
                    UspCfg.arraySetString(CaasEngine.getInstanceId(), 36, 0, i, "");
                }
                lastDnsServerNum = dnsServerNum;
            }
        };
        // registerDefaultNetworkCallback exists only from API 24. Older releases use a default
        // NetworkRequest, where callbacks for several matching networks all write the same array
        // slots.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            connectManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        } else {
            connectManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    /**
     * Get engine instance
     *
     * @param context user context
     * @return engine
     */
    public static CaasEngine getInstance(Context context) {
        // The check and the creation sit under the class lock, so concurrent first calls build
        // only one engine; every call pays for the lock.
        synchronized (CaasEngine.class) {
            if (instance == null) {
                instance = new CaasEngine(context);
            }
            return instance;
        }
    }

    /**
     * Get instanceId
     *
     * @return instanceId
     */
    public static int getInstanceId() {
        return instanceId;
    }

    /**
     * Get solutionHandle
     *
     * @return solutionHandle
     */
    public static int getSolutionHandle() {
        return solutionHandle;
    }

    /**
     * Copies assets/conf/rootcert.pem on every start, overwriting the old copy.
     * assets/conf/conf.json is copied only when absent, so an existing conf.json is kept.
     */
    private static void copyAssetFiles(Context context) throws IOException {
        // Shared by both copies; each read moves at most 1300 bytes.
        byte[] readBuf = new byte[1300];

        /* copy root certificate */
        String japCertPath = AppEnvUtils.getAppDataDir(context) + "/conf";
        File japCertDir = new File(japCertPath);
        if (!japCertDir.exists()) {
            // mkdir creates only the final "conf" level and its result is unchecked; a missing
            // parent shows up later as an IOException.
            japCertDir.mkdir();
        }

        String rootCertName = "/rootcert.pem"; // root certificate
        String rootCertPath = japCertPath + rootCertName;
        File rootCertFile = new File(rootCertPath);
        if (!rootCertFile.exists()) {
            rootCertFile.createNewFile();
        }
        // 使用 try-with-resources 确保流自动关闭
        try (InputStream inRootCertFile = context.getAssets().open("conf" + rootCertName);
                OutputStream outRootCertFile = new FileOutputStream(rootCertFile)) {

            int readLen;
            while ((readLen = inRootCertFile.read(readBuf)) != -1) {
                outRootCertFile.write(readBuf, 0, readLen);
                outRootCertFile.flush();
            }

        } catch (IOException e) {
            // a failed copy is ignored
        }
        // Runs even if the copy above failed, so the SDK is given this path whether or not the
        // file holds the certificate.
        UspCfg.setString(instanceId, 8, 5, rootCertPath);

        /* json config */
        String pushJsonPath = japCertPath;
        String pushJsonName = "/conf.json";
        String pushJsonFile = pushJsonPath + pushJsonName;
        File pushJsonFileName = new File(pushJsonFile);
        // A conf.json that already exists is never refreshed from the assets.
        if (!pushJsonFileName.exists()) {
            pushJsonFileName.createNewFile();

            try (
                    // 确保AssetManager的输入流被关闭
                    InputStream inPushJsonFile = context.getAssets().open("conf" + pushJsonName);

                    // 确保文件输出流被关闭
                    OutputStream outPushJsonFile = new FileOutputStream(pushJsonFileName)) {

                int readLen;

                // 使用传统循环读取和写入数据
                while ((readLen = inPushJsonFile.read(readBuf)) != -1) {
                    outPushJsonFile.write(readBuf, 0, readLen);
                    outPushJsonFile.flush();
                }

            } catch (IOException e) {
                // 复制失败时删除不完整的文件
                pushJsonFileName.delete();
            }
        }
    }

    /**
     * get the version of the caas kit SDK
     *
     * @return String : SDK version
     */
    public static String getVersion() {
        return "caaskit-android-1.3.111";
    }
}
