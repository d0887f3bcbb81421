// Stand-in for the Huawei ID (HMS account) SDK's policy check: HwID may be used only where it is
// installed.
package app.core;

import android.content.Context;

public final class HwIdPolicy {
    private HwIdPolicy() {
    }

    public static boolean canUseHwId(Context context) {
        return HwIdChecker.isHwIdInstalled(context);
    }
}
