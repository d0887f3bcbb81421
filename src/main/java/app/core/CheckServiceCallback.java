/*
 * Turns the outcome of a family call service check into a result code for a React callback, which
 * is always invoked with the status code, that code and the manager's account id. A non-200 status
 * or setup that has not started yields 2101. Setup still in progress also yields 2101, and setup
 * is restarted if a previous run gave up. Once setup has finished, the contact manager's state
 * decides the code. For a main account, a 2102 is refined by counting cached numbers enabled for
 * device type 2, and a final 2102 logs ready devices in and starts the family call.
 */
package app.core;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;

import java.util.Map;

public final class CheckServiceCallback extends BatchResponseCollector {
  final Callback reactCallback;
  final FamilyCallManager manager;

  public CheckServiceCallback(FamilyCallManager manager, Callback reactCallback) {
    this.manager = manager;
    this.reactCallback = reactCallback;
  }

  @Override
  public <T> void onFamilyCallCallback(int statusCode, T o) {
    if (statusCode != 200) {
      AppLogger.infoFormatted(FamilyCallManager.logTag, "checkFamilyCallService network status %{public}d", Integer.valueOf(statusCode));
      this.reactCallback.invoke(statusCode, Integer.valueOf(2101), this.manager.accountId);
      return;
    }
    else
    {
      AppLogger.infoFormatted(FamilyCallManager.logTag, "checkFamilyCallService familyCallInitState:%{public}d", Integer.valueOf(this.manager.familyCallInitState));
      if (this.manager.familyCallInitState <= 0) {
        this.reactCallback.invoke(statusCode, Integer.valueOf(2101), this.manager.accountId);
        return;
      }
      // States 1 and 2 mean setup is under way. The manager's handler sets familyCallInitResult to
      // 1 after more than ten failed retries, so a nonzero value here clears it and restarts setup
      // from step 0 with the remembered device info.
      if (this.manager.familyCallInitState < 3) {
        AppLogger.infoFormatted(FamilyCallManager.logTag, "checkFamilyCallService waiting mFamilyCallInitResult:%{public}d", Integer.valueOf(this.manager.familyCallInitResult));
        if (this.manager.familyCallInitResult != 0) {
          this.manager.familyCallInitResult = 0;
          this.manager.initFamilyCallService(this.manager.deviceInfoString, 0);
        }
        this.reactCallback.invoke(statusCode, Integer.valueOf(2101), this.manager.accountId);
        return;
      }
      this.manager.familyCallService.refreshAppId(0);
      FamilyCallCoordinator coordinator = this.manager.familyCallCoordinator;
      FamilyContactManager contactGroup = coordinator.getContactManager(coordinator.settings.accountId);
      // 2103 survives only when the contact state is 2102 on a main account and the number cache
      // is either empty or every entry counts. For example, 3 cached numbers with 3 counted give
      // 2103, with 1 counted give 2105, and with 0 counted give 2102.
      int i = 2103;
      if (contactGroup == null) {
        i = 2100;
      } else {
        int contactState = contactGroup.checkFamilyCallService();
        if (contactState == 2102 && coordinator.settings.accountType == 1 && coordinator.phoneNumberIndex != null) {
          ContactNumberManager checker = coordinator.phoneNumberIndex;
          AppLogger.infoLog(ContactNumberManager.logTag, new Object[]{"checkContactNumber size:", Integer.valueOf(checker.numberCache.size())});
          if (!checker.numberCache.isEmpty()) {
            int voipNumberCount = 0;
            for (Map.Entry<String, String> entry : checker.numberCache.entrySet()) {
              String value = entry.getValue();
              // An empty value still counts toward the cache size but never as enabled, so it
              // keeps the result below 2103.
              if (!TextUtils.isEmpty(value) && coordinator.isDeviceTypeEnabled(value, 2)) {
                voipNumberCount++;
              }
            }
            AppLogger.infoLog(ContactNumberManager.logTag, new Object[]{"checkContactNumber voipNumberCount", Integer.valueOf(voipNumberCount)});
            // only some or none of the contacts have a VoIP number
            if (voipNumberCount != checker.numberCache.size()) {
              if (voipNumberCount > 0) {
                i = 2105;
              } else {
                i = 2102;
              }
            }
          }
        } else {
          i = contactState;
        }
      }
      if (i == 2102)
      {
        this.manager.familyCallService.isKickedOff = false;
        DeviceCallManager deviceManager = this.manager.familyDeviceManager;
        if (deviceManager.devices != null && !deviceManager.devices.isEmpty()) {
          for (Map.Entry<String, FamilyCallDevice> entry : deviceManager.devices.entrySet()) {
            if (entry != null) {
              FamilyCallDevice device = entry.getValue();
              // Only valid, ready devices of types 3 and 4 are logged in, and isKickedOff is
              // cleared before the loop.
              if (device != null && (device.type == 3 || device.type == 4) && device.validDevice && device.isReady()) {
                device.loginFamilyCallService();
              }
            }
          }
        }
        this.manager.familyCallCoordinator.startFamilyCall(true);
      }
      AppLogger.infoFormatted(FamilyCallManager.logTag, "checkFamilyCallService check contact result:%{public}d", Integer.valueOf(i));
      this.reactCallback.invoke(statusCode, Integer.valueOf(i), this.manager.accountId);
      return;
    }
  }
}
