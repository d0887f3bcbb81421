/*
 * Wraps a callback for a device change. On success it creates the family call. On failure it still
 * creates the call when the local device for the account is ready, after refreshing the app id and
 * scheduling message 6 with deviceKey, which reruns processDeviceChange after a second. Without a
 * coordinator or a ready local device, the original status and result go straight to the wrapped
 * callback.
 */
package app.core;

import android.text.TextUtils;

public final class CreateVoipCallback extends BatchResponseCollector {
  final String deviceId;
  final String deviceKey;
  final BatchResponseCollector callback;
  final FamilyCallManager manager;

  public CreateVoipCallback(FamilyCallManager manager, BatchResponseCollector callback, String deviceId, String deviceKey) {
    this.manager = manager;
    this.callback = callback;
    this.deviceId = deviceId;
    this.deviceKey = deviceKey;
  }

  @Override
  public <T> void onFamilyCallCallback(int statusCode, T result) {
    AppLogger.infoFormatted(FamilyCallManager.logTag, "createFamilyCall processDeviceChange statusCode:%{public}d", Integer.valueOf(statusCode));
    if (this.manager.familyCallCoordinator == null) {
       this.callback.onBatchCallCallback(statusCode, result);
       return;
    }
    else if (statusCode == 200)
    {
      this.manager.familyCallCoordinator.createFamilyCall(this.manager.accountId, this.deviceId, this.callback);
      return;
    }
    else {
      String accountId = this.manager.accountId;
      // A missing device manager or an empty account id skips the lookup and takes the failure
      // path.
      FamilyCallDevice familyCallDevice = this.manager.familyDeviceManager != null && TextUtils.isEmpty(accountId) == false ? this.manager.familyDeviceManager.getLocalDevice(accountId) : null;
      if ((familyCallDevice != null) && (familyCallDevice.isReady()))
      {
        this.manager.familyCallService.refreshAppId(0);
        this.manager.sendDelayedMessage(6, this.deviceKey, null, 1000L);
        this.manager.familyCallCoordinator.createFamilyCall(this.manager.accountId, this.deviceId, this.callback);
        return;
      }
      this.callback.onBatchCallCallback(statusCode, result);
      return;
    }
  }
}
