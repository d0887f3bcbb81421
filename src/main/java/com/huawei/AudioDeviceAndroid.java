/*
 * Connects a native audio engine to Android's AudioTrack, AudioRecord and AudioManager.
 * InitPlayback and InitRecording create the streams and StartPlayback and StartRecording begin
 * them. PlayAudio and RecordAudio move 16-bit mono PCM through fixed 960-byte direct buffers, and
 * StopPlayback and StopRecording release the streams under the same locks the transfer methods
 * hold. Two receivers, the class itself and its broadcastReceiver field, react to wired-headset,
 * Bluetooth headset and SCO events by starting or stopping SCO and switching the speakerphone,
 * then hand an event code to updateRouteStatusNow, which reports to native code through Notify.
 * Static flags such as _isPlaying, _isRecording and _startSco are shared by all of these, and
 * enableBluetooth and the route notifications do nothing until GetCPU_ABI sets _JavaInitialized.
 */
package com.huawei;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;

import java.io.File;
import java.io.FileFilter;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

/**
 * Acts as a receiver itself and also holds a second receiver in broadcastReceiver. The two handle
 * the same headset and Bluetooth actions with small differences: only the field honours
 * _DevChangeSupport, handles the adapter-off action, and checks isBluetoothConnected before acting
 * on a headset-profile connect.
 */
public class AudioDeviceAndroid extends BroadcastReceiver {
    /**
     * Source of the AudioManager, TelecomManager and default preferences; getAudioManager leaves
     * _audioManager null while this is null.
     */
    private Context _context;
    /**
     * Created by InitPlayback, released and set to null by StopPlayback while _playLock is held,
     * so PlayAudio sees either a live track or null.
     */
    private AudioTrack _audioTrack = null;

    /**
     * Created by InitRecording, released and set to null by StopRecording while _recLock is held,
     * so RecordAudio sees either a live recorder or null.
     */
    private AudioRecord _audioRecord = null;

    /**
     * Filled lazily by getAudioManager or by either onReceive from the broadcast's context; most
     * methods return an error code while it is still null.
     */
    private AudioManager _audioManager;

    private static String logTag = "iMedia HME AD java";

    /**
     * Held by PlayAudio and StopPlayback so a write never runs against a track being stopped or
     * released.
     */
    private final ReentrantLock _playLock = new ReentrantLock();
    /**
     * Held by RecordAudio and StopRecording so a read never runs against a recorder being stopped
     * or released.
     */
    private final ReentrantLock _recLock = new ReentrantLock();
    /**
     * Native side fills this 960-byte direct buffer before PlayAudio; AudioTrack.write here takes
     * a byte array, so PlayAudio copies it into _tempBufPlay first.
     */
    private ByteBuffer _playBuffer;
    /**
     * RecordAudio copies each read into this 960-byte direct buffer from _tempBufRec, since
     * AudioRecord.read here fills a byte array.
     */
    private ByteBuffer _recBuffer;
    private byte[] _tempBufPlay;
    private byte[] _tempBufRec;
    /**
     * True makes the next PlayAudio raise its thread's priority; StopPlayback sets it back to true
     * so a later stream raises it again.
     */
    private boolean _doPlayInit = true;
    /**
     * Same role for RecordAudio's thread priority; StopRecording resets it to true.
     */
    private boolean _doRecInit = true;

    /**
     * Set by InitRecording to sampleRate/40, e.g. 16000 Hz gives 5*16000/200 = 400 samples, i.e.
     * 25 ms.
     */
    private int _bufferedRecSamples = 0;
    /**
     * Samples written to the track but not yet played: PlayAudio adds written samples and
     * subtracts head advance; InitPlayback resets it to 0.
     */
    private int _bufferedPlaySamples = 0;
    /**
     * Last unsigned head position read, used by getPlaybackHeadPosition to detect the 32-bit
     * counter wrapping.
     */
    private long _lastRawPlaybackHeadPosition = 0;
    /**
     * Extended head position seen at the previous PlayAudio call; the difference to the current
     * one is how many samples were played meanwhile.
     */
    private long _playPosition = 0;

    /**
     * Set true only by GetCPU_ABI; gates enableBluetooth, the receivers' route notifications, the
     * focus request in InitPlaybackPrepare and stopBluetoothSco in StopPlaybackPrepare.
     */
    private static boolean _JavaInitialized = false;

    // PLAY
    private static int _PlayBufSize = 17640;

    private BluetoothAdapter _bluetoothAdapter;

    static boolean samsung;
    /**
     * Top of the engine's volume scale; SetPlayoutVolume accepts 0..255 and GetPlayoutVolume
     * reports on the same scale.
     */
    private int maxLevel = 255;

    /**
     * Set by isBluetoothSupported; until then isBluetoothAvailable returns 0, so Bluetooth paths
     * treat the adapter as absent.
     */
    private static boolean _BlueToothSupport = false;
    /**
     * Cached headset-connected state, set by the receivers and by isBluetoothConnected; on old API
     * levels isBluetoothConnected falls back to it.
     */
    private static boolean _BlueToothConnectStatus = false;
    /**
     * True while SCO audio is reported connected; GetJavaRouteStatus only reports the Bluetooth
     * route when this is set.
     */
    private static boolean _BlueToothInuseStatus = false;
    /**
     * Tracks wired headset state from the plug broadcasts.
     */
    private static boolean _HeadSetConnectStatus = false;
    /**
     * True while this class has started SCO; enableBluetooth(0) and StopPlaybackPrepare clear it.
     */
    private static boolean _startSco = false;
    /**
     * Master Bluetooth switch set by SetBlueToothStatus; when false the Bluetooth helpers return
     * early and the receivers skip every Bluetooth action.
     */
    private static boolean _blueToothStatus = true;

    /**
     * Last speaker request given to SetPlayoutSpeaker.
     */
    private static boolean _loudspeakerOn = false;
    /**
     * Set when the speaker is requested while SCO is in use; the SCO-disconnected broadcast then
     * turns the speakerphone on and clears it.
     */
    private static boolean mBluetoothToSpeaker = false;
    /**
     * Set through setAudioSTBMode; when true checkDevice_MODE_IN_COMMUNICATION returns true and
     * audio mode changes are skipped.
     */
    private static boolean mSTB_OtherFlag = false;

    /**
     * Set by StartRecording on success and cleared by StopRecording; StartPlayback and
     * StopPlayback read it before changing the audio mode.
     */
    private static boolean _isRecording = false;
    /**
     * Set in StartPlaybackPrepare and cleared in StopPlaybackPrepare; enableBluetooth only acts
     * while it is true.
     */
    private static boolean _isPlaying = false;
    /**
     * Cleared by SetDevChangeFlag(0); only the broadcastReceiver field checks it, and returns
     * without acting when it is false.
     */
    private static boolean _DevChangeSupport = true;
    /**
     * Last route code reported to native code, as computed by GetJavaRouteStatus: 1 speaker, 2
     * Bluetooth SCO, 3 the default, 4 wired headset.
     */
    private static int _RouteStatusNow = 3;

    /**
     * Directory whose cpu entries GetCpuNumCores counts.
     */
    private static String fileName = "/sys/devices/system/cpu/";

    /**
     * Set to 1 on a wired plug-in and back to 0 after the plug-out is reported; an unplug
     * broadcast is ignored while it is 0.
     */
    private static int notifyFlag = 0;
    private int headseton = 0;

    /**
     * 0 until GetAPILevel, isBluetoothSupported or InitPlayback stores the SDK level; while 0
     * every check against ICE_CREAM_SANDWICH takes the older-platform path.
     */
    private static int _APILEVEL = 0;

