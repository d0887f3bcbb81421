/*
 * Callback that receives a DomainsConfig through onConfigLoaded.
 */
package app.core;

import com.huawei.smartspeaker.grs.DomainsConfig;

public interface DomainsCallback {
    void onConfigLoaded(DomainsConfig domainsConfig);
}
