/*
 * Receives messages through the UspSysCb callback. Each one becomes state changes in
 * RtcNativeBridge and MediaControl, plus a call on the RtcCallback given at construction.
 * onRecvMsg reads the common result, room and member fields, then switches on the message type.
 * Type 3 goes to handleOperation for local media operations, and type 7 goes to handleNotify for
 * room and stream events. RtcNativeBridge keeps the member-to-stream bindings, and MediaControl
 * tracks media type and enabled state. The userId field is set on a join, cleared on quit or room
 * deletion, and reused in offline reports and remote video statistics.
 */
package app.core;

import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.ArrayList;
import java.util.List;

public final class RtcCallbackHandler implements UspSysCb
{
  /**
   * Member id from the latest join notification; starts empty so it is never null when copied into
   * offline reports or video statistics.
   */
  private String userId = "";
  /**
   * Stays null if null was passed in; onRecvMsg then logs and returns 1 for every message.
   */
  private RtcCallback eventHandler = null;
  
  public RtcCallbackHandler(RtcCallback callback)
  {
    eventHandler = callback;
  }
  
  /**
   * Returns 1 only for a null message or a missing handler; every other path, including unknown
   * types and caught exceptions, returns 0.
   */
  @Override
  public final int onRecvMsg(UspMessage message)
  {
    if (message == null)
    {
      UspLog.e("RtcCallBack", "received message is null");
      return 1;
    }
    UspLog.e("RtcCallBack", "received message : " + message.getMsg());
    if (eventHandler == null)
    {
      UspLog.e("RtcCallBack", "event handler is null.");
      return 1;
    }
    // Read before dispatch so every branch sees the same result code, description, room and member
    // values.
    int resultCode = message.getUint(17, 0);
    String resultDesc = message.getString(18);
    String roomId = message.getString(6);
    String memberId = message.getString(0);
    message.getString(12);
    int msgType;
    try
    {
      msgType = message.getMsg();
      switch (msgType)
      {
      // Types 5 and 6 are acknowledged with no state change or callback.
      case 5:
      case 6:
        return 0;
      // Sets call state 2 first, and a non-zero result also stops media. Non-empty extra info from
      // field 23 selects onSessionError over onPeerMessageLegacy. Example: resultCode 0 with empty
      // extra info only sets the state and calls onPeerMessageLegacy.
      case 0:
        String extraInfo = message.getString(23);
        RtcNativeBridge.setCallState(2);
        if (resultCode != 0)
        {
          RtcNativeBridge.stopMedia();
        }
        if ((extraInfo != null) && (extraInfo.length() != 0))
        {
          eventHandler.onSessionError(roomId, memberId, resultCode, resultDesc, extraInfo);
          return 0;
        }
        eventHandler.onPeerMessageLegacy(roomId, memberId, resultCode, resultDesc);
        return 0;
      // Media is stopped before onCallBusy runs.
      case 1:
        RtcNativeBridge.stopMedia();
        eventHandler.onCallBusy(roomId, memberId, resultCode, resultDesc);
        return 0;
      // Media type from field 14 is stored before call state 3 is set. Media is stopped only when
      // the result is non-zero and RtcNativeBridge reports media not ready, so a failed result
      // with ready media leaves it running.
      case 2:
        MediaControl.setMediaType(message.getUint(14, 0));
        RtcNativeBridge.setCallState(3);
        if ((resultCode != 0) && (!RtcNativeBridge.isMediaReady())) {
          RtcNativeBridge.stopMedia();
        }
        eventHandler.onCallAccepted(roomId, memberId, resultCode, resultDesc);
        return 0;
      case 3:
        handleOperation(message);
        return 0;
      case 4:
        RtcNativeBridge.stopMedia();
        eventHandler.onCallRejected(roomId, memberId, resultCode, resultDesc);
        return 0;
      // The result of handleNotify is passed through, and handleNotify returns 0 in every case.
      case 7:
        return handleNotify(message);
      // Statistics arrive as byte arrays in fields 50 to 53, and RtcPacketParser.parseIntList
      // decodes each into a list of ints. A null array or a non-zero parse result logs and skips
      // only that block. Both audio blocks are always attempted.
      case 9:
        UspLog.i("RtcCallBack", "received message: report media stats");
        int videoStatsFlag = message.getUint(8, 0);
        List<Integer> audioSendList = new ArrayList<Integer>();
        byte[] audioSendData = message.getByteArray(50);
        if (audioSendData == null)
        {
          UspLog.e("RtcCallBack", "get audio send qos data from sdk failed.");    //Local Audio Statistics
        }
        else if (RtcPacketParser.parseIntList(audioSendData, audioSendList) != 0)
        {
          UspLog.e("RtcCallBack", "get audio send qos data failed.");
        }
        else
        {
          RtcCallback.NetworkParams audioSendStats = new RtcCallback.NetworkParams();
          // Values sit at fixed positions. Index 0 is divided by 100, so a raw 425 becomes 4.25f,
          // and indices 1 to 5 are copied as is. A list shorter than six entries makes get throw,
          // which the outer catch logs before returning 0, skipping all later blocks.
          audioSendStats.loss = (audioSendList.get(0).intValue() / 100.0F);
          audioSendStats.ttl = audioSendList.get(1).intValue();
          audioSendStats.port = audioSendList.get(2).intValue();
          audioSendStats.tos = audioSendList.get(3).intValue();
          audioSendStats.mtu = audioSendList.get(4).intValue();
          audioSendStats.priority = audioSendList.get(5).intValue();
          UspLog.e("RtcCallBack", "LocalAudioStats mos:" + audioSendStats.loss + " jitter:" + audioSendStats.ttl + " delay:" + audioSendStats.port + " audioLossRate:" + audioSendStats.tos + " encBitRate:" + audioSendStats.mtu + " sendBitRate:" + audioSendStats.priority);
          eventHandler.onRoomReconnecting();
        }
        List<Integer> audioRecvList = new ArrayList<Integer>();
        byte[] audioRecvData = message.getByteArray(51);
        if (audioRecvData == null)
        {
          UspLog.e("RtcCallBack", "get audio recv qos data from sdk failed.");  //Remote Audio Statistics
        }
        else if (RtcPacketParser.parseIntList(audioRecvData, audioRecvList) != 0)
        {
          UspLog.e("RtcCallBack", "get audio recv qos data failed.");
        }
        else
        {
          RtcCallback.VideoParams audioRecvStats = new RtcCallback.VideoParams();
          // Same rule with eight entries; index 0 is divided by 100, so 380 becomes 3.8f.
          audioRecvStats.scale = (audioRecvList.get(0).intValue() / 100.0F);
          audioRecvStats.codec = audioRecvList.get(1).intValue();
          audioRecvStats.mode = audioRecvList.get(2).intValue();
          audioRecvStats.quality = audioRecvList.get(3).intValue();
          audioRecvStats.bitrate = audioRecvList.get(4).intValue();
          audioRecvStats.height = audioRecvList.get(5).intValue();
          audioRecvStats.fps = audioRecvList.get(6).intValue();
          audioRecvStats.width = audioRecvList.get(7).intValue();
          UspLog.e("RtcCallBack", "RemoteAudioStats mos:" + audioRecvStats.scale + " jitter:" + audioRecvStats.codec + " delay:" + audioRecvStats.mode + " audioLossRate:" + audioRecvStats.quality + " recvBitRate:" + audioRecvStats.bitrate + " RtpLoss " + audioRecvStats.height + " RtpLos10Cnt " + audioRecvStats.fps + " recvBufLength " + audioRecvStats.width);
          eventHandler.onRoomError();
        }
        // Video statistics are only reported when the flag is 1
        if (1 == videoStatsFlag)
        {
          List<Integer> videoSendList = new ArrayList<Integer>();
          byte[] videoSendData = message.getByteArray(52);
          if (videoSendData == null)
          {
            UspLog.e("RtcCallBack", "get video send qos data from sdk failed.");
          }
          else if (RtcPacketParser.parseIntList(videoSendData, videoSendList) != 0)
          {
            UspLog.e("RtcCallBack", "get video send qos data failed.");
          }
          else
          {
            RtcCallback.SessionStats videoSendStats = new RtcCallback.SessionStats();
            // Needs at least fifteen entries, all copied unscaled.
            videoSendStats.width = videoSendList.get(0).intValue();
            videoSendStats.jitter = videoSendList.get(1).intValue();
            videoSendStats.height = videoSendList.get(2).intValue();
            videoSendStats.bytesSent = videoSendList.get(3).intValue();
            videoSendStats.videoLevel = videoSendList.get(4).intValue();
            videoSendStats.packetsReceived = videoSendList.get(5).intValue();
            videoSendStats.packetsSent = videoSendList.get(6).intValue();
            videoSendStats.nackCount = videoSendList.get(7).intValue();
            videoSendStats.packetsLost = videoSendList.get(8).intValue();
            videoSendStats.durationSec = videoSendList.get(9).intValue();
            videoSendStats.rtt = videoSendList.get(10).intValue();
            videoSendStats.fecCount = videoSendList.get(11).intValue();
            videoSendStats.frameRate = videoSendList.get(12).intValue();
            videoSendStats.audioLevel = videoSendList.get(13).intValue();
            videoSendStats.bytesReceived = videoSendList.get(14).intValue();
            UspLog.e("RtcCallBack", "LocalVideoStats width:" + videoSendStats.width + " height:" + videoSendStats.jitter + " sendFramRate:" + videoSendStats.height + " encBitRate:" + videoSendStats.bytesSent + " sendBitRate:" + videoSendStats.videoLevel + " jitter:" + videoSendStats.packetsReceived + " delay:" + videoSendStats.packetsSent + " videoLossRate:" + videoSendStats.nackCount + " encCodecType:" + videoSendStats.packetsLost + " outCapFrames:" + videoSendStats.durationSec + " capOvertimeCnt:" + videoSendStats.rtt + " meanEncodeDelay:" + videoSendStats.fecCount + " sendCodecType:" + videoSendStats.frameRate + " nackBytesRate:" + videoSendStats.audioLevel + " redBytesRatio:" + videoSendStats.bytesReceived);
            eventHandler.onRoomLeft();
          }
          List<Integer> videoRecvList = new ArrayList<Integer>(); //Remote Video Statistics
          byte[] videoRecvData = message.getByteArray(53);
          // This is the last block, so a failure here returns immediately without skipping
          // anything.
          if (videoRecvData == null)
          {
            UspLog.e("RtcCallBack", "get video recv qos data from sdk failed.");
            return 0;
          }
          if (RtcPacketParser.parseIntList(videoRecvData, videoRecvList) != 0)
          {
            UspLog.e("RtcCallBack", "get video recv qos data failed.");
            return 0;
          }
          RtcCallback.ChannelConfig videoRecvStats = new RtcCallback.ChannelConfig();
          // codecName takes the cached userId, which is empty if no join was seen or after a quit
          // or room deletion.
          videoRecvStats.codecName = userId;
          videoRecvStats.maxBitrate = videoRecvList.get(0).intValue();
          videoRecvStats.frameRate = videoRecvList.get(1).intValue();
          videoRecvStats.sampleRate = videoRecvList.get(2).intValue();
          videoRecvStats.channelCount = videoRecvList.get(3).intValue();
          videoRecvStats.rotation = videoRecvList.get(4).intValue();
          videoRecvStats.width = videoRecvList.get(5).intValue();
          videoRecvStats.bitrate = videoRecvList.get(6).intValue();
          // Index 7 is divided by 10, so 37 becomes 3.7f; the list needs sixteen entries.
          videoRecvStats.scale = (videoRecvList.get(7).intValue() / 10.0F);
          videoRecvStats.height = videoRecvList.get(8).intValue();
          videoRecvStats.sampleBits = videoRecvList.get(9).intValue();
          videoRecvStats.profileLevel = videoRecvList.get(10).intValue();
          videoRecvStats.keyFrameInterval = videoRecvList.get(11).intValue();
          videoRecvStats.qualityLevel = videoRecvList.get(12).intValue();
          videoRecvStats.minBitrate = videoRecvList.get(13).intValue();
          videoRecvStats.orientation = videoRecvList.get(14).intValue();
          videoRecvStats.mirrorMode = videoRecvList.get(15).intValue();
          UspLog.e("RtcCallBack", "RemoteVideoStats width:" + videoRecvStats.maxBitrate + " height" + videoRecvStats.frameRate + " recvFramRate:" + videoRecvStats.sampleRate + " recvBitRate:" + videoRecvStats.channelCount + " jitter:" + videoRecvStats.rotation + " delay:" + videoRecvStats.width + " videoLossRate:" + videoRecvStats.bitrate + " U-vMOS:" + videoRecvStats.scale + " decOverTimeCnt:" + videoRecvStats.height + " decOverTime:" + videoRecvStats.sampleBits + " decCodecType:" + videoRecvStats.profileLevel + " jBCurrentDepth:" + videoRecvStats.keyFrameInterval + " decbps:" + videoRecvStats.qualityLevel + " decErrorCnt:" + videoRecvStats.minBitrate + " meanDecodeDelay:" + videoRecvStats.orientation + " recvCodecType:" + videoRecvStats.mirrorMode);
          eventHandler.onRoomDeleted();
          return 0;
        }             
        return 0;
      case 10:  //Report user network connection status
        UspLog.e("RtcCallBack", "received message: report JEN_UROOM_MSG_CONNECT_STATE");
        // State and reason from fields 44 and 45 are only logged; this type triggers no handler
        // call.
        int connectState = message.getUint(44, 0);
        int connectReason = message.getUint(45, 0);
        UspLog.e("RtcCallBack", "SendConnectStateChange state:" + connectState + "reason" + connectReason);
        return 0;
      case 11:  //Reported when a user goes offline
        UspLog.e("RtcCallBack", "received message: report JEN_UROOM_MSG_USER_OFFINE");
        String offlineRoomId = message.getString(6);
        // The room comes from the message, but the user is the cached userId rather than the
        // member field, so it may be empty.
        String offlineUserId = userId;
        int offlineReason = message.getUint(46, 0);
        UspLog.e("RtcCallBack", "SendUserOfflineProc roomid:" + offlineRoomId + ", userId:" + offlineUserId + ", reason:" + offlineReason);
        eventHandler.onCallRinging(offlineRoomId, offlineUserId, offlineReason);
        return 0;
      case 12:  //Warning report
        int warning = message.getUint(47, 0);
        UspLog.e("RtcCallBack", "sendWarningProc warning:" + String.valueOf(warning));
        eventHandler.onAudioVolume(warning);
        return 0;
      case 13:  //Error report
        int error = message.getUint(48, 0);
        UspLog.e("RtcCallBack", "sendErrorProc error:" + String.valueOf(error));
        eventHandler.onNetworkQuality(error);
        return 0;
      case 14:  //Resolution Change Report
        // Height and width from fields 56 and 57 are only logged; onRoomJoined receives none of
        // them.
        String userid = message.getString(0);
        int height = message.getUint(56, 0);
        int width = message.getUint(57, 0);
        UspLog.e("RtcCallBack", "sendResolutionChangedProc userId:" + userid + ", height: " + height + ", width: " + width);
        eventHandler.onRoomJoined();
        return 0;
      default:
        UspLog.e("RtcCallBack", "unknow message : " + message.getMsg());
        return 0;
      }
    }
    catch (Exception e)
    {
      UspLog.e("RtcCallBack", "call callback failed");
    }
    return 0;
  }
  
