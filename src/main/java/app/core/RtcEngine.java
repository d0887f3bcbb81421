/*
 * Creates the process-wide RTC engine once and exposes its room, audio and video operations as
 * abstract methods. create starts the native USP modules in a fixed order and sets the log path
 * and levels through UspCfg. It then starts the room module, passes the app id to the native
 * bridge, builds the RtcEngineImpl, logs SDK details and registers a DNS monitor. Later calls
 * return the same instance whatever arguments they pass.
 */
package app.core;

import android.content.Context;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMedia;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspTls;

public abstract class RtcEngine {
  /**
   * Set only by a create call that succeeds; a failed call leaves it null, so the next call runs
   * the whole setup again.
   */
  private static RtcEngineImpl instance = null;

  /**
   * Synchronized on the class, so concurrent first calls cannot build two instances. Returns null
   * as soon as any module fails to initialize, after logging which one failed.
   */
  public static synchronized RtcEngine create(Context context, String appId, RtcCallback listener)
      throws Exception {
    if (instance != null) {
      return instance;
    }

    // Stays 0 unless UspSys reports an initial instance id.
    int userId = 0;

    // The sys, protocol, TLS, HTTP and REST modules are set up only when UspLogSettings.isEnabled() is
    // false.
    if (!app.core.UspLogSettings.isEnabled()) {
      String stateDir = null;
      // The state directory is the parent of the app's files directory, e.g. "/a/b/files" becomes
      // "/a/b". Without a context or a files directory it stays null.
      if (context != null && context.getFilesDir() != null) {
        stateDir = context.getFilesDir().getAbsolutePath();
        if (stateDir != null && stateDir.lastIndexOf("/") > 0) {
          stateDir = stateDir.substring(0, stateDir.lastIndexOf("/"));
        }
      }

      UspSys.setLogConfig(app.core.UspLogSettings.getConfig());
      UspMessageSender callback = new UspMessageSender(context);

      if (UspSys.initial(stateDir, app.core.UspLogSettings.getLogPath(), callback) != 0) {
        UspLog.e("RtcEngine", "UspSys initial fail.");
        return null;
      }

      if (UspProtocol.initial() != 0) {
        UspLog.e("RtcEngine", "UspProtocol initial fail.");
        return null;
      }

      if (UspTls.initial() != 0) {
        UspLog.e("RtcEngine", "UspTls initial fail.");
        return null;
      }

      if (UspHttp.initial() != 0) {
        UspLog.e("RtcEngine", "UspHttp initial fail.");
        return null;
      }

      if (UspRest.initial() != 0) {
        UspLog.e("RtcEngine", "UspRest initial fail.");
        return null;
      }
    }

    Number index = UspSys.getInitialInstanceId();
    if (index != null) {
      userId = index.intValue();
    }

    if (UspMedia.initial() != 0) {
      UspLog.e("RtcEngine", "UspMedia initial failed.");
      return null;
    }

    // The log path and log levels are written into UspCfg under the instance id read above, before
    // the room module starts.
    new UspCfg(userId, 1).setString(14, app.core.UspLogSettings.getLogPath());

    UspCfg config = new UspCfg(userId, 40);
    config.setUint(11, app.core.UspLogSettings.getConsoleLevel());
    UspLog.i("RtcEngine", "video log level:" + app.core.UspLogSettings.getConsoleLevel());
    config.setUint(10, app.core.UspLogSettings.getFileLevel());
    UspLog.i("RtcEngine", "audio log level:" + app.core.UspLogSettings.getFileLevel());

    if (UspRoom.initial() != 0) {
      UspLog.e("RtcEngine", "UspRoom initial failed.");
      return null;
    }

    // The app id reaches the native bridge before the engine object exists.
    RtcNativeBridge.setParameter(2, appId);

    instance = new RtcEngineImpl(context, appId, listener);

    UspLog.i("RtcEngine", "sdk ver:" + UspRoom.getVersion() + UspRoom.getProductVersion() +
        UspRoom.getBuildTime());
    UspLog.i("RtcEngine", "sdk build:" + UspRoom.getBuildTime());
    UspLog.i("RtcEngine", "appid:" + appId);

    // The DNS monitor is registered only after the instance exists, and it is skipped by every
    // early null return.
    RtcDnsUtil.registerDnsMonitor(context);

    return instance;
  }

  public abstract int getState();

  public abstract int destroy();

  public abstract int joinRoom(String roomId, PortalSrtpKey srtpkey, SrtpParams params);

  public abstract int joinRoomWithConfig(PortalSrtpKey srtpkey, SrtpParams params);

  public abstract int sendMessage(LogEntry logEntry, int captureFlag, String httpGetUrl);

  public abstract int leaveRoom();

  public abstract int enableVideo(boolean enable);

  public abstract int setVideoLogLevel(int level);

  public abstract int enableAudio(boolean enable);

  public abstract int stopPreview();

  public abstract int setVideoSize(int width, int height, int format, int space);

  public abstract int muteAudio(boolean mute);

  public abstract int startPreview();

  public abstract int setAudioLogLevel(int level);

  public abstract int setVideoEncoder(int fps, int gop, int bitrate, int level, int mode);

  public abstract int muteVideo(boolean mute);

  public abstract int release();

  public abstract int setRole(int role);

  public abstract int sendCommand(LogEntry logEntry, String command, int captureFlag);

  /** The audio route mode the media engine plays through. */
  public abstract int getRouteMode();
}