    /**
     * True after InitPlaybackPrepare took transient audio focus while music was playing;
     * StopPlaybackPrepare then gives focus back and clears it.
     */
    private boolean _musicPause = false;

    /**
     * Number of times the 32-bit playback head counter has wrapped, added as the high word by
     * getPlaybackHeadPosition.
     */
    private long _rawPlaybackHeadWrapCount;

    /**
     * State values compared against the extra of the BT_STAT_CHANGED action, which uses string
     * keys rather than framework constants.
     */
    private static int STATE_DISCONNECTED = 0;
    private static int STATE_CONNECTED = 2;
    private static String BT_STAT_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
    private static String BT_EXTRA = "android.bluetooth.headset.extra.STATE";

    /**
     * Type codes passed as the first argument of Notify; _RouteChange carries the route code as
     * its second argument.
     */
    private static int _HeadsetPlugIn = 5;
    private static int _HeadSetPlugOut = 6;
    private static int _RouteChange = 7;
    private static int _BlueToothDisconnect = 2;
    private static int _BlueToothConnect = 1;
    private static int _BlueToothInuse = 3;
    private static int _BlueToothUnuse = 4;

    /**
     * setInputDev sends -1 instead of the device id when given this value.
     */
    private static int _ResetCardID = 100;

    // NotifyType
    private static int NotifyType;

    /**
     * Internal event codes set by the receivers, enableBluetooth and SetPlayoutSpeaker and
     * dispatched by updateRouteStatusNow.
     */
    private int Type_HeadSetPlugOut = 1;
    private int Type_HeadSetPlugIn = 2;
    private int Type_BlueToothDisconnect = 3;
    private int Type_BlueToothConnect = 4;
    private int Type_BlueToothInUse = 5;
    private int Type_BlueToothEnable = 6;
    private int Type_SetSpeakerOn = 0;
    private int Type_BlueToothUnUse = 7;
    /**
     * Matches no branch in updateRouteStatusNow, so an event left at this value sends no
     * notification.
     */
    private int Type_JustUpdateRoute = 10;

    /**
     * Reported unchanged by isAudioLowLatencySupported, getNativeOutputSampleRate and
     * getAudioLowLatencyOutputFrameSize.
     */
    private boolean mAudioLowLatencySupported = false;
    private int sampleRate_LowLatency = 0;
    private int framesPerBuffer_LowLatency = 0;

