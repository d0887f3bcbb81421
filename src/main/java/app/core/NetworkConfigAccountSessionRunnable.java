/*
 * Runnable that, when run, asks the network-config activity it was built with to request an
 * account session through a static method.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class NetworkConfigAccountSessionRunnable implements Runnable {
  private final NetworkConfigFirstActivity activity;
  
  public NetworkConfigAccountSessionRunnable(NetworkConfigFirstActivity activity) {
      this.activity = activity;
  }
  
  @Override
  public final void run() {
      NetworkConfigFirstActivity.requestHwAccountSession(activity);
  }
}
