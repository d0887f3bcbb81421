/*
 * Shared stateless callback that forwards only the error to a static activity handler and drops
 * the result argument.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

public final class NetworkErrorLogger implements IBaseCall {
  public static final NetworkErrorLogger INSTANCE = new NetworkErrorLogger();
  
  @Override
  public final void handle(Throwable error, Object result) {
      NetworkConfigFirstActivity.onCutOverInfoPosted(error);
  }
}
