/*
 * Reports whether an Intent counts as an intent bomb, returning true for null, for a plain Intent
 * whose extras cannot be read, or whatever SafeIntent's ˏ() returns.
 */
package app.core;

import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeIntent;

/** IntentBomb 攻击检查类 */
public final class IntentBombChecker {
    public static boolean hasIntentBomb(Intent intent) {
        boolean result = true;
        if (intent == null) {
            LogMasker.logRaw("intent is null");
        } else if (intent instanceof SafeIntent) {
            LogMasker.logPlain("safe intent");
            result = ((SafeIntent) intent).ˏ();
        } else {
            try {
                // Reading any extra forces the extras to be unpacked; if that throws, result stays
                // true.
                intent.getStringExtra("ANYTHING");
                result = false;
            } catch (Exception e) {
                // extras that cannot be read count as an intent bomb
            }
        }
        if (result) {
            LogMasker.logRaw("hasIntentBomb");
        }
        return result;
    }
}
