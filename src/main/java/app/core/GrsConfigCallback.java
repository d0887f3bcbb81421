/*
 * Stateless singleton that passes each loaded domains configuration straight to a static module
 * method, which applies it.
 */
package app.core;

import com.huawei.smartspeaker.grs.DomainsConfig;
import com.huawei.smartspeaker.grs.GrsModule;

public final class GrsConfigCallback implements DomainsCallback {
  public static final GrsConfigCallback INSTANCE = new GrsConfigCallback();
  
  @Override
  public final void onConfigLoaded(DomainsConfig config) {
    GrsModule.applyDomainsConfig(config);
  }
}