  /**
   * Dispatches the sub-event in field 13 of a type 7 message. Every path returns 0, and exceptions
   * propagate to the catch in onRecvMsg.
   */
  private int handleNotify(UspMessage message)
  {
    int event = message.getUint(13, 0);
    String roomId = message.getString(6);
    String memberId = message.getString(0);
    int resultCode = message.getUint(17, 0);
    String resultDesc = message.getString(18);
    switch (event)
    {
    // Join caches the member as userId, records the media type, and binds the member to its stream
    // id so a later quit or removal can look it up.
    case 0:
      int streamId = message.getUint(15, 0);
      int joinResult = message.getUint(16, 0);
      int mediaType = message.getUint(14, 0);
      userId = memberId;
      MediaControl.setMediaType(mediaType);
      RtcNativeBridge.bindStream(memberId, streamId);
      eventHandler.onCallTimeout(roomId, memberId, joinResult);
      return 0;
    // Quit looks up the member's bound stream; an unbound member leads to removeStream(0). The
    // handler gets reason 0.
    case 1:
      userId = "";
      UspLog.e("RtcCallBack", "notify user quit");
      Number quitStreamId = RtcNativeBridge.getStreamId(memberId);
      int quitStream = 0;
      if (quitStreamId != null) {
        quitStream = quitStreamId.intValue();
      }
      MediaControl.removeStream(quitStream);
      RtcNativeBridge.unbindStream(memberId);
      eventHandler.onCallRinging(roomId, memberId, 0);
      return 0;
    case 2:  //Delete room
      userId = "";
      UspLog.e("RtcCallBack", "notify room del");
      // Every bound stream is removed from MediaControl before the bindings are cleared, since
      // clearing first would leave nothing to iterate. Media state is then reset and media
      // stopped.
      for (Integer id : RtcNativeBridge.getStreamIds())
      {
        MediaControl.removeStream(id.intValue());
      }
      RtcNativeBridge.clearStreams();
      MediaControl.reset();
      RtcNativeBridge.stopMedia();
      eventHandler.onCallBusy(roomId, memberId, resultCode, resultDesc);
      return 0;
    // Events 6, 7, 12 and 13 are accepted with no effect.
    case 6:
    case 7:
      return 0;
    case 12:
    case 13:
      message.getString(12);
      return 0;
    case 15:
      // Stream removal uses the same lookup as quit, but userId is kept and onMediaEvent gets
      // arguments 1 and 0.
      Number removedStreamId = RtcNativeBridge.getStreamId(memberId);
      int removedStream = 0;
      if (removedStreamId != null) {
        removedStream = removedStreamId.intValue();
      }
      MediaControl.removeStream(removedStream);
      RtcNativeBridge.unbindStream(memberId);
      eventHandler.onMediaEvent(memberId, 1, 0);
      return 0;
    case 16:
      // Stream addition binds the new stream id and passes the add result, with 0 as the second
      // argument.
      int addedStream = message.getUint(15, 0);
      int addResult = message.getUint(16, 0);
      RtcNativeBridge.bindStream(memberId, addedStream);
      eventHandler.onMediaEvent(memberId, 0, addResult);
      return 0;
    case 17:
      // Negotiation data in field 20 needs at least four ints, read as codec, format, frame rate
      // and bit rate in that order.
      List<Integer> negoList = new ArrayList<Integer>();
      byte[] negoData = message.getByteArray(20);
      if (negoData == null)
      {
        UspLog.e("RtcCallBack", "get nego data from sdk failed.");
        return 0;
      }
      if (RtcPacketParser.parseIntList(negoData, negoList) != 0)
      {
        UspLog.e("RtcCallBack", "get nego data failed.");
        return 0;
      }
      int codecType = negoList.get(0).intValue();
      int videoFormat = negoList.get(1).intValue();
      int frameRate = negoList.get(2).intValue();
      int bitRate = negoList.get(3).intValue();
      UspLog.e("RtcCallBack", "codecType:" + codecType + " videoFmt:" + videoFormat + " frameRate:" + frameRate + " bitRate:" + bitRate);
      eventHandler.onVideoFrame(codecType, videoFormat, frameRate, bitRate);
      return 0;
    // Events 18 and 19 both call onMediaStarted.
    case 18:
      eventHandler.onMediaStarted();
      return 0;
    case 19:
      eventHandler.onMediaStarted();
      return 0;
    case 21:
      UspLog.i("RtcCallBack", "onUserStartScreenShare retDesc:" + resultDesc);
      eventHandler.onInvite(roomId, memberId, resultDesc);
      return 0;
    case 22:
      UspLog.i("RtcCallBack", "onUserStopScreenShare retDesc:" + resultDesc);
      eventHandler.onCallCancelled(roomId, memberId, resultDesc);
      return 0;
    case 23:
      UspLog.i("RtcCallBack", "onStartScreenShare retDesc:" + resultDesc + " retCode:" + resultCode);
      // Screen-share state becomes 2 on result 0 and 0 otherwise; event 24 sets 0 whatever the
      // result.
      if (resultCode == 0) {
        RtcNativeBridge.setScreenShareState(2);
      } else {
        RtcNativeBridge.setScreenShareState(0);
      }
      eventHandler.onSessionOpened(roomId, memberId, resultCode, resultDesc);
      return 0;
    case 24:
      UspLog.i("RtcCallBack", "onStopScreenShare: retDesc:" + resultDesc + " retCode:" + resultCode);
      RtcNativeBridge.setScreenShareState(0);
      eventHandler.onPeerStatus(roomId, memberId, resultCode, resultDesc);
      return 0;
    default:
      UspLog.e("RtcCallBack", "unknow event : " + event);
      return 0;
    }
  }
  
