/*
 * Builds Intent extras that describe a call setup and checks whether any remote party of a session
 * has a video-capable device type. The extras cover local and remote device type, screen
 * resolution, path-set and switch-type values, object ids and session data. One lazily created
 * instance is exposed, although every other method is static. The intent builders and the
 * call-state methods all iterate the same static listeners set.
 */
package app.core;

import android.content.Intent;

import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallIntents {
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully constructed
     * instance.
     */
    private static volatile CallIntents instance;
    /**
     * Thread-safe set backed by a ConcurrentHashMap with initial capacity 8, load factor 0.9 and
     * concurrency level 1. Its iterators are weakly consistent, so walking it while another thread
     * adds or removes entries does not throw.
     */
    private static Set<Object> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));

    public static CallIntents getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CallIntents.class) {
                if (instance == null) {
                    instance = new CallIntents();
                }
            }
        }
        return instance;
    }

    /**
     * isCaller selects the caller side: when true, the remote party is callerPhoneNumber and its data
     * comes from callTarget; otherwise it is callerName and its data comes from inviteCmd. If the
     * remote party's object id is 0, no intent is built.
     */
    static void buildCallIntent(InviteCmd inviteCmd, String localProfileJson, CallTarget callTarget, boolean isCaller, int mediaType) {
        // Returns before building anything when CallManager has no object id for the remote party.
        // The same lookup is repeated later to fill call_objId.
        if (isCaller) {
            if (CallManager.getInstance().getObjId(inviteCmd.callerPhoneNumber) == 0) {
                return;
            }
        } else if (CallManager.getInstance().getObjId(inviteCmd.callerName) == 0) {
            return;
        }

        Intent intent = new Intent();
        // live_view is true only when the invite's media type equals the AUTO_CONNECTED call type
        // value.
        intent.putExtra("live_view", inviteCmd.mediaType == InviteCmd.CallType.AUTO_CONNECTED.value);
        intent.putExtra("local_path_set", inviteCmd.pathSet);
        intent.putExtra("local_switch_type", inviteCmd.switchType);

        // The local device type is read from the USP configuration of the initial instance.
        int localDevType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        // These defaults apply when the local profile JSON does not parse to a ProfileEntity, and
        // they are already smaller value first.
        int localResX = 1080;
        int localResY = 1920;
        ProfileEntity localProfile = GsonUtils.fromJson(localProfileJson, ProfileEntity.class);
        if (localProfile != null) {
            localResX = localProfile.getScreenResolutionX();
            localResY = localProfile.getScreenResolutionY();
            // Puts the smaller side in localResX. For example, a 1920x1080 profile becomes
            // localResX 1080 and localResY 1920, so the extras get x 1920 and y 1080.
            if (localResX > localResY) {
                int temp = localResX;
                localResX = localResY;
                localResY = temp;
            }
        }
        intent.putExtra("local_dev_type", localDevType);
        // the larger side is reported as x
        intent.putExtra("local_resolution_x", localResY);
        intent.putExtra("local_resolution_y", localResX);

        // The remote defaults are an unknown device type and 1920x1080, larger side first. They
        // stay when the caller-side target has no device type or no parsable profile.
        int remoteDevType = DeviceType.UNKNOWN.ordinal();
        int remoteResX = 1920;
        int remoteResY = 1080;
        String remoteDev = "";
        if (isCaller) {
            intent.putExtra("src_comId", inviteCmd.callerName);
            intent.putExtra("dst_comId", inviteCmd.callerPhoneNumber);
            remoteDev = inviteCmd.callerPhoneNumber;
            // A null target device type keeps the UNKNOWN ordinal.
            remoteDevType = callTarget.deviceType != null ? callTarget.deviceType.ordinal() : remoteDevType;
            ProfileEntity remoteProfile = GsonUtils.fromJson(callTarget.profileJson, ProfileEntity.class);
            if (remoteProfile != null) {
                // Stores the remote resolution larger side first, so a 720x1280 profile gives x
                // 1280 and y 720. Equal sides take the else branch and come out unchanged.
                if (remoteProfile.getScreenResolutionX() > remoteProfile.getScreenResolutionY()) {
                    remoteResX = remoteProfile.getScreenResolutionX();
                    remoteResY = remoteProfile.getScreenResolutionY();
                } else {
                    remoteResX = remoteProfile.getScreenResolutionY();
                    remoteResY = remoteProfile.getScreenResolutionX();
                }
            }
            // remoteProfile may be null here when the JSON did not parse, and ProfileUtil receives
            // it as it is.
            intent.putExtra("remote_path_set", ProfileUtil.getP2pMode(remoteProfile));
            intent.putExtra("remote_switch_type", ProfileUtil.getSwitchMode(remoteProfile));
        } else {
            intent.putExtra("src_comId", inviteCmd.callerPhoneNumber);
            intent.putExtra("dst_comId", inviteCmd.callerName);
            remoteDev = inviteCmd.callerName;
            // On the callee side every remote value comes from the invite itself, with no profile
            // lookup.
            remoteDevType = inviteCmd.deviceType;
            // Uses the same larger-first rule as the caller branch: resolX 720 and resolY 1280
            // give x 1280 and y 720. When the two are equal, both take that value.
            remoteResX = inviteCmd.resolX > inviteCmd.resolY ? inviteCmd.resolX : inviteCmd.resolY;
            remoteResY = inviteCmd.resolX > inviteCmd.resolY ? inviteCmd.resolY : inviteCmd.resolX;
            intent.putExtra("remote_path_set", inviteCmd.pathSet);
            intent.putExtra("remote_switch_type", inviteCmd.switchType);
        }

        intent.putExtra("remote_dev_type", remoteDevType);
        intent.putExtra("remote_resolution_x", remoteResX);
        intent.putExtra("remote_resolution_y", remoteResY);
        // Re-reads the object id that was checked at entry for the same remote party.
        intent.putExtra("call_objId", CallManager.getInstance().getObjId(remoteDev));
        intent.putExtra("sessionId", inviteCmd.sessionTag);
        intent.putExtra("is_caller", isCaller);
        intent.putExtra("media_objId", MediaControl.getObjId());
        intent.putExtra("media_type", mediaType);
        intent.putExtra("traceId", inviteCmd.traceId);

        intent.putExtra("room_id", inviteCmd.bcId);
        // the listeners are only walked through, none is notified
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    /**
     * Puts only the destination id into a new Intent, then iterates the listeners the same way the
     * call-state methods below do.
     */
    static void broadcastDestination(String destComId) {
        Intent intent = new Intent();
        intent.putExtra("dst_comId", destComId);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    static void onCallConnected() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    static void onCallStarted() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    static void onCallFailed() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    static void onCallReleased() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    static void onCallHeld() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    static void notifyCallTypeChanged() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    static void notifyEncoderParams() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }


    /**
     * Returns true at the first remote target whose device type is one of the seven listed.
     * Targets with a null type are skipped, any other type such as UNKNOWN does not count, and an
     * empty remoteCallInfos gives false.
     */
    static boolean hasVideoDevice(CallSession callSession) {
        Iterator it = callSession.remoteCallInfos.iterator();
        while (it.hasNext()) {
            CallTarget callTarget = (CallTarget) it.next();
            if (callTarget.deviceType != null) {
                switch (callTarget.deviceType) {
                    case CAMERA:
                    case TV:
                    case TV_APP:
                    case HANDSET:
                    case HANDSET_APP:
                    case PAD:
                    case CAMERA_APP:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }
}
