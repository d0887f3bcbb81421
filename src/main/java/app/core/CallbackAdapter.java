/*
 * Lets an IBaseCall receive command results by forwarding each code, message and data to
 * MqttClient.notifyCallback with the wrapped call.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

final class CallbackAdapter implements CommandResultCallback {
   private final IBaseCall call;

   public CallbackAdapter(IBaseCall call) {
      this.call = call;
   }

   @Override
   public final void log(int code, String message, Object data) {
      MqttClient.notifyCallback(this.call, code, message, data);
   }
}