  /**
   * Applies results of local media operations read from field 11. Audio and video flags change
   * only when the result is 0, but onMediaStopped still runs for operations 12 and 13. Always
   * returns 0.
   */
  private int handleOperation(UspMessage message)
  {
    int operation = message.getUint(11, 0);
    message.getString(0);
    int result = message.getUint(17, 0);
    String ret = message.getString(18);
    switch (operation)
    {
    // Default is listed first, but a Java switch matches all case labels before falling to
    // default, so its position does not change dispatch.
    default: 
      UspLog.e("RtcCallBack", "unknow operation : " + operation);
      break;
    case 4:  //Turn on local audio
      if (result == 0) {
        MediaControl.setAudioEnabled(true);
      }
      break;
    case 6:  //Turn off local audio
      if (result == 0) {
        MediaControl.setAudioEnabled(false);
      }
      break;
    case 5:
    case 7:
    case 8:    
      break;
    case 10:
      eventHandler.onDataReceived(0, result, ret);
      break;
    case 11:
      // Like room deletion, this removes every bound stream before clearing the bindings, then
      // reports with first argument 1.
      for (Integer id : RtcNativeBridge.getStreamIds())
      {
        MediaControl.removeStream(id.intValue());
      }
      RtcNativeBridge.clearStreams();
      eventHandler.onDataReceived(1, result, ret);
      break;
    case 12:  //Turn on video
      if (result == 0) {
        MediaControl.setVideoEnabled(true);
      }
      eventHandler.onMediaStopped();
      break;
    case 13:  //Turn off video
      if (result == 0) {
        MediaControl.setVideoEnabled(false);
      }
      eventHandler.onMediaStopped();
    } 
    return 0;
  }
}