    /**
     * Receiver kept in a field; unlike the class's own onReceive it stops when _DevChangeSupport
     * is false and also handles the Bluetooth adapter turning off.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Events that fall through every branch keep this value, so updateRouteStatusNow
            // reports nothing.
            int received = Type_JustUpdateRoute;
            String action = intent.getAction();
            // Lets the receiver work before getAudioManager has had a context to use.
            if (_audioManager == null && context != null) {
                _audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (_audioManager == null) {
                DoLogErr("Could not  Receiver BroadcastReceiver - no audio manager");
                return;
            }
            if (action == null) {
                return;
            }
            if (_DevChangeSupport == false) {
                return;
            } else {
              // SCO audio state change: a disconnect marks SCO unused, stops SCO if this class
              // started it and completes a pending switch to speaker; any other state, including a
              // missing extra read as -1, marks SCO in use if the adapter is enabled and otherwise
              // stops SCO.
              if(action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED) &&
                        _blueToothStatus == true) {
                    try {
                        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                                -1);
                        if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                            received = Type_BlueToothUnUse;
                            _BlueToothInuseStatus = false;
                            // Stops SCO only when this class started it.
                            if(_startSco) {
                                enableBluetooth(0);
                            }
                            // A speaker request arrived while SCO was active; SetPlayoutSpeaker
                            // stopped SCO and left this flag so the speaker is switched on once
                            // SCO has disconnected.
                            if(mBluetoothToSpeaker) {
                                if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    if (_isPlaying == true && _isRecording == true
                                            && !checkDevice_MODE_IN_COMMUNICATION()) {
                                        _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    }
                                    _audioManager.setSpeakerphoneOn(true);
                                } else {
                                    _audioManager.setSpeakerphoneOn(true);
                                }
                                _audioManager.setSpeakerphoneOn(true);
                                received = Type_SetSpeakerOn;
                                mBluetoothToSpeaker = false;
                            }
                        } else {
                            // Any non-disconnected SCO state lands here, so an enabled adapter
                            // marks Bluetooth both connected and in use.
                            int res = isBluetoothAvailable();
                            if (1 == res) {
                                _BlueToothInuseStatus = true;
                                _BlueToothConnectStatus = true;
                                received = Type_BlueToothInUse;
                            } else {
                                received = Type_BlueToothUnUse;
                                _BlueToothInuseStatus = false;
                                enableBluetooth(0);
                            }
                        }
                    } catch (Exception e) {
                        return;
                    }
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && 
                    _blueToothStatus == true) {
                    try {
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                -1);
                        if (state == BluetoothAdapter.STATE_OFF) {
                                int status = isBluetoothAvailable();
                                // Stops SCO if the adapter still reports enabled or this class had
                                // started SCO, then clears both Bluetooth flags.
                                if ((1 == status) || _startSco) {
                                    enableBluetooth(0);
                                }
                                _BlueToothConnectStatus = false;
                                _BlueToothInuseStatus = false;
                                received = Type_BlueToothDisconnect;
                        }
                    } catch (Exception e) {
                        return;
                    }
                } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) &&
                    _blueToothStatus == true) {
                    try {
                        int state = intent
                                .getIntExtra(BluetoothHeadset.EXTRA_STATE,
                                        STATE_DISCONNECTED);

                        if (state == BluetoothHeadset.STATE_CONNECTED) {
                            if (!isBluetoothConnected()) {
                                _BlueToothConnectStatus = true;
                                // Stops any running SCO first so the delayed thread can start it
                                // again once the headset has connected.
                                enableBluetooth(0);
                                int res = isBluetoothAvailable();
                                // During a call on an enabled adapter: put the device in
                                // communication mode, then let SpeakerRouteDelayThread switch to
                                // SCO after its wait so this receiver returns at once.
                                if (1 == res && _isPlaying == true) {
                                    if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        if (!checkDevice_MODE_IN_COMMUNICATION()) {
                                            _audioManager
                                                    .setMode(AudioManager.MODE_IN_COMMUNICATION);
                                        }
                                    }
                                    SpeakerRouteDelayThread sp = new SpeakerRouteDelayThread();
                                    sp.start();
                                }
                                received = Type_BlueToothConnect;
                            }
                        } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                            int status = isBluetoothAvailable();
                            if ((1 == status) || _startSco) {
                                enableBluetooth(0);
                            }
                            _BlueToothConnectStatus = false;
                            _BlueToothInuseStatus = false;
                            received = Type_BlueToothDisconnect;
                        }
                    } catch (Exception e) {
                        return;
                    }
                } else if (action.equals(BT_STAT_CHANGED) && 
                    _blueToothStatus == true) {
                    try {
                        int state = intent
                                .getIntExtra(
                                        BT_EXTRA,
                                        STATE_DISCONNECTED);
                        if (state == STATE_CONNECTED) {
                            _BlueToothConnectStatus = true;

                            enableBluetooth(0);

                            int res = isBluetoothAvailable();
                            if (1 == res && _isPlaying == true) {
                                if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    if (!checkDevice_MODE_IN_COMMUNICATION()) {
                                        _audioManager
                                                .setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    }
                                }

                                // Turns the speaker off before starting SCO so audio moves from
                                // speaker to the headset.
                                _audioManager.setSpeakerphoneOn(false);
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    DoLog(e.getMessage());
                                }
                                enableBluetooth(1);
                            }
                            received = Type_BlueToothConnect;
                        } else if (state == STATE_DISCONNECTED) {
                            int status = isBluetoothAvailable();
                            if ((1 == status) || _startSco) {
                                enableBluetooth(0);
                            }
                            _BlueToothConnectStatus = false;
                            _BlueToothInuseStatus = false;
                            received = Type_BlueToothDisconnect;
                        }
                    } catch (Exception e) {
                        return;
                    }
                } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                    try {
                        if (intent.getIntExtra("state", 0) == 1) {
                            notifyFlag = 1;
                            // Communication mode is only set while both playing and recording, and
                            // only when checkDevice_MODE_IN_COMMUNICATION does not exclude the
                            // device.
                            if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && 
                                    !checkDevice_MODE_IN_COMMUNICATION() &&
                                    _isPlaying == true && _isRecording == true) {
                                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }

                            // On plug-in during playback with Bluetooth usable, stops SCO so audio
                            // goes to the wired headset; older platforms wait 500 ms first.
                            if (_isPlaying == true) {
                                if(_blueToothStatus && 1 == 
                                        isBluetoothAvailable()){
                                    if (_APILEVEL < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            DoLog(e.getMessage());
                                        }
                                    }
                                    enableBluetooth(0);
                                }
                            }
                            _audioManager.setSpeakerphoneOn(false);
                            _HeadSetConnectStatus = true;
                            received = Type_HeadSetPlugIn;
                        } else {
                            // Drops an unplug with no plug-in recorded since the last plug-out
                            // report.
                            if (notifyFlag == 0) {
                                return;
                            }
                            // After an unplug with a Bluetooth headset still connected, waits 500
                            // ms and restarts SCO so the call returns to Bluetooth.
                            if (_BlueToothConnectStatus == true &&
                                    _blueToothStatus == true) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    DoLog(e.getMessage());
                                }
                                enableBluetooth(1);
                            }
                            _HeadSetConnectStatus = false;
                            received = Type_HeadSetPlugOut;
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
            // Before GetCPU_ABI has run no notification is sent; only a plug-in refreshes the
            // stored route so the first later comparison starts from it.
            if (_JavaInitialized == true) {
                updateRouteStatusNow(received);
            } else {
                if (received == Type_HeadSetPlugIn) {
                    _RouteStatusNow = GetJavaRouteStatus();
                }
            }
        }
    };

    /**
     * Allocates the 960-byte direct and array buffers, i.e. 480 16-bit samples, and gets the
     * default Bluetooth adapter.
     */
    public AudioDeviceAndroid() {
        try {
            _playBuffer = ByteBuffer.allocateDirect(2 * 480);
            _recBuffer = ByteBuffer.allocateDirect(2 * 480);
        } catch (Exception e) {
            DoLog(e.getMessage());
        }

        _tempBufPlay = new byte[2 * 480];
        _tempBufRec = new byte[2 * 480];

        if (_bluetoothAdapter == null) {
            // Below ICE_CREAM_SANDWICH on a thread without a Looper, prepares one just for
            // getDefaultAdapter and quits it afterwards.
            if (Looper.myLooper() == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Looper.prepare();
                _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Looper localLooper = Looper.myLooper();
                if (localLooper != null) {
                    localLooper.quit();
                }
            } else {
                _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
        
    }

    /**
     * Hands the context and this class's JNI path to native code; it does not store the context in
     * _context.
     */
    public static void SetContext(Context context) {
        setAndroidObjects(context, "com/huawei/AudioDeviceAndroid");
    }
    
    /**
     * Sets the master Bluetooth switch read by every Bluetooth helper and receiver branch; always
     * returns 0.
     */
    private int SetBlueToothStatus(boolean bluetooth_status){
        _blueToothStatus = bluetooth_status;
        DoLog("====>SetBlueToothStatus : " + _blueToothStatus);
        return 0;
    }

    /**
     * Flag 1 starts SCO, flag 0 stops it. Acts only when the switch is on, initialization is done
     * and playback is running; otherwise returns 0 with no change. Returns -1 with no audio
     * manager, or for flag 1 when no headset is connected.
     */
    private int enableBluetooth(int flag) {
        if(_blueToothStatus == false){
            return 0;
        }
        if (_JavaInitialized) {
            getAudioManager();
            if (_audioManager == null) {
                DoLog("Could not enableBluetooth - no audio manager");
                return -1;
            } else if (!_isPlaying) {
                DoLogErr(" can not enable/disable blueTooth when not calling!");
                return 0;
            }
            if (flag == 1) {
                // Returns early when SCO was started here and the manager reports it on, so a
                // repeated request does not restart it.
                if (_startSco == true && _audioManager.isBluetoothScoOn()) {
                    DoLogErr("BlueToothSco Already started!");
                    return 0;
                } else if (isBluetoothConnected()) {
                    _audioManager.setBluetoothScoOn(true);
                    _audioManager.startBluetoothSco();
                    _startSco = true;
                    // Reports the route now that SCO is requested; updateRouteStatusNow only
                    // notifies if GetJavaRouteStatus changed.
                    updateRouteStatusNow(Type_BlueToothEnable);
                    return 0;
                }
                return -1;
            }
            // Stops SCO even if it was not started here, and clears _startSco.
            if (flag == 0) {
                    _audioManager.stopBluetoothSco();
                    _audioManager.setBluetoothScoOn(false);
                    _startSco = false;
                    DoLog(" ===>enableBluetooth stopBluetoothSco ; setBluetoothScoOn:false");
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns 1 when A2DP is on and music is playing, 0 otherwise, and -1 when Bluetooth is
     * switched off or there is no audio manager.
     */
    private int isA2dpMusicOn() {
        if(_blueToothStatus == false){
            return -1;
        }
        getAudioManager();
        if (_audioManager == null) {
            return -1;
        }
        boolean a2dpOn = _audioManager.isBluetoothA2dpOn();
        boolean musicOn = _audioManager.isMusicActive();
        DoLog("====>BlueTooth a2dp is " + a2dpOn + "  musicActive is "
                + musicOn);
        if (a2dpOn && musicOn) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns -1 when Bluetooth is switched off, 0 when unsupported, adapter missing or disabled,
     * and 1 when the adapter is enabled; callers test for 1, so -1 and 0 act alike.
     */
    private int isBluetoothAvailable() {
        if(_blueToothStatus == false){
            return -1;
        }
        if (!_BlueToothSupport) {
            DoLog("Local Bluetooth is not Support ");
            return 0;
        } else if (_bluetoothAdapter == null) {
            return 0;
        } else if (!_bluetoothAdapter.isEnabled()) {
            DoLog(" Local Bluetooth is unAvailable ");
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Records the API level, treats anything below FROYO as unsupported, and otherwise decides
     * support from isBluetoothScoAvailableOffCall, fetching the adapter if needed. Returns 1
     * supported, 0 unsupported or on error, -1 when switched off or with no audio manager.
     */
    private int isBluetoothSupported() {
        getAudioManager();
        if(_blueToothStatus == false){
            return -1;
        }
        if (_audioManager == null) {
            return -1;
        }
        _APILEVEL = Build.VERSION.SDK_INT;
        if (_APILEVEL < Build.VERSION_CODES.FROYO) {
            _BlueToothSupport = false;
            return 0;
        }
        try {
            if (_audioManager.isBluetoothScoAvailableOffCall()) {
                _BlueToothSupport = true;
                if (_bluetoothAdapter == null) {
                    try {
                        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    } catch (Exception e) {
                        DoLog(e.getMessage());
                        return 0;
                    }
                }
                return 1;
            } else {
                _BlueToothSupport = false;
                DoLogErr("Bluetooth is Not Supported");
                return 0;
            }
        } catch (Exception e) {
            DoLog(e.getMessage());
            return 0;
        }
    }

    /**
     * From ICE_CREAM_SANDWICH on, asks the adapter for the headset profile state, 2 being
     * connected, and stores the result in _BlueToothConnectStatus. On older levels, A2DP on counts
     * as connected; otherwise the cached flag is returned.
     */
    public boolean isBluetoothConnected() {
        if(isBluetoothAvailable() == 1 && _blueToothStatus == true){
            if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (_bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == 2) {
                    setConnectStatus(true);
                    DoLog("BlueTooth Headset is connected!");
                    return true;
                } else {
                    setConnectStatus(false);
                    DoLog("BlueTooth Headset is disConnected!");
                    return false;
                }
            } else {
                getAudioManager();
                if (_audioManager != null) {
                    if (_audioManager.isBluetoothA2dpOn()) {
                        setConnectStatus(true);
                        return true;
                    }
                }
                return _BlueToothConnectStatus;
            }
        } else {
            return false;
        }
    }

    private static void setConnectStatus(boolean connect_status) {
        _BlueToothConnectStatus = connect_status;
    }

    /**
     * Creates a mono 16-bit recorder and returns AudioRecord's minimum buffer size on success; -2
     * if construction threw and -3 if the recorder did not initialize. Must run before
     * StartRecording.
     */
    private int InitRecording(int audioSource, int sampleRate) {
        // get the minimum buffer size that can be used
        int minRecBufSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        DoLog("min rec buf size is " + minRecBufSize);

        int recBufSize;
        // Buffer is four times the minimum on one listed device and three times elsewhere, e.g. a
        // minimum of 1280 bytes gives 3840.
        if (Build.DEVICE.contains("k3v2oem1")) {
            recBufSize = minRecBufSize << 2;
            DoLogErr("=================DEVICE is FrontPro       :"
                            + Build.DEVICE);
        } else {
            recBufSize = minRecBufSize * 3;
        }

        _bufferedRecSamples = (5 * sampleRate) / 200;

        // Releases a previous recorder so a second InitRecording does not keep two open.
        if (_audioRecord != null) {
            try {
                _audioRecord.release();
                _audioRecord = null;
            } catch (Exception e) {
                DoLog(e.getMessage());
            }
        }
        try {
            // From HONEYCOMB on the source is always VOICE_COMMUNICATION and audioSource is
            // ignored; with _APILEVEL still 0 the caller's source is used.
            if (_APILEVEL >= Build.VERSION_CODES.HONEYCOMB) {
                _audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                        sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, recBufSize);
        } else {
            _audioRecord = new AudioRecord(
                        audioSource,
                        sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, recBufSize);
        }
        } catch (Exception e) {
            DoLog(e.getMessage());
            return -2;
        }

        DoLog("Tag: after audioRecord create");

        // check that the audioRecord is ready to be used
        if (_audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            DoLogErr(" AudioRecord state is not ready to be used !");
            return -3;
        }
        return minRecBufSize;
    }

    // ----------------------------------------------------------------------------
    // StartRecording
    // ----------------------------------------------------------------------------

    private int StartRecording() {
        DoLog("Tag: enter audioRecord start");
        if (!_isPlaying) {
            SetAudioMode(true);
        }
        if (_audioRecord == null) {
            return -4;
        }

        try {

            _audioRecord.startRecording();
        } catch (IllegalStateException e) {
            DoLogErr(e.getMessage());
            return -5;
        }

        DoLog("Tag: after audioRecord start");

        if (_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            DoLogErr("==========> AudioRecord Device has being used by other Process!!!");
            return -6;
        }
        _isRecording = true;

        return 0;
    }

    // ----------------------------------------------------------------------------
    // InitPlayback
    // ----------------------------------------------------------------------------

    private int InitPlayback(int sampleRate) {
        _lastRawPlaybackHeadPosition = 0;
        getAudioManager();
        if (_audioManager == null) {
            return -2;
        }
        _APILEVEL = Integer.parseInt(android.os.Build.VERSION.SDK);
        // Runs before the track exists: takes audio focus from playing music and sets SCO on when
        // a headset is connected.
        InitPlaybackPrepare();

        // get the minimum buffer size that can be used
        int minPlayBufSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        DoLog("min play buf size is " + minPlayBufSize);
        
        int playBufSize;
        // Listed devices use three times the minimum buffer; all others use the fixed
        // _PlayBufSize.
        if ((Build.DEVICE.contains("k3v2oem1")) || 
            Build.DEVICE.contains("umts_milestone2") || 
            Build.DEVICE.contains("hwu8860")) {
            playBufSize = minPlayBufSize * 3;
            DoLogErr("=================DEVICE is :" + Build.DEVICE);
        } else {
            playBufSize = _PlayBufSize;
        }

        _bufferedPlaySamples = 0;
        // Stops and releases a previous track first so a repeated InitPlayback replaces it.
        if (_audioTrack != null) {
            try {
                // Release the previous track before creating a new one
                _audioTrack.stop();
                _audioTrack.release();
                _audioTrack = null;
            } catch (Exception e) {
                DoLogErr(e.toString());
            }
        }

        try {
            
            // One listed device at HONEYCOMB_MR2 plays on the music stream; every other case uses
            // the voice-call stream.
            if ((Build.VERSION_CODES.HONEYCOMB_MR2 == _APILEVEL) && (Build.DEVICE.contains("hws7300u"))) {
                _audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, playBufSize,
                        AudioTrack.MODE_STREAM);
            } else {
                _audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                        sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, playBufSize,
                        AudioTrack.MODE_STREAM);
            }
        } catch (Exception e) {
            DoLog(e.getMessage());
            return -3;
        }

        DoLog("Tag: after AudioTrack create");

        // check that the audioTrack is ready to be used

        if (_audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            DoLogErr(" AudioTrack state is not ready to be used !");
            return -4;
        }
        return minPlayBufSize;
    }

    // ----------------------------------------------------------------------------
    // StartPlayback
    // ----------------------------------------------------------------------------

    private int StartPlayback() {
        DoLog("Tag: enter AudioTrack start");
        if (!_isRecording) {
            SetAudioMode(true);
        }
        if (_audioTrack == null) {
            return -5;
        }

        StartPlaybackPrepare();
        try {

            _audioTrack.play();
        } catch (IllegalStateException e) {
            DoLogErr(e.toString());
            return -6;
        }
        
        DoLog("Tag: after AudioTrack start");

        // check that the audioTrack is playing
        if (_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            DoLogErr("AudioTrack state is no Playing");
            return -7;
        }

        // Resets the head so PlayAudio's played-sample count starts from zero for this stream.
        _audioTrack.setPlaybackHeadPosition(0);

        return 0;
    }

    /**
     * If music is playing after initialization, requests transient focus so it pauses and
     * remembers that in _musicPause. With a headset connected, sets SCO on and waits 200 ms before
     * the track is created.
     */
    private void InitPlaybackPrepare() {
        getAudioManager();
        if (_audioManager.isMusicActive() && _JavaInitialized) {
            _musicPause = true;
            int ret = _audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                DoLogErr(" Rsequest AudioFocus failed!");
            }
        }
        if (isBluetoothConnected()) {
            _audioManager.setBluetoothScoOn(true);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                DoLog("thread sleep exception:" + e.getMessage());
            }
        }
    }

    /**
     * Starts SCO when a headset is connected, then marks playback active, which enableBluetooth
     * and the receivers require.
     */
    private void StartPlaybackPrepare() {
        if (isBluetoothConnected()) {
            _audioManager.startBluetoothSco();
            _startSco = true;
        }
        _isPlaying = true;
    }

    /**
     * Stops SCO when a headset is connected and no telecom call is active; if isInCall throws it
     * counts as no call. Then clears _isPlaying and, if focus was taken, returns it.
     */
    private void StopPlaybackPrepare() {
        DoLog("Tag: StopPlaybackPrepare");
        if (isBluetoothConnected()) {
            DoLog("Tag: StopPlaybackPrepare, isBluetoothConnected True");
            boolean inCall = false;
            try {
                TelecomManager tm = (TelecomManager) _context
                        .getSystemService(Context.TELECOM_SERVICE);
                inCall = tm.isInCall();
            } catch (Exception e) {
                DoLogErr("Tag: There is no READ_PHONE_STATE permission.");
            }
            if (!inCall) {
                DoLog("Tag: StopPlaybackPrepare, telecomManager.isInCall False");
                if(_JavaInitialized){
                    DoLog("Tag: enter is _JavaInitialized");
                    _audioManager.stopBluetoothSco();
                }
                _audioManager.setBluetoothScoOn(false);
                _startSco = false;
            }
        }
        _isPlaying = false;
        if (!_musicPause) {
            return;
        }
        // Releases focus by platform: older levels abandon, request and abandon again; one listed
        // model requests then abandons; all others abandon once.
        if (_APILEVEL < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            _audioManager.abandonAudioFocus(null);
            _audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            _audioManager.abandonAudioFocus(null);
        } else {
            if (Build.MODEL.contains("MI-ONE")) {
                _audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                _audioManager.abandonAudioFocus(null);
            } else {
                _audioManager.abandonAudioFocus(null);
            }
        }
        _musicPause = false;
    }

    private void StartRecordingPrepare() {
        _isRecording = true;
    }

    private void StopRecordingPrepare() {
        _isRecording = false;
    }

    // ----------------------------------------------------------------------------
    // StopRecording
    // ----------------------------------------------------------------------------

    private int StopRecording() {
        DoLog("Tag: enter AudioRecord stop");
        if (_audioRecord == null) {
            return -1;
        }
        _recLock.lock();
        try {
            if (_audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {

                    _audioRecord.stop();
                } catch (IllegalStateException e) {
                    DoLog(e.getMessage());
                    _doRecInit = true;
                    return -1;
                }
            }
            _audioRecord.release();
            _audioRecord = null;
            _doRecInit = true;
        } finally {
            _recLock.unlock();
        }

        DoLog("Tag: after AudioRecord stop");
        if (!_isPlaying) {
            SetAudioMode(false);
        }
        _isRecording = false;
        return 0;
    }

    // ----------------------------------------------------------------------------
    // StopPlayback
    // ----------------------------------------------------------------------------

    private int StopPlayback() {
        DoLog("Tag: enter AudioTrack stop");
        if (_audioTrack == null) {
            return -1;
        }
        _playLock.lock();

        try {

            if (_audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                try {

                    _audioTrack.stop();
                } catch (IllegalStateException e) {
                    DoLogErr(e.toString());
                    _doPlayInit = true;
                    return -1;
                }

                _audioTrack.flush();
            }
            _audioTrack.release();
            _audioTrack = null;
            _doPlayInit = true;
        } finally {
            _playLock.unlock();
        }
        DoLog("Tag: after AudioTrack stop");
        if (!_isRecording) {
            SetAudioMode(false);
        }
        StopPlaybackPrepare();
        return 0;
    }

    // ----------------------------------------------------------------------------
    // PlayAudio
    // ----------------------------------------------------------------------------

    // Extends the 32-bit playback head position by counting wraparounds
    private long getPlaybackHeadPosition() {
        int pos = _audioTrack.getPlaybackHeadPosition();
        long rawPlaybackHeadPosition;
        rawPlaybackHeadPosition = 0xFFFFFFFFL & pos;

        if (_lastRawPlaybackHeadPosition > rawPlaybackHeadPosition) {
            _rawPlaybackHeadWrapCount++;
        }
        _lastRawPlaybackHeadPosition = rawPlaybackHeadPosition;
        return rawPlaybackHeadPosition
                + (_rawPlaybackHeadWrapCount << 32);
    }

    /**
     * Caller fills _playBuffer from position 0 and passes how many of its 960 bytes to write.
     * Returns -2 without a track, -1 on a short write, else the samples still queued. Example:
     * writing 320 bytes adds 160, and a head advance of 150 leaves the count 10 higher.
     */
    private int PlayAudio(int lengthInBytes) {
        _playLock.lock();
        try {
            if (_audioTrack == null) {
                return -2;
            }

            // Set priority, only do once
            if (_doPlayInit == true) {
                try {
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO + 2);
                } catch (Exception e) {
                    DoLog("Set play thread priority failed: "
                            + e.getMessage());
                }
                _doPlayInit = false;
            }

            // Copy data from byte buffer to byte array, because audiotrack
            // write dont support native buffer
            _playBuffer.get(_tempBufPlay);

            int res = _audioTrack.write(_tempBufPlay, 0, lengthInBytes);
            _playBuffer.rewind(); 

            _bufferedPlaySamples += res >> 1;
            long position = getPlaybackHeadPosition();
            
            // A head position below the stored one means a fresh track, so counting restarts from
            // 0.
            if (position < _playPosition) {
                _playPosition = 0;
            }
            _bufferedPlaySamples -= (position - _playPosition);
            _playPosition = position;
            if (res != lengthInBytes) {
                return -1;
            }
            return _bufferedPlaySamples;
        } finally {
            _playLock.unlock();
        }
    }

    /**
     * Reads lengthInBytes into the array, then copies all 960 bytes into _recBuffer from position
     * 0 for the caller. Returns -2 without a recorder, -1 on a short read, otherwise the current
     * _bufferedPlaySamples; an exception is logged and returns that same value.
     */
    private int RecordAudio(int lengthInBytes) {
        _recLock.lock();
        int readBytes = 0;
        try {
            if (_audioRecord == null) {
                return -2;
            }
            if (_doRecInit == true) {
                try {
                    // Capture thread gets THREAD_PRIORITY_AUDIO + 4, once per recorder.
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO + 4);
                } catch (Exception e) {
                    DoLog("Set rec thread priority failed: "
                            + e.getMessage());
                }
                _doRecInit = false;
            }
            _recBuffer.rewind();

            readBytes = _audioRecord.read(_tempBufRec, 0, lengthInBytes);

            // Copy data from temp buffer to byte buffer, because audiorecord
            // read dont support native buffer
            _recBuffer.put(_tempBufRec);

            if (readBytes != lengthInBytes) {
                return -1;
            }
            return _bufferedPlaySamples;
        } catch (Exception e) {
            DoLogErr("RecordAudio try failed: " +e.getMessage());
            return _bufferedPlaySamples;
        } finally {
            _recLock.unlock();
        }
    }

