/*
 * Callback bound to one network-config activity that hands both the throwable and the result
 * object to that activity's static confirm handler.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class NetworkConfigErrorCallback implements IBaseCall {
  private final NetworkConfigFirstActivity activity;
  
  public NetworkConfigErrorCallback(NetworkConfigFirstActivity activity) {
      this.activity = activity;
  }
  
  @Override
  public final void handle(Throwable throwable, Object object) {
      NetworkConfigFirstActivity.onConfirmStereoResult(activity, throwable, object);
  }
}
