/*
 * Singleton that drives setup of the family call service, answers device changes and runs numbered
 * delayed work on the main thread. Setup progress lives in familyCallInitState: initFamilyCall
 * moves it from 0 to 1 once login, engine, account id and server URL are in place, and
 * initFamilyCallService sets 2 and chains a local device query, a contact query and a device
 * update, ending at 3. A failed query drops the state back to 1 and posts message 1, which
 * MessageHandler turns into a retry from step 0 a second later. Device info that arrives too early
 * is kept in deviceInfoString and replayed later, and updateHwAccount clears the old account's
 * data and restarts setup from 0.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.hilink.database.service.DbCallLog;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbFamilyCallLog;
import com.huawei.hilink.database.service.DbFamilyContact;
import com.huawei.hilink.database.service.DbFamilyContactNode;
import com.huawei.hilink.database.service.DbFamilyLocalDevice;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.Device;
import com.huawei.usp.UspCfg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FamilyCallManager {
  public static final String logTag = FamilyCallManager.class.getSimpleName();
  private static final Object instanceLock = new Object();
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile FamilyCallManager instance = null;
  public Context context;
  public FamilyCallCoordinator familyCallCoordinator = null;
  public DeviceCallManager familyDeviceManager = null;
  public FamilyCallService familyCallService = null;
  /**
   * Read as 0 = not set up, 1 = prepared, 2 = initFamilyCallService running, 3 = finished; callers
   * compare with <= 0, < 3 and >= 3.
   */
  public int familyCallInitState = 0;
  public String serviceUrl;
  public String accountId;
  public boolean enabled = false;
  public List<String> wakeUpArrays = null;
  public int accountType = 1;
  public DeviceCallSender deviceSyncer = null;
  public ProfileEntity profile = new ProfileEntity();
  /**
   * Set to 1 when the handler gives up retrying; CheckServiceCallback clears it and restarts
   * setup.
   */
  int familyCallInitResult = 0;
  /**
   * Counts message-1 retries and is reset only when it passes 10.
   */
  int initRetryCount = 0;
  /**
   * Device list JSON saved while setup cannot use it; initFamilyCall and the retries pass it back
   * to initFamilyCallService.
   */
  String deviceInfoString = null;
  public List<String> familyRoles = null;
  private static final String[] emptyStrings = new String[0];
  private MessageHandler handler = null;
  /**
   * This flag and isHwLoginSuccess are only ever set to true in this class, never back to false,
   * so later calls passing false keep the earlier value.
   */
  private boolean isClientInitFinish = false;
  public boolean isHwLoginSuccess = false;

  /**
   * Builds the collaborators, each given this manager, puts the handler on the main looper, and
   * declares an audio-only profile with video and messaging turned off.
   */
  private FamilyCallManager(@NonNull Context context) {
    this.context = context;
    this.familyCallService = new FamilyCallService(this, context);
    this.familyDeviceManager = new DeviceCallManager(this);
    this.familyCallCoordinator = new FamilyCallCoordinator(this.context, this);
    this.deviceSyncer = new DeviceCallSender(this);
    this.handler = new MessageHandler(this, Looper.getMainLooper());
    this.profile.setSupportAudio(true);
    this.profile.setSupportVideo(false);
    this.profile.setSupportGroupMessage(false);
    this.profile.setSupportMultiTerminalMessage(false);
    this.profile.setSupportRecvMessage(false);
    this.profile.setSupportSendMessage(false);
    this.profile.setProductDefine(0L);
  }

  /**
   * Returns the existing instance without looking at context. A null context before creation
   * returns null, and the first non-null context creates the instance under instanceLock.
   */
  public static FamilyCallManager getInstance(Context context) {
    if (instance != null) return instance;
    if (context == null)
      return instance;
    if (instance == null)
      synchronized (instanceLock) {
        if (instance == null)
          instance = new FamilyCallManager(context);
      }
    return instance;
  }


  public static void initHwCaasEngine(@NonNull Context context)
  {
    // A nonzero result only logs a warning.
    int ret = FamilyCallEngine.initEngine(context);
    if (ret != 0)
      AppLogger.warnLog(logTag, "initHwCaasEngine fail");
  }

  public static FamilyCallService getFamilyCallService()
  {
    if (instance != null) return instance.familyCallService;
    return null;
  }

  /**
   * The stored token counts as valid for 50 minutes after accesstokentime; a time of 1 000 000 ms
   * stays valid while now is before 4 000 000 ms. A missing or non-Long time, an expired time, or
   * a non-String token all return an empty string.
   */
  public static String getAccessToken()
  {
    boolean isValidTime = false;
    Object timeObject = DbConfig.get("accesstokentime");
    if (timeObject == null)
      AppLogger.warnLog(logTag, "has not login and return timeout directly");
    else if ((timeObject instanceof Long)) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(((Long)timeObject).longValue());
      calendar.add(Calendar.MINUTE, 50);
      isValidTime = Calendar.getInstance().before(calendar);
    }
    if (!isValidTime) {
      AppLogger.warnLog(logTag, "accessToken is invalid");
      return "";
    }
    Object tokenObject = DbConfig.get("accesstoken");
    if (!(tokenObject instanceof String)) {
      AppLogger.warnLog(logTag, "accessToken is null, return");
      return "";
    }
    return (String) tokenObject;
  }

  /**
   * Marks login as done. Before setup has started it just starts setup. Afterwards it acts only
   * when the account id read now differs from the stored one: it logs the old account out and
   * clears its token, contacts, capabilities, number cache, merged call logs and local devices. It
   * then reruns setup from state 0 with the remembered flags.
   */
  public final void updateHwAccount() {
    AppLogger.infoFormatted(logTag, "updateHwAccount familyCallInitState:%{public}d", Integer.valueOf(this.familyCallInitState));
    this.isHwLoginSuccess = true;
    if (this.familyCallInitState == 0) {
      initFamilyCall(false, true);
      return;
    }
    String newAccountId = readHwAccountId();
    if (TextUtils.equals(newAccountId, this.accountId))
      return;
    AppLogger.infoFormatted(logTag, "updateHwAccount new accountId:%{public}s old accountId:%{public}s",
            VoipCallHelper.maskPhoneNumber(newAccountId),
            VoipCallHelper.maskPhoneNumber(this.accountId));
    // log out of the call service with the old account
    FamilyCallService service = this.familyCallService;
    String oldAccountId = this.accountId;
    // Logout runs only when the underlying service exists and there was an old account. The engine
    // logout happens only when logged in, and the phone state receiver is unregistered only when a
    // context exists.
    if (service.familyCallService != null && !TextUtils.isEmpty(oldAccountId)) {
      AppLogger.infoFormatted(FamilyCallService.TAG, "logoutFamilyCallService deviceId:%{public}s", VoipCallHelper.maskPhoneNumber(oldAccountId));
      if (service.isLoggedIn)
        FamilyCallEngine.logout();
      service.isLoggedIn = false;
      if (service.context != null)
        LocalBroadcastManager.getInstance(service.context).unregisterReceiver(service.phoneStateReceiver);
    }
    this.accountId = newAccountId;
    FamilyCallEngine.clearToken(this.context);
    // drop the contacts of the old account
    FamilyCallCoordinator coordinator = this.familyCallCoordinator;
    for (Map.Entry<String, FamilyContactManager> entry : coordinator.contactManagers.entrySet()) {
      entry.getValue().clearAll();
    }
    if (coordinator.deviceStatusReceiver != null)
      coordinator.deviceStatusReceiver.loaded = false;
    if (coordinator.deviceRegistry != null) {
      RemoteCapabilityManager hwDeviceManager = coordinator.deviceRegistry;
      ServiceRegistry.clearAll();
      hwDeviceManager.capabilityMap.clear();
    }
    coordinator.contactManagers.clear();
    if (coordinator.phoneNumberIndex != null)
      coordinator.phoneNumberIndex.numberCache.clear();
    if (coordinator.callLogRefresher != null)
      CallLogMerger.clearMergedCallLogs();
    coordinator.initialized = false;
    // drop the local devices of the old account
    DeviceCallManager deviceManager = this.familyDeviceManager;
    DbFamilyLocalDevice.clear();
    deviceManager.devices.clear();
    AppLogger.infoFormatted(logTag, "updateHwAccount new deviceInfoString:%{public}s", VoipCallHelper.maskPhoneNumber(this.deviceInfoString));
    // Without this reset initFamilyCall would return early, since it ignores any state above 0.
    this.familyCallInitState = 0;
    initFamilyCall(this.isClientInitFinish, this.isHwLoginSuccess);
  }

  /**
   * A false argument keeps the earlier flag. Nothing happens without login, with an engine init
   * result other than 0, once state is above 0, with an empty account id, or without a server URL.
   * Otherwise it restores devices, starts the service and sets state 1. It continues to
   * initFamilyCallService only if client init has finished and device info was saved.
   */
  public final void initFamilyCall(boolean isClientInitFinish, boolean isHwLoginSuccess) {
    this.isClientInitFinish = (isClientInitFinish ? true : this.isClientInitFinish);
    this.isHwLoginSuccess = (isHwLoginSuccess ? true : this.isHwLoginSuccess);
    if (!this.isHwLoginSuccess)
      return;
    AppLogger.infoFormatted(logTag, "mIsClientInitFinish:%{public}b mFamilyCallInitState:%{public}d mIsHwLoginSuccess:%{public}d",
            Boolean.valueOf(this.isClientInitFinish), Integer.valueOf(this.familyCallInitState), Boolean.valueOf(this.isHwLoginSuccess));
    int ret = FamilyCallEngine.initEngine(this.context);
    if (ret != 0)
      return;
    if (this.familyCallInitState > 0)
      return;
    this.accountId = readHwAccountId();
    if (TextUtils.isEmpty(this.accountId))
      return;
    String serverUrl = VoipCallHelper.getVoipServerUrl();
    if (serverUrl == null) {
      AppLogger.warnLog(logTag, "serviceUrl is null, return");
      return;
    }
    this.serviceUrl = serverUrl;
    this.familyCallCoordinator.restoreDevices();
    this.familyCallService.initService();
    this.familyCallInitState = 1;
    if (!this.isClientInitFinish)
      return;
    if (!TextUtils.isEmpty(this.deviceInfoString))
      initFamilyCallService(this.deviceInfoString, 0);
  }

  /**
   * While state is 0 or lower it only saves deviceInfo for later, and in state 2 or from 3 on it
   * returns, so at most one run goes at a time. Step 0 queries the local device, then contacts,
   * then updates devices. Step 1 starts at the contact query, and step 2 goes straight to the
   * device update.
   */
  public final void initFamilyCallService(final String deviceInfo, final int step) {
    AppLogger.infoFormatted(logTag, "initFamilyCallService step:%{public}d mFamilyCallInitState:%{public}d", Integer.valueOf(step), Integer.valueOf(this.familyCallInitState));
    if (this.familyCallInitState <= 0) {
      this.deviceInfoString = deviceInfo;
      return;
    }
    if (this.familyCallInitState >= 3)
      return;
    if (this.familyCallInitState == 2)
      return;
    // Set before the asynchronous queries start, so a second call made during them returns at the
    // check above.
    this.familyCallInitState = 2;
    if (step == 0) {
      this.familyCallService.refreshAppId(0);
      AppLogger.infoLog(logTag, new Object[]{"initFamilyCallService queryLocalDevice"});
      this.familyCallCoordinator.queryLocalDevice(new BatchResponseCollector() {
        @Override
        public <T> void onFamilyCallCallback(int statusCode, T result) {
          AppLogger.infoLog(logTag, new Object[]{"initFamilyCallService queryLocalDevice statusCode:", Integer.valueOf(statusCode)});
          // Any failed query drops back to state 1 and retries after 1000 ms with init_step 0, so
          // every retry restarts from the local device query whichever step failed.
          if (statusCode != 200) {
            FamilyCallManager.this.familyCallInitState = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("init_step", 0);
            FamilyCallManager.this.sendDelayedMessage(1, deviceInfo, bundle, 1000L);
            return;
          }
          FamilyCallManager.this.familyCallService.refreshAppId(0);
          AppLogger.infoLog(logTag, new Object[]{"initFamilyCallService queryContact"});
          FamilyCallManager.this.familyCallCoordinator.queryContact(new BatchResponseCollector(){

            @Override
            public <T> void onFamilyCallCallback(int statusCode, T result) {
              AppLogger.infoFormatted(logTag, "initFamilyCallService queryContact :%{public}d", Integer.valueOf(statusCode));
              if (statusCode != 200) {
                FamilyCallManager.this.familyCallInitState = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("init_step", 0);
                FamilyCallManager.this.sendDelayedMessage(1, deviceInfo, bundle, 1000L);
                return;
              }
              FamilyCallManager.this.updateFamilyDevices(deviceInfo);
            }
          });
        }
      });
    } else if (step == 2) {
      updateFamilyDevices(deviceInfo);
    } else if (step == 1) {
      AppLogger.infoLog(logTag, new Object[]{"initFamilyCallService queryContact"});
      this.familyCallCoordinator.queryContact(new BatchResponseCollector(){

        @Override
        public <T> void onFamilyCallCallback(int statusCode, T result) {
          AppLogger.infoFormatted(logTag, "initFamilyCallService queryContact :%{public}d", Integer.valueOf(statusCode));
          if (statusCode != 200) {
            FamilyCallManager.this.familyCallInitState = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("init_step", 0);
            FamilyCallManager.this.sendDelayedMessage(1, deviceInfo, bundle, 1000L);
            return;
          }
          FamilyCallManager.this.updateFamilyDevices(deviceInfo);
        }
      });
    } else {
      AppLogger.warnLog(logTag, "initFamilyCallService other step");
    }
  }

  /**
   * If getFamilyContact returns null for the account with type 2, setup ends at state 3 at once,
   * without a device update or startFamilyCall. Otherwise the filtered devices are applied, and
   * the callback finishes setup whatever its status code.
   */
  final void updateFamilyDevices(final String devicesJson) {
    if (this.familyCallCoordinator.getFamilyContact(this.accountId, 2, !TextUtils.isEmpty(this.accountId) ? this.accountId : readHwAccountId()) == null) {
      AppLogger.infoLog(logTag, new Object[]{"initFamilyCallService finish"});
      this.familyCallInitState = 3;
      return;
    }
    AppLogger.infoFormatted(logTag, "initFamilyCallService updateFamilyDevice:%{public}d", Integer.valueOf(this.familyCallInitState));
    this.familyDeviceManager.processDeviceChange(getValidDevices(devicesJson), new BatchResponseCollector(){

      @Override
      public <T> void onFamilyCallCallback(int statusCode, T result) {
        AppLogger.infoFormatted(logTag, "initFamilyCallService updateFamilyDevice statusCode: %{public}d", Integer.valueOf(statusCode));
        // Skips the finishing work if setup is already marked finished.
        if (FamilyCallManager.this.familyCallInitState == 3) {
          return;
        }
        AppLogger.infoLog(logTag, new Object[]{"initFamilyCallService finish"});
        FamilyCallManager.this.familyCallInitState = 3;
        FamilyCallManager.this.familyCallCoordinator.startFamilyCall(false);
        FamilyCallManager.this.familyCallCoordinator.updateDefaultSpeaker("");
      }
    });
  }

  /**
   * With state 0 or lower it answers 202 right after the setup attempt. A finished setup with a
   * family contact applies the filtered list and relays its status code. Any other case, meaning
   * setup in progress or finished without a contact, saves the info and answers 202.
   */
  public final void processDeviceChange(final String deviceInfo, final BatchResponseCollector callback) {
    AppLogger.infoFormatted(logTag, "processDeviceChange familyCallInitState:%{public}d", Integer.valueOf(this.familyCallInitState));
    // Nudges setup using the remembered login flags; the device info is stored first for it.
    if (this.familyCallInitState <= 0) {
      this.deviceInfoString = deviceInfo;
      initFamilyCall(false, false);
      callback.onBatchCallCallback(202, null);
      return;
    }
    if ((this.familyCallInitState >= 3) && (this.familyCallCoordinator.getFamilyContact(this.accountId, 2, !TextUtils.isEmpty(this.accountId) ? this.accountId : readHwAccountId()) != null)) {
      AppLogger.infoLog(logTag, new Object[]{"processDeviceChange none"});
      List<FamilyDeviceInfo> list = getValidDevices(deviceInfo);
      this.familyDeviceManager.processDeviceChange(list, new BatchResponseCollector(){

        @Override
        public <T> void onFamilyCallCallback(int statusCode, T result) {
          AppLogger.infoFormatted(logTag, "processDeviceChange statusCode:%{public}d", Integer.valueOf(statusCode));
          callback.onBatchCallCallback(statusCode, null);
          FamilyCallManager.this.familyCallCoordinator.updateDefaultSpeaker("");
        }
      });
      return;
    }
    this.deviceInfoString = deviceInfo;
    callback.onBatchCallCallback(202, null);
  }

  /**
   * Copies the list into a new array; a null list returns the shared empty array.
   */
  public final String[] getFamilyRoles() {
    List<String> list = this.familyRoles;
    if (list == null)
      return emptyStrings;
    try {
      return list.toArray(new String[0]);
    } catch (ArrayStoreException ex) {
      AppLogger.errorLog(logTag, "getFamilyRoles exception");
      return emptyStrings;
    }
  }

  /**
   * Same copying rule as getFamilyRoles.
   */
  public final String[] getWakeUpArrays() {
    List<String> list = this.wakeUpArrays;
    if (list == null)
      return emptyStrings;
    try {
      return list.toArray(new String[0]);
    } catch (ArrayStoreException ex) {
      AppLogger.errorLog(logTag, "getWakeUpArrays error");
      return emptyStrings;
    }
  }

  /**
   * The handler runs on the main looper, so the message is handled on the main thread after at
   * least delayMillis ms. A null payload or bundle leaves that field unset.
   */
  public final <T> void sendDelayedMessage(int what, T payload, Bundle bundle, long delayMillis) {
    Message message = Message.obtain(this.handler, what);
    if (payload != null)
      message.obj = payload;
    if (bundle != null)
      message.setData(bundle);
    this.handler.sendMessageDelayed(message, delayMillis);
  }

  /**
   * Puts the code as event_type and a non-empty payload as operation into a Bundle for the
   * service's notifyEvent.
   */
  public final void sendEvent(int code, String payload)
  {
    Bundle data = new Bundle();
    data.putInt("event_type", code);
    if (!TextUtils.isEmpty(payload))
    {
      data.putString("operation", payload);
    }
    this.familyCallService.notifyEvent(data);
  }

  /**
   * Gives the account id from loadAccountId, or an empty string when there is none, and logs both
   * ids masked.
   */
  public final String readHwAccountId() {
    String hwAccountId = loadAccountId();
    if (TextUtils.isEmpty(hwAccountId)) {
      AppLogger.warnLog(logTag, "mHwAccountId is null, return");
      return "";
    }
    AppLogger.infoLog(logTag, new Object[]{"readHwAccountId new accountId:", VoipCallHelper.maskPhoneNumber(hwAccountId), "old accountId:", VoipCallHelper.maskPhoneNumber(VoipCallHelper.getHashedAccountId())});
    return hwAccountId;
  }

  /**
   * Resolves the DevID stored in config through the device table; when that yields nothing, the
   * account id is used instead.
   */
  public final String getDeviceId()
  {
    String deviceId = "";
    Object devIdObject = DbConfig.get("DevID");
    if ((devIdObject instanceof String)) {
      deviceId = resolveDeviceId((String)devIdObject);
    }
    if (TextUtils.isEmpty(deviceId))
    {
      deviceId = loadAccountId();
    }
    return deviceId;
  }

  /**
   * An empty id or no matching row gives an empty string. Account type 1 takes the row's xin
   * device id, and other types take its hwv.
   */
  public final String resolveDeviceId(String fallbackId) {
    if (TextUtils.isEmpty(fallbackId)) return "";
    Device device = DbDevice.query(fallbackId);
    if (device == null) return "";
    boolean isMainAccountType = (accountType == 1);
    if (isMainAccountType)
      return device.getXinDevId();
    return device.getHwv();
  }

  /**
   * Account type 1 uses the SHA-256 hex of the uid, or an empty string when there is no uid; other
   * types take VoipCallHelper's hashed account id.
   */
  private String loadAccountId()
  {
    boolean isMainAccountType = (accountType == 1);
    if (isMainAccountType)
    {
      String uid = UidManager.getInstance().getUid();
      return !TextUtils.isEmpty(uid) ? CommonUtil.sha256Hex(uid) : "";
    }
    return VoipCallHelper.getHashedAccountId();
  }

  /**
   * Account type 1 is never supported. Otherwise the telecom package must be installed with a
   * version of at least 9001; for example, 9000 fails and 9001 passes.
   */
  public final boolean isSupportedVersion()
  {
    boolean isMainAccountType = (accountType == 1);
    if (isMainAccountType) {
      return false;
    }
    PackageInfo packageInfo = getTelecomPackageInfo();
    if (packageInfo == null) {
      return false;
    }
    // From API 28 the long version code is used, cast to int first; older releases read
    // versionCode.
    long version = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? packageInfo.versionCode : (int) packageInfo.getLongVersionCode();
    AppLogger.infoFormatted(logTag, "packageInfo.versionCode:%{public}d", Long.valueOf(version));

    return version >= 9001L;
  }

  /**
   * Null when there is no context, no package manager or no installed telecom package.
   */
  private PackageInfo getTelecomPackageInfo() {
    if (this.context == null)
      return null;
    PackageInfo packageInfo = null;
    try {
      PackageManager packageManager = this.context.getPackageManager();
      if (packageManager == null)
        return null;
      packageInfo = packageManager.getPackageInfo("com.android.server.telecom", 0);
    } catch (PackageManager.NameNotFoundException ex) {
      AppLogger.errorLog(logTag, "Not find package");
      return packageInfo;
    }
    return packageInfo;
  }

  /**
   * Parses the JSON list and keeps two kinds of entry. Type 4 entries are kept when their device
   * row has a xin device id, which becomes deviceId. Type 3 entries are kept and have devId and
   * deviceId set to the account id. Null entries and other types are dropped. Kept entries without
   * a nickname get the contact name as userName, and every kept entry gets the account id. For
   * [type 3, type 4 without a row, type 1], only the first survives.
   */
  public final List<FamilyDeviceInfo> getValidDevices(String devicesJson)
  {
    // Empty input or a null parse result gives an immutable empty list.
    List<FamilyDeviceInfo> devices = TextUtils.isEmpty(devicesJson) ? null : GsonUtils.parseList(devicesJson, FamilyDeviceInfo.class);
    if (devices == null) {
      return Collections.emptyList();
    }
    String contactName = this.familyCallCoordinator.getFamilyContactName(TextUtils.isEmpty(this.accountId) ? readHwAccountId() : this.accountId);
    List<FamilyDeviceInfo> androidDeviceList = new ArrayList(1);
    for (FamilyDeviceInfo deviceInfo : devices) {
      if (deviceInfo != null)
      {
        if (deviceInfo.deviceType == 4)
        {
          if (bindXinDeviceId(deviceInfo) != 0)
            continue;
        }
        else {
          if (deviceInfo.deviceType != 3)
            continue;
          deviceInfo.devId = (deviceInfo.deviceId = this.accountId);
        }
        if (TextUtils.isEmpty(deviceInfo.nickName))
          deviceInfo.userName = contactName;
        deviceInfo.accountId = (TextUtils.isEmpty(this.accountId) ? readHwAccountId() : this.accountId);
        androidDeviceList.add(deviceInfo);
      }
    }
    AppLogger.infoFormatted(logTag, "deviceList size:%{public}d validDevices size:%{public}d ", Integer.valueOf(devices.size()), Integer.valueOf(androidDeviceList.size()));
    return androidDeviceList;
  }

  /**
   * Returns 0 after copying the row's xin device id into deviceId. Returns 1 when there is no row
   * or no xin id, which makes the caller skip the entry.
   */
  private static int bindXinDeviceId(FamilyDeviceInfo deviceInfo) {
    Device device = DbDevice.query(deviceInfo.devId);
    if ((device != null) && (!TextUtils.isEmpty(device.getXinDevId())))
    {
      deviceInfo.deviceId = device.getXinDevId();
      AppLogger.infoLog(logTag, new Object[] { "getDeviceList devId:", VoipCallHelper.maskPhoneNumber(device.getDevId()), "hwv:", VoipCallHelper.maskPhoneNumber(device.getHwv()),
              "xinDeviceId:", VoipCallHelper.maskPhoneNumber(device.getXinDevId()), "device name:", VoipCallHelper.maskPhoneNumber(device.getDevName()), "prod id:",
              device.getProdId(), VoipCallHelper.maskPhoneNumber(device.getHwv()) });
      return 0;
    }
    AppLogger.warnFormatted(logTag, "getDeviceList no device or xinDevId devId:%{public}s", VoipCallHelper.maskPhoneNumber(deviceInfo.devId));
    return 1;
  }

  /**
   * Wipes the phone book, call log, family contact, node, family call log and local device tables,
   * along with the engine token, session configs and the service registry; a null context does
   * nothing.
   */
  public static void clearFamilyCallData(Context context)
  {
    if (context == null) return;
    AppLogger.infoLog(logTag, new Object[] { "clearFamilyCallData" });
    DbPhoneBook.clear();
    DbCallLog.clear();
    DbFamilyContact.clear();
    DbFamilyContactNode.clear();
    DbFamilyCallLog.clear();
    DbFamilyLocalDevice.clear();
    FamilyCallEngine.clearToken(context);
    SessionConfigRegistry.clearConfigs();
    ServiceRegistry.clearAll();
  }

  /**
   * The communication token HwVoipMgrCallBack stored (config group 16, index 28); "" until one
   * came.
   */
  public static String getComToken() {
    String comToken = UspCfg.getString(CaasEngine.getInstanceId(), 16, 28);
    return comToken == null ? "" : comToken;
  }

  public static String getVersionName() {
    return "9.0.1";
  }

  /**
   * True for states 2, 3, 4, 5 and 7; for example, 6 returns false.
   */
  public static boolean isActiveCallState(int state) {
    if ((state == 2) || (state == 3) || (state == 4) || (state == 5) || (state == 7))
      return true;
    return false;
  }

  /**
   * onMessage receives the manager passed to the constructor and ignores messages unless the
   * manager, its coordinator and its service are all present.
   */
  static final class MessageHandler extends WeakHandler
  {
    MessageHandler(FamilyCallManager instance, Looper looper) { super(instance, looper);
    }

    @Override
    public final void onMessage(Object o, Message message)
    {
      FamilyCallManager instance = (FamilyCallManager) o;
      int canHandle = 0;
      if ((message != null) && (instance != null) && (instance.familyCallCoordinator != null) && (instance.familyCallService != null))
      {
        AppLogger.infoFormatted(FamilyCallManager.logTag, "FamilyCallHandle handleMessage msg:%{public}d", Integer.valueOf(message.what));
        canHandle = 1;
      }
      if (canHandle == 0) {
        return;
      }
      switch (message.what)
      {
        // Sends a JSON list of the own account id and, when known, the peer's devId looked up from
        // peer_device_comm_id, as message 9 through coordinator.settings with no delay.
        case 5: {
          FamilyCallCoordinator coordinator = instance.familyCallCoordinator;
          Bundle data = message.getData();
          if (data != null) {
            List list = new ArrayList<>(2);
            list.add(coordinator.settings.accountId);
            String peerDeviceId = coordinator.localDeviceStore.getDevIdByDeviceId(data.getString("peer_device_comm_id"));
            if (!TextUtils.isEmpty(peerDeviceId))
              list.add(peerDeviceId);
            data.getInt("call_type", 1);
            coordinator.settings.sendDelayedMessage(9, GsonUtils.toJson(list), null, 0L);
          }
          return;
        }
        // Retries initFamilyCallService. The count is raised first, so ten retries run and the
        // eleventh message instead resets the count and sets familyCallInitResult to 1. The step
        // comes from init_step and defaults to 0. A non-String payload retries with null device
        // info.
        case 1: {
          instance.initRetryCount++;
          AppLogger.infoFormatted(FamilyCallManager.logTag, "initFamilyCallService mInitRetryCount:%{public}d", Integer.valueOf(instance.initRetryCount));
          // give up after too many retries and remember the failure
          if (instance.initRetryCount > 10) {
            instance.initRetryCount = 0;
            instance.familyCallInitResult = 1;
            return;
          }
          int step = 0;
          if (message.getData() != null)
            step = message.getData().getInt("init_step");
          if (message.obj instanceof String) {
            instance.initFamilyCallService((String) message.obj, step);
            return;
          }
          instance.initFamilyCallService(null, step);
          return;
        }
        // Under EventDispatcher.lock, an empty queue marks the dispatcher idle; otherwise the next
        // pending event is dispatched.
        case 2: {
          if (message.obj instanceof EventDispatcher) {
            EventDispatcher dispatcher = (EventDispatcher) message.obj;
            synchronized (EventDispatcher.lock) {
              if (dispatcher.queue.isEmpty()) {
                dispatcher.running = false;
              } else {
                EventDispatcher.PendingEvent pendingEvent = dispatcher.queue.poll();
                if (pendingEvent == null)
                  return;
                AppLogger.infoLog(EventDispatcher.TAG, new Object[]{"kickEvent mIsProcessEvent:", Integer.valueOf(pendingEvent.eventId),
                        Boolean.valueOf(dispatcher.running)});
                dispatcher.dispatch(pendingEvent.eventId, pendingEvent.data, pendingEvent.callback);
              }
            }
          }
          return;
        }
        // Only account type 1 refreshes remote device info.
        case 3: {
          FamilyCallCoordinator coordinator = instance.familyCallCoordinator;
          if (coordinator.settings.accountType == 1)
            coordinator.deviceRegistry.refreshRemoteDeviceInfo(true);
          return;
        }
        // Reruns processDeviceChange with the String payload; the result is only logged.
        case 6:
          if (message.obj instanceof String) {
            instance.processDeviceChange((String) message.obj, new BatchResponseCollector() {
              @Override
              public <T> void onFamilyCallCallback(int statusCode, T result) {
                AppLogger.infoFormatted(FamilyCallManager.logTag, "retryApplyVoip statusCode:%{public}d", Integer.valueOf(statusCode));
              }
            });
          }
          return;
        // Asks the local device with that devId to query its call package.
        case 7:
          if (message.obj instanceof String) {
            String devId = (String) message.obj;
            FamilyCallDevice device = null;
            if (instance.familyDeviceManager != null && !TextUtils.isEmpty(devId))
              device = instance.familyDeviceManager.getLocalDevice(devId);
            if (device != null)
              device.queryCallPackage(true);
          }
          return;
        // Payloads that are not an Integer are ignored here and in message 10.
        case 8:
          if (message.obj instanceof Integer)
            instance.familyCallService.refreshAppId(((Integer) message.obj).intValue());
          return;
        case 10:
          if (message.obj instanceof Integer)
            instance.familyCallCoordinator.refreshCallPackage(((Integer) message.obj).intValue());
          return;
        case 9:
          if (message.obj instanceof String) {
            FamilyCallCoordinator coordinator = instance.familyCallCoordinator;
            if (coordinator != null)
              coordinator.refreshCallStatus((String) message.obj);
          }
          return;
        case 11:
          instance.familyCallCoordinator.updateDefaultSpeaker("");
          return;
        // Logs in with the message's data Bundle.
        case 12:
          instance.familyCallService.login(message.getData());
          return;
        default:
          return;
      }
    }
  }
}