    /**
     * Returns 0 without change when the route already matches, i.e. speaker on and route 1, or
     * speaker off and route 3 or 4. While SCO is in use it only stops SCO and defers the speaker
     * to the SCO-disconnected broadcast. Otherwise switches by API level and reports the route; -1
     * with no audio manager.
     */
    private int SetPlayoutSpeaker(boolean loudspeakerOn) {
        // create audio manager if needed
        getAudioManager();
        if (_audioManager == null) {
            DoLogErr("Could not change audio routing - no audio manager");
            return -1;
        }
        _loudspeakerOn = loudspeakerOn;

        int router_status = GetJavaRouteStatus();

        if (router_status == 1 && loudspeakerOn) {
            DoLog("already loudSpeaker now !");
            return 0;
        } else if ((router_status == 3 || router_status == 4) && !loudspeakerOn) {
            DoLog("already earPiece or headset now !");
            return 0;
        } else if (_BlueToothInuseStatus && _startSco) {
            mBluetoothToSpeaker = true;
            enableBluetooth(0);
            return 0;
        }
        int apiLevel = Integer.parseInt(android.os.Build.VERSION.SDK);
        // CUPCAKE and DONUT switch by audio mode alone: normal for speaker, in-call for earpiece.
        if ((Build.VERSION_CODES.CUPCAKE == apiLevel) || (Build.VERSION_CODES.DONUT == apiLevel)) {
            if (loudspeakerOn) {
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                _audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } else {
            // On ECLAIR levels with a listed model prefix, the speaker and mode calls run in a
            // fixed order that differs for on and off.
            samsung = Build.MODEL.contains("SAMSUNG")
                    || Build.MODEL.contains("SPH-")
                    || Build.MODEL.contains("SGH-")
                    || Build.MODEL.contains("GT-");
            if (samsung == true
                    && (Build.VERSION_CODES.ECLAIR == apiLevel || Build.VERSION_CODES.ECLAIR_0_1 == apiLevel || Build.VERSION_CODES.ECLAIR_MR1 == apiLevel)) {
                if (loudspeakerOn == false) {
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                    _audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    _audioManager.setMode(AudioManager.MODE_IN_CALL);
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                }
            } else if (apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (_isPlaying && _isRecording
                        && !checkDevice_MODE_IN_COMMUNICATION()) {
                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            } else {
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            }
        }
        updateRouteStatusNow(Type_SetSpeakerOn);

        return 0;
    }

    /**
     * Maps level 0..255 onto the voice-call stream, e.g. a stream maximum of 5 and level 128 gives
     * 5*128/255 = 2. Returns 0 when set, -1 for an out-of-range level, no audio manager, a zero
     * maximum, or an ICE_CREAM_SANDWICH_MR1 build whose incremental version contains the listed
     * string.
     */
    private int SetPlayoutVolume(int level) {
        String version = Build.VERSION.INCREMENTAL;
        int apiLevel = Integer.parseInt(android.os.Build.VERSION.SDK);
        int LeveInPlatform = -1;
        int streamMaxVolume;
        DoLogErr("enter SetPlayoutVolume" + level);
        if (level > maxLevel || level < 0) {
            return LeveInPlatform;
        }

        getAudioManager();

        if (version.contains("2.3.30") && apiLevel == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return LeveInPlatform;
        } else {
            if (_audioManager != null) {
                streamMaxVolume = _audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                DoLogErr("leve getStreamMaxVolume" + streamMaxVolume);
                if (streamMaxVolume == 0) {
                    return LeveInPlatform;
                }

                int iDestLevelStream = (streamMaxVolume * level) / maxLevel;
                _audioManager.setStreamVolume(
                        AudioManager.STREAM_VOICE_CALL, iDestLevelStream, 0);
                LeveInPlatform = 0;
                DoLogErr("iDestLevelStream" + iDestLevelStream);

            }
        }
        DoLogErr("leave SetPlayoutVolume" + LeveInPlatform);
        return LeveInPlatform;
    }

    /**
     * Converts the voice-call stream volume to the 0..255 scale, e.g. volume 2 of 5 gives 2*255/5
     * = 102; -1 with no audio manager.
     */
    private int GetPlayoutVolume() {
        int iPlatFormLevel;
        getAudioManager();
        if (_audioManager != null) {
            iPlatFormLevel = _audioManager
                    .getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            iPlatFormLevel = (iPlatFormLevel * maxLevel)
                    / _audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        } else {
            iPlatFormLevel = -1;
        }
        return iPlatFormLevel;
    }

    /**
     * In call mode with a positive "oldring" preference, sets the voice stream to max*level/50,
     * e.g. 5*40/50 = 4. Every mode then sets the track to full stereo volume, so a track must
     * exist.
     */
    private void restoreVolume(int iRestoreLevel) {
        getAudioManager();
        if (_audioManager == null) {
            DoLogErr("Could not restoreVolume - no audio manager");
            return;
        }
        switch (_audioManager.getMode()) {
                case AudioManager.MODE_IN_CALL: {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
                    if (prefs.getInt("oldring", 0) > 0) {
                        int iDesStreamLevel = (_audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * iRestoreLevel) / 50;
                                _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                iDesStreamLevel, 0);
                    }
                    _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                }
                break;

                case AudioManager.MODE_IN_COMMUNICATION: {
                    _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                }
                break;

                case AudioManager.MODE_NORMAL: {
                    _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                }
                break;

                default: {
                    _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                }
                break;
        }
    }

    /**
     * From ICE_CREAM_SANDWICH, switches to communication mode at call start and normal mode at
     * call end, unless the device is excluded. Resets volume through restoreVolume(40) when a
     * track exists.
     */
    private void SetAudioMode(boolean startCall) {

        // create audio manager if needed
        int apiLevel = android.os.Build.VERSION.SDK_INT;

        getAudioManager();

        if (_audioManager == null) {
            DoLogErr("Could not set audio mode - no audio manager");
            return;
        }

        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= apiLevel) {
            if(!checkDevice_MODE_IN_COMMUNICATION()) {
                if (startCall) {
                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    _audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        }

        if (_audioTrack != null) {
            restoreVolume(40);
        }
        DoLogErr("other device set mode and volume ");
    }

    /**
     * Sends device name, SDK level, model and hardware strings to native code.
     */
    private void checkVision() {
        int ver = Integer.parseInt(android.os.Build.VERSION.SDK);
        setVision(Build.DEVICE.toString(), ver, android.os.Build.MODEL
                .toString(), android.os.Build.HARDWARE.toString());
    }

    /**
     * Only 0 changes anything, turning off the field receiver's handling; other values leave the
     * flag unchanged. Always returns 0.
     */
    private int SetDevChangeFlag(int changeFlag) {
        if (changeFlag == 0) {
            _DevChangeSupport = false;
        }
        DoLogErr("Set SetDevChangeFlag success");
        return 0;
    }

    /**
     * True means callers must not change the audio mode: one model at ICE_CREAM_SANDWICH_MR1, two
     * listed device names, or when setAudioSTBMode set the flag.
     */
    private boolean checkDevice_MODE_IN_COMMUNICATION() {
        
        if (_APILEVEL == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.MODEL.equals("U8836D")) {
            return true;
        }
        else if (Build.DEVICE.toString().equals("Hi3718CV100")) {
            return true;
        }
        else if (Build.DEVICE.toString().equals("Hi3798MV100")) {
            return true;
        }
        else if (mSTB_OtherFlag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 1 sets the flag that makes checkDevice_MODE_IN_COMMUNICATION return true; any other value
     * clears it.
     */
    public void setAudioSTBMode(int sdk) {
        if(sdk == 1) {
            mSTB_OtherFlag = true;
        } else {
            mSTB_OtherFlag = false;
        }
    }

    /**
     * Returns 1 or 0 from isBluetoothConnected, which also refreshes the cached connect flag.
     */
    private int GetBlueToothConnectStatus() {
        return isBluetoothConnected() ? 1 : 0;
    }

    /**
     * Sets the calling thread's priority; returns 0 on success and -1 if it threw.
     */
    private int setThreadPriority(int level){
        int ret;
        try {
            android.os.Process.setThreadPriority(level);
            ret = 0;
        } catch (Exception e) {
            DoLog("Set thread priority failed: " + e.getMessage());
            ret = -1;
        }
        DoLogErr("Set thread priority success");
        return ret;
    }

    /**
     * Later checks override earlier ones, so speaker beats SCO beats wired headset beats the
     * default 3; e.g. headset and speaker both on gives 1. SCO counts only while in use and
     * switched on. Returns -1 with no audio manager.
     */
    private int GetJavaRouteStatus(){
        int ret = 3;
        getAudioManager();
        if (_audioManager == null) {
            return -1;
        }

        boolean headSetOn = _audioManager.isWiredHeadsetOn();
        boolean scoOn = _audioManager.isBluetoothScoOn();
        boolean speaklerOn = _audioManager.isSpeakerphoneOn();
        if (headSetOn) {
            ret = 4;
        }
        if (scoOn && _BlueToothInuseStatus && _blueToothStatus){
            ret = 2;
        }
        if (speaklerOn){
            ret = 1;
        }
        return ret;
    }

    /**
     * Returns 0 with nothing attached, 1 wired only, 2 Bluetooth only, 3 both, and -1 with no
     * audio manager.
     */
    private int GetConnectDevType() {
        int ret = 0;
        getAudioManager();
        if (_audioManager == null) {
            return -1;
        }
        boolean headSetIsOn = _audioManager.isWiredHeadsetOn();
        boolean BlueToothIsOn = isBluetoothConnected();

        if(headSetIsOn && BlueToothIsOn){
            ret = 3;
        }
        else if(headSetIsOn){
            ret = 1;
        }
        else if (BlueToothIsOn) {
            ret = 2;
        }
        else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Fills _audioManager once from _context; callers must still check for null when no context is
     * set.
     */
    private void getAudioManager()
    {
        if (_audioManager == null) {
            if (_context != null) {
                _audioManager = (AudioManager) 
                                    _context.getSystemService(Context.AUDIO_SERVICE);
            }
        }

    }

    /**
     * Started by the receivers on a headset connect during a call; waits twice, 2 s each above
     * ICE_CREAM_SANDWICH or 500 ms each otherwise, then turns the speaker off and starts SCO, so
     * the receiver does not block.
     */
    public final class SpeakerRouteDelayThread extends Thread {
        @Override
        public final void run() {
            try {
                if (_APILEVEL > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Thread.sleep(2000);
                } else {
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                DoLog(e.getMessage());
            }

            try {
                if (_APILEVEL > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Thread.sleep(2000);
                } else {
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                DoLog(e.getMessage());
            }

            _audioManager.setSpeakerphoneOn(false);
            enableBluetooth(1);
        }
    }

    /**
     * Turns an internal event into Notify calls; the plug events sleep 500 ms on the calling
     * thread before reading the route. Plug-in always reports the route, plug-out only if it
     * changed and then clears notifyFlag. A Bluetooth connect sends only its event, speaker
     * changes always report the route, and the other Bluetooth events report it only if changed.
     */
    private void updateRouteStatusNow(int mType) {

        if (mType == Type_HeadSetPlugOut && notifyFlag == 1) {
            NotifyType = _HeadSetPlugOut;
            Notify(NotifyType, 0);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                DoLog(e.getMessage());
            }
            int routeStatus = GetJavaRouteStatus();
            if (routeStatus != _RouteStatusNow) {
                NotifyType = _RouteChange;
                Notify(NotifyType, routeStatus);
                _RouteStatusNow = routeStatus;
            }
            notifyFlag = 0;
        } else if (mType == Type_HeadSetPlugIn) {
            NotifyType = _HeadsetPlugIn;
            Notify(NotifyType, 0);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                DoLog(e.getMessage());
            }
            _RouteStatusNow = GetJavaRouteStatus();
            NotifyType = _RouteChange;
            Notify(NotifyType, _RouteStatusNow);
        } else if (mType == Type_BlueToothDisconnect) {
            NotifyType = _BlueToothDisconnect;
            Notify(NotifyType, 0);
            int routeStatus = GetJavaRouteStatus();
            if (_RouteStatusNow != routeStatus) {
                NotifyType = _RouteChange;
                Notify(NotifyType, routeStatus);
            }
            _RouteStatusNow = routeStatus;
        } else if (mType == Type_BlueToothConnect) {
            NotifyType = _BlueToothConnect;
            Notify(NotifyType, 0);
        } else if (mType == Type_SetSpeakerOn) {
            _RouteStatusNow = GetJavaRouteStatus();
            NotifyType = _RouteChange;
            Notify(NotifyType, _RouteStatusNow);
        } else if (mType == Type_BlueToothInUse) {
            int temp = GetJavaRouteStatus();
            if (_RouteStatusNow != temp) {
                NotifyType = _RouteChange;
                Notify(NotifyType, temp);
            }
            _RouteStatusNow = temp;
        } else if (mType == Type_BlueToothEnable) {
            int temp = GetJavaRouteStatus();
            if (_RouteStatusNow != temp) {
                NotifyType = _RouteChange;
                Notify(NotifyType, temp);
            }
            _RouteStatusNow = temp;
        } else if (mType == Type_BlueToothUnUse) {
            int temp = GetJavaRouteStatus();
            if (_RouteStatusNow != temp) {
                NotifyType = _RouteChange;
                Notify(NotifyType, temp);
            }
            _RouteStatusNow = temp;
        }
    }

    /**
     * Same handling as the broadcastReceiver field, except that it ignores _DevChangeSupport, has
     * no adapter-off branch, and acts on every headset-profile connect without first checking
     * isBluetoothConnected.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int received = Type_JustUpdateRoute;
        String action = intent.getAction();
        if (_audioManager == null && context != null) {
            _audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (_audioManager == null) {
            DoLogErr("Could not  Receiver BroadcastReceiver - no audio manager");
            return;
        }
        if (action == null) {
            return;
        }
        if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED) &&
                _blueToothStatus == true) {
            try {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                        -1);
                if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    received = Type_BlueToothUnUse;
                    _BlueToothInuseStatus = false;
                    if (_startSco) {
                        enableBluetooth(0);
                    }
                    if (mBluetoothToSpeaker) {
                        if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            if (_isPlaying == true && _isRecording == true
                                    && !checkDevice_MODE_IN_COMMUNICATION()) {
                                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                            _audioManager.setSpeakerphoneOn(true);
                        } else {
                            _audioManager.setSpeakerphoneOn(true);
                        }
                        received = Type_SetSpeakerOn;
                        mBluetoothToSpeaker = false;
                    }
                } else {
                    int res = isBluetoothAvailable();
                    if (1 == res) {
                        _BlueToothInuseStatus = true;
                        _BlueToothConnectStatus = true;
                        received = Type_BlueToothInUse;
                    } else {
                        received = Type_BlueToothUnUse;
                        _BlueToothInuseStatus = false;
                        enableBluetooth(0);
                    }
                }
            } catch (Exception e) {
                return;
            }
        } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) &&
                _blueToothStatus == true) {
            try {
                int state = intent
                        .getIntExtra(BluetoothHeadset.EXTRA_STATE,
                                STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    _BlueToothConnectStatus = true;
                    enableBluetooth(0);
                    int res = isBluetoothAvailable();
                    if (1 == res && _isPlaying == true) {
                        if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            if (!checkDevice_MODE_IN_COMMUNICATION()) {
                                _audioManager
                                        .setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                        }
                        SpeakerRouteDelayThread sp = new SpeakerRouteDelayThread();
                        sp.start();
                    }
                    received = Type_BlueToothConnect;
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    int status = isBluetoothAvailable();
                    if ((1 == status) || _startSco) {
                        enableBluetooth(0);
                    }
                    _BlueToothConnectStatus = false;
                    _BlueToothInuseStatus = false;
                    received = Type_BlueToothDisconnect;
                }
            } catch (Exception e) {
                return;
            }
        } else if (action.equals(BT_STAT_CHANGED) &&
                _blueToothStatus == true) {
            try {
                int state = intent.getIntExtra(BT_EXTRA, STATE_DISCONNECTED);
                if (state == STATE_CONNECTED) {
                    _BlueToothConnectStatus = true;
                    enableBluetooth(0);
                    int res = isBluetoothAvailable();
                    if (1 == res && _isPlaying == true) {
                        if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            if (!checkDevice_MODE_IN_COMMUNICATION()) {
                                _audioManager
                                        .setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                        }
                        _audioManager.setSpeakerphoneOn(false);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            DoLog(e.getMessage());
                        }
                        enableBluetooth(1);
                    }
                    received = Type_BlueToothConnect;
                } else if (state == STATE_DISCONNECTED) {
                    int status = isBluetoothAvailable();
                    if ((1 == status) || _startSco) {
                        enableBluetooth(0);
                    }
                    _BlueToothConnectStatus = false;
                    _BlueToothInuseStatus = false;
                    received = Type_BlueToothDisconnect;
                }
            } catch (Exception e) {
                return;
            }
        } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            try {
                if (intent.getIntExtra("state", 0) == 1) {
                    notifyFlag = 1;
                    if (_APILEVEL >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                            !checkDevice_MODE_IN_COMMUNICATION() &&
                            _isPlaying == true && _isRecording == true) {
                        _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                    if (_isPlaying == true) {
                        if (_blueToothStatus && 1 ==
                                isBluetoothAvailable()) {
                            if (_APILEVEL < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    DoLog(e.getMessage());
                                }
                            }
                            enableBluetooth(0);
                        }
                    }
                    _audioManager.setSpeakerphoneOn(false);
                    _HeadSetConnectStatus = true;
                    received = Type_HeadSetPlugIn;
                } else {
                    if (notifyFlag == 0) {
                        return;
                    }
                    if (_BlueToothConnectStatus == true &&
                            _blueToothStatus == true) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            DoLog(e.getMessage());
                        }
                        enableBluetooth(1);
                    }
                    _HeadSetConnectStatus = false;
                    received = Type_HeadSetPlugOut;
                }
            } catch (Exception e) {
                return;
            }
        }
        if (_JavaInitialized == true) {
            updateRouteStatusNow(received);
        } else {
            if (received == Type_HeadSetPlugIn) {
                _RouteStatusNow = GetJavaRouteStatus();
            }
        }
    }

    /**
     * Returns 0 for every call.
     */
    private int CheckLowLatency() {
        return 0;
    }

    /**
     * Passes the context and the class's JNI path to native code.
     */
    private static native void setAndroidObjects(Context context, String classFullName);

    /**
     * Has no body, so every DoLog message is dropped.
     */
    private void DoLog(String msg) {
    }

    /**
     * Has no body, so every DoLogErr message is dropped.
     */
    private void DoLogErr(String msg) {
    }

    /**
     * Native callback: type is one of the notify codes, status the route code for _RouteChange and
     * 0 otherwise.
     */
    public native void Notify(int type,int status);
    public native void setVision(String deviceInfo,
        int sdk, String modeInfo, String cpuInfo);

    private int getNativeOutputSampleRate() {
        return sampleRate_LowLatency;
    }

    private boolean isAudioLowLatencySupported() {
        return mAudioLowLatencySupported;
    }

    private int getAudioLowLatencyOutputFrameSize() {
        return framesPerBuffer_LowLatency;
    }

    /**
     * Returns 1 for armeabi-v7a, 0 for other armeabi ABIs and 2 otherwise; v7a is tested first
     * because its name also contains "armeabi". Also sets _JavaInitialized, which enables SCO
     * control and route notifications.
     */
    private int GetCPU_ABI() {
        int flag;
        if (android.os.Build.CPU_ABI.contains("armeabi-v7a")) {
            flag = 1;
        }
        else
        {
            if ((android.os.Build.CPU_ABI.contains("armeabi-v6a")) ||
                (android.os.Build.CPU_ABI.contains("armeabi")))
            {
                flag = 0;
            }
            else {
                flag = 2;
            }
        }
        _JavaInitialized = true;
        return flag;
    }

    /**
     * Stores and returns the SDK level, so later API-level checks stop taking the older-platform
     * path.
     */
    private int GetAPILevel() {
        _APILEVEL = android.os.Build.VERSION.SDK_INT;
        return _APILEVEL;
    }

    /**
     * Counts entries named cpu plus one digit under the sysfs directory, e.g. cpu0 to cpu7 gives
     * 8; cpu10 and higher do not match. Returns 1 if listing fails or throws.
     */
    private int GetCpuNumCores() {
        int coreCount = 1;
        try
        {
            class CpuDirFilter implements FileFilter
            {

                @Override
                public boolean accept(File file)
                {
                    if (Pattern.matches("cpu[0-9]", file.getName()))
                        return true;
                    return false;
                }

            }

            File dir = new File(fileName);
            File[] files = dir.listFiles(new CpuDirFilter());
            if (files != null)
            {
                coreCount = files.length;
                DoLog("CPU Count: "+coreCount);
            }
        }
        catch (Exception e)
        {
            DoLogErr("CPU Count: Failed.");
            coreCount = 1;
        }
        return coreCount;
    }

    /**
     * Sends direct-mode=1 when enable is 1 and direct-mode=0 for any other value; does nothing
     * with no audio manager.
     */
    public void setAudioDirectModeOn(int enable){
        getAudioManager();
        if(_audioManager == null) {
            return;
        }

        if(enable == 1){
            _audioManager.setParameters("direct-mode=1");
        } else{
            _audioManager.setParameters("direct-mode=0");
        }
    }

    /**
     * Expects the STB_AUDIO_HDMI parameter as two integers separated by ';': the first is
     * returned, the second goes to setSTBDev. Returns -1 with no ';' or if either part fails to
     * parse, and 1 with no audio manager.
     */
    public int getHDMIcard() {
        getAudioManager();
        int hdmi = 1;

        if(_audioManager == null) {
            return hdmi;
        }
        String retStr = _audioManager.getParameters("STB_AUDIO_HDMI");
        DoLog("===>getParameters :" + retStr);
        if(retStr.contains(";")) {
            String[] strHDMI = retStr.split(";");
            try {
                hdmi = Integer.parseInt(strHDMI[0]);
                setSTBDev(Integer.parseInt(strHDMI[1]));
            } catch (Exception e) {
                DoLogErr("===>HDMIcard IS error in parseInt!!!!!!!!!!!! ");
                return -1;
            }
        } else {
            DoLogErr("===>HDMIcard IS error; not contain ;!!!!!!!!!!!! ");
            return -1;
        }

        return hdmi;
    }

    /**
     * Builds the USB input key=value string, e.g. devId 2 gives "audio.usb.input.setting=2" and
     * _ResetCardID gives -1; nothing is sent with no audio manager.
     */
    public void setInputDev(int devId) {
        String act = "audio.usb.input.setting";
        String parameter;
        if (devId == _ResetCardID) {
          parameter = act + "=" + "-1";
        } else {
          parameter = act + "=" + devId;
        }
        DoLog("===>setInputDev :" + parameter);
        getAudioManager();
        if (_audioManager == null) {
            return;
        }
        _audioManager.setParameters(parameter);
    }
    /**
     * Receives the second value parsed by getHDMIcard.
     */
    public native void setSTBDev(int cardDev);
}
