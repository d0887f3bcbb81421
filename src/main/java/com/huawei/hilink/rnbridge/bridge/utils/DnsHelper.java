package com.huawei.hilink.rnbridge.bridge.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AppLogger;
import app.core.ConfigManager;
import app.core.DnsRefreshTask;
import app.core.TaskExecutor;

/**
 * DNS helper: resolves the hosts of the app's configured domains ahead of the first requests, off
 * the calling thread, so the first cloud calls do not wait for name lookups.
 */
public final class DnsHelper {
    private static final String TAG = "DnsHelper";

    private DnsHelper() {
    }

    /**
     * Starts the prewarm on the app's task executor.
     */
    public static void tryDnsService() {
        AppLogger.infoLog(TAG, "tryDnsService");
        TaskExecutor.execute(DnsRefreshTask.INSTANCE);
    }

    /**
     * Looks up every host named by the configured domains. A host that does not resolve is logged
     * and skipped.
     *
     * @return the hosts that resolved
     */
    public static List<String> prewarmDnsHosts() {
        List<String> resolved = new ArrayList<>();
        for (String host : configuredHosts()) {
            try {
                InetAddress.getAllByName(host);
                resolved.add(host);
            } catch (UnknownHostException | SecurityException e) {
                AppLogger.warnLog(TAG, "prewarm dns failed");
            }
        }
        AppLogger.infoLog(TAG, "prewarm dns hosts: ", resolved.size());
        return resolved;
    }

    private static Set<String> configuredHosts() {
        Set<String> hosts = new LinkedHashSet<>();
        Map<String, String> domains = ConfigManager.getInstance().domainMap;
        if (domains == null) {
            return hosts;
        }
        for (String domain : domains.values()) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String host = Uri.parse(domain.contains("://") ? domain : "https://" + domain).getHost();
            if (!TextUtils.isEmpty(host)) {
                hosts.add(host);
            }
        }
        return hosts;
    }
}
