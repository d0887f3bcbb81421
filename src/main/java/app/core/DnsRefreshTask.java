/*
 * Runnable that prewarms DNS hosts through DnsHelper; the shared INSTANCE can be handed to any
 * executor.
 */
package app.core;

import com.huawei.hilink.rnbridge.bridge.utils.DnsHelper;

public final class DnsRefreshTask implements Runnable {
    public static final DnsRefreshTask INSTANCE = new DnsRefreshTask();

    @Override
    public final void run() {
        DnsHelper.prewarmDnsHosts();
    }
}
