/*
 * Derives call settings from device profiles. It picks the call target with the widest screen by
 * parsing each target's JSON into a ProfileEntity, and buckets a horizontal resolution into a
 * screen class ordinal. It also maps a profile's P2P, RTN and relay support flags to a connection
 * mode, and its switch flag to a switch state. A null profile yields the defaults P2P_AND_RTN and
 * SWITCH.
 */
package app.core;

import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspLog;

import java.util.List;

public final class ProfileUtil {
    /**
     * Picks the profile with the highest horizontal screen resolution; falls back to the first one.
     */
    public static CallTarget pickBestProfile(final List<CallTarget> profiles) {
        if (profiles == null || profiles.size() == 0) {
            return null;
        } else {
            // The width starts at 0, so only a positive resolution replaces the first-element
            // fallback, and the strict > keeps the earliest profile on ties. For widths 1920, 3840
            // and 3840, the second profile wins.
            int screenResolutionX = 0;
            CallTarget best = profiles.get(0);
            for (CallTarget profile: profiles) {
                String profileStr = profile.profileJson;
                // Entries with no JSON are skipped; if no entry parses to a positive width, the
                // first entry is returned.
                if (profileStr == null) {
                    continue;
                }
                ProfileEntity profileEntity = GsonUtils.fromJson(profileStr, ProfileEntity.class);
                if (profileEntity != null && profileEntity.getScreenResolutionX() > screenResolutionX) {
                    screenResolutionX = profileEntity.getScreenResolutionX();
                    best = profile;
                }
            }
            return best;
        }
    }

    /**
     * Thresholds are inclusive: 3440 gives ordinal 2, both 3439 and 1680 give 1, and 1679 gives 0.
     */
    public static int getScreenClass(final int screenResolutionX) {
        if (screenResolutionX >= 3440) {
            return ScreenClass.SCREEN_4K.ordinal();
        } else if (screenResolutionX >= 1680) {
            return ScreenClass.SCREEN_2K.ordinal();
        } else {
            return ScreenClass.SCREEN_1K.ordinal();
        }
    }

    public static int getP2pMode(ProfileEntity profile) {
        if (profile == null) {
            UspLog.i("ProfileUtil", "profile is null: return default P2P and Rtn.");
            return InviteCmd.ConnectMode.P2P_AND_RTN.value;
        }

        UspLog.i("ProfileUtil", "profile p2p: " + profile.isSupportP2P() + " rtn: " + profile.isSupportRtn()
                + " relay: " + profile.isSupportP2PRelay());
        // Checks run from the most capable combination downwards. The order matters because a
        // profile with all three flags also satisfies every later test.
        boolean supportRelayP2p = profile.isSupportP2P() && profile.isSupportRtn() && profile.isSupportP2PRelay();
        if (supportRelayP2p) {
            return InviteCmd.ConnectMode.P2P_AND_RELAY_AND_RTN.value;
        }

        boolean supportP2PAndRtnOnly = profile.isSupportP2P() && profile.isSupportRtn();
        if (supportP2PAndRtnOnly) {
            return InviteCmd.ConnectMode.P2P_AND_RTN.value;
        }

        boolean supportP2PAndRelayOnly = profile.isSupportP2P() && profile.isSupportP2PRelay();
        if (supportP2PAndRelayOnly) {
            return InviteCmd.ConnectMode.P2P_AND_RELAY.value;
        }

        if (profile.isSupportP2P()) {
            return InviteCmd.ConnectMode.P2P_ONLY.value;
        }

        if (profile.isSupportP2PRelay()) {
            return InviteCmd.ConnectMode.RELAY_ONLY.value;
        }

        if (profile.isSupportRtn()) {
            return InviteCmd.ConnectMode.RTN_ONLY.value;
        }

        // A profile that supports none of the three falls back to the same mode as a null profile.
        return InviteCmd.ConnectMode.P2P_AND_RTN.value;
    }

    public static int getSwitchMode(ProfileEntity profile) {
        if (profile == null) {
            UspLog.i("ProfileUtil", "profile is null: return default P2P and Rtn.");
            return InviteCmd.SwitchState.SWITCH.value;
        }

        // Without a profile the state defaults to SWITCH; otherwise it follows isSupportSwitch.
        return profile.isSupportSwitch() ? InviteCmd.SwitchState.SWITCH.value
                : InviteCmd.SwitchState.NO_SWITCH.value;
    }

    /**
     * getScreenClass returns these ordinals, so reordering the constants changes its results.
     */
    public enum ScreenClass {
        SCREEN_1K,
        SCREEN_2K,
        SCREEN_4K
    }
}
