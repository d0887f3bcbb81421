/*
 * Plays one of several tones, preferring an ogg file found through ResourceFileUtil and falling
 * back to a bundled raw resource. The tone code picks both a file name and a raw resource name.
 * The UI language picks the file subdirectory and the cn_ or en_ raw prefix. Playback itself goes
 * through startTone or startRawTone from TonePlayer.
 */
package app.core;

import android.content.Context;

import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspLog;

import java.io.File;
import java.io.IOException;

public class HuaweiTonePlayer extends TonePlayer {

    private static final String TAG = HuaweiTonePlayer.class.getSimpleName();

    @Override
    public final void startRawToneWithListener(Context context, int tone, StopListener stopListener) throws IOException {
        // A null context returns silently without playing anything, since both resource lookup and
        // file paths need it.
        if (context == null) {
            return;
        }
        // Only tone 3 loops; every other case, including the default, plays once.
        boolean isLooping = false;
        // The language also becomes part of the file path below, so a French locale looks under
        // /HuaweiToneResource/fr/ but still falls back to the en_ raw resources.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Chinese UI uses the cn_ raw resources, everything else the en_ ones.
        boolean isChineseRegion = "zh".equals(language);
        // For a zh locale this is /HuaweiToneResource/zh/, so tone 0 resolves to
        // /HuaweiToneResource/zh/0001_busy.ogg.
        String ringtoneDir = "/HuaweiToneResource" + "/" + language + "/";
        String tonePath;
        // getIdentifier returns 0 when no raw resource of that name exists; that value is checked
        // before the fallback plays.
        int rawId;
        switch (tone) {
            case 0:
                tonePath = ringtoneDir + "0001_busy.ogg";
                if (isChineseRegion) {
                    rawId = context.getResources().getIdentifier("cn_0001_busy", "raw", context.getPackageName());
                } else {
                    rawId = context.getResources().getIdentifier("en_0001_busy", "raw", context.getPackageName());
                }
                break;
            case 1:
                tonePath = ringtoneDir + "0080_no_response.ogg";
                if (isChineseRegion) {
                    rawId = context.getResources().getIdentifier("cn_0080_no_response", "raw", context.getPackageName());
                } else {
                    rawId = context.getResources().getIdentifier("en_0080_no_response", "raw", context.getPackageName());
                }
                break;
            case 2:
                tonePath = ringtoneDir + "0020_unreachable.ogg";
                if (isChineseRegion) {
                    rawId = context.getResources().getIdentifier("cn_0020_unreachable", "raw", context.getPackageName());
                } else {
                    rawId = context.getResources().getIdentifier("en_0020_unreachable", "raw", context.getPackageName());
                }
                break;
            case 3:
                isLooping = true;
                tonePath = ringtoneDir + "3_waiting.ogg";
                if (isChineseRegion) {
                    rawId = context.getResources().getIdentifier("cn_3_waiting", "raw", context.getPackageName());
                } else {
                    rawId = context.getResources().getIdentifier("en_3_waiting", "raw", context.getPackageName());
                }
                break;
            case 4:
                tonePath = ringtoneDir + "1_peer_hicall_disable.ogg";
                if (isChineseRegion) {
                    rawId = context.getResources().getIdentifier("cn_1_peer_hicall_disable", "raw", context.getPackageName());
                } else {
                    rawId = context.getResources().getIdentifier("en_1_peer_hicall_disable", "raw", context.getPackageName());
                }
                break;
            // Unknown tone codes log an error and then play the same tone as case 2.
            default:
                UspLog.e(TAG, "You should not do it");
                tonePath = ringtoneDir + "0020_unreachable.ogg";
                if (isChineseRegion) {
                    rawId = context.getResources().getIdentifier("cn_0020_unreachable", "raw", context.getPackageName());
                } else {
                    rawId = context.getResources().getIdentifier("en_0020_unreachable", "raw", context.getPackageName());
                }
                break;
        }
        // Only this file's existence is checked; the path actually played is built separately from
        // the files directory's canonical path plus tonePath.
        File rawFile = ResourceFileUtil.getOriginalResourceFile(context, tonePath);
        if (rawFile == null || !rawFile.exists()) {
            // With no file and no matching raw resource, nothing plays and stopListener is not
            // called here.
            if (rawId != 0) {
                startRawTone(context, rawId, stopListener, isLooping);
            }
        } else {
            // getCanonicalPath can throw IOException, which propagates to the caller.
            startTone(context.getFilesDir().getCanonicalPath() + tonePath, stopListener, isLooping);
        }
    }
}
