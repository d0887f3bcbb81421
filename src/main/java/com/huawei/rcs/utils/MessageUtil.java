/*
 * Holds shared preference keys, broadcast names and map-URL parts, plus static helpers for message
 * display. formatTimeStampString chooses date or time formatting depending on how far back a
 * timestamp is. reverseLocation swaps the two coordinates in a map query. readVCard loads a file
 * through the SciVcard handle API: load, query fields, then delete the handle. getUriUserPart and
 * inviteFriend delegate to SciCfg.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.huawei.rcs.message.VCardEntry;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciVcard;

public class MessageUtil {

    private static Logger logger = Logger.getLogger(MessageUtil.class.getName());

    public static final String REQUEST_NOTIFY = "key_request_notify";

    public static final String REQUEST_SOUND_NOTIFY = "key_request_sound_notify";

    public static final String REQUEST_VIBRATE_NOTIFY = "key_request_vibrate_notify";

    public static final String REQUEST_DISPLAY_NOTIFY = "key_request_display_notify";

    public static final String SEND_REQUEST_DISPLAY_NOTIFY = "key_send_request_display_notify";

    public static final String REQUEST_NOTIFY_GROUP_CHAT = "key_request_notify_group_chat";

    public static final String REQUEST_POPUP_NOTIFY = "key_request_popup_notify";

    public static final String IM_SYSIM_NAME = "key_im_sys_message_name";

    public static final String AUTO_ACCEPT_PICTURE = "key_auto_accept_picture";

    public static final String PICTURE_SCALE = "key_picture_scale";

    public static final String MESSAGE_MISSCALL_RECEIVED = "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLEE = "callee";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLER = "caller";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_REASON = "reason";

    public static final String MESSAGE_MISSCALL_RECEIVED_KEY_TIMESEC = "timesec";

    public static final String MAP_HEADER = "http://maps.google.com/?q=";

    public static final String LOCATION_SEPARATOR = "&";

    public static final String LOCATION_MAP_TITLE = "&title=";

    public static final String LOCATION_MAP_SUBTITLE = "&subTitle=";

    public static final String LOCATION_MAP_VERSION = "&version=1.0";

    public static final String GSMA_JOYN_PREFERENCES = "gsma.joyn.preferences";

    public static final String KEY_GSMA_JOYN_ENABLED = "gsma.joyn.enabled";

    public static final String KEY_HAS_ACCEPT_DM_TERM = "key_has_accept_dm_term";

    public static final String IS_MAIN_DEVICE = "key_is_main_device";

    public static final String KEY_IMAGE_NAME = "key_image_name";

    public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;

    public static final int IMAGE_COMPRESSION_QUALITY = 95;

    public static final String RCS_UNINSTALLED = "rcs_uninstalled";

    // time announcement defines
    public static final int TIME_DEFAULT_FLAGS = 527104;

    /**
     * Returns the SciCfg value unchanged.
     */
    public static String inviteFriend() {
        return SciCfg.inviteFriend();
    }

    public static final int MESSAGE_OVERHEAD = 5000;

    /**
     * Both times are compared in the device's local time zone. A different year adds the year and
     * the date, a different day of the same year adds the date, and the same day adds only the
     * time. All three add to the fixed base flags.
     */
    public static String formatTimeStampString(Context context, long when)
    {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        int nFormatFlags = TIME_DEFAULT_FLAGS;
        if (then.year != now.year) {
            nFormatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            nFormatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            nFormatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }

        return DateUtils.formatDateTime(context, when, nFormatFlags);
    }

    public static String reverseLocation(String location) {
        String reverseLocation = "http://maps.google.com/?q=0.0,0.0";
        try{
            final int startIndex = location.indexOf(MAP_HEADER) + MAP_HEADER.length();
            final int endIndex = location.indexOf(LOCATION_SEPARATOR);
            String geoString;
            if(endIndex != -1){
                geoString = location.substring(startIndex, endIndex);
            }else{
                geoString = location.substring(startIndex);
            }
            String[] geos = geoString.split(",");
            reverseLocation = MAP_HEADER + Double.parseDouble(geos[1]) + "," + Double.parseDouble(geos[0]);
        }catch(Exception e){
            logger.error("reverseLocation fail, error: " + e.getMessage());
        }
        return reverseLocation;
    }

    public static VCardEntry readVCard(String vcardFilePath) {

        VCardEntry entry = new VCardEntry();

        // A one-element array serves as an out-parameter: loadFile writes the handle into it.
        // Every later getInfo reads that handle, and delete frees it.
        long[] lVcardId = new long[1];
        lVcardId[0] = 0;

        logger.debug("readVCard vcardFilePath = " + vcardFilePath);
        SciVcard.loadFile(lVcardId, vcardFilePath);
        logger.debug("readVCard lVcardId[0] = " + lVcardId[0]);

        entry.vcardName = SciVcard.getInfo(lVcardId[0], 1, "FAMILYNAME");
        entry.firstName = SciVcard.getInfo(lVcardId[0], 0, "FIRSTNAME");
        entry.familyName = SciVcard.getInfo(lVcardId[0], 0, "FAMILYNAME");
        entry.middleName = SciVcard.getInfo(lVcardId[0], 0, "MIDDLENAME");

        // each call returns the next number of the given type, null when none is left
        String number;
        // Empty strings are skipped without ending the loop; only null ends it.
        do{
            number = SciVcard.getInfo(lVcardId[0], 2, "HOME");
            if (number != null && !TextUtils.isEmpty(number))
            {
                entry.homeTelList.add(number);
            }
        } while(number != null);
        do{

            number = SciVcard.getInfo(lVcardId[0], 2, "CELL");
            if (number != null && !TextUtils.isEmpty(number))
            {
                entry.mobileTelList.add(number);
            }
        } while(number != null);
        do{
            number = SciVcard.getInfo(lVcardId[0], 2, "WORK");
            if (number != null && !TextUtils.isEmpty(number))
            {
                entry.workTelList.add(number);
            }
        } while(number != null);

        // Frees the handle once all the reads are done, so no getInfo call may come after this
        // line.
        SciVcard.delete(lVcardId[0]);

        // An entry with no name parts and no numbers of any kind becomes null, so callers must
        // handle null as an unreadable or empty card.
        if (TextUtils.isEmpty(entry.vcardName) && TextUtils.isEmpty(entry.firstName)
                && TextUtils.isEmpty(entry.middleName) && TextUtils.isEmpty(entry.familyName)
                && entry.mobileTelList.size() == 0 && entry.homeTelList.size() == 0
                && entry.workTelList.size() == 0)
        {
            return null;
        }

        return entry;
    }

    /**
     * Falls back to the full uri whenever SciCfg yields an empty or null user part.
     */
    public static String getUriUserPart(final String uri) {
        String user = SciCfg.getUriUserPart(uri);
        if (!TextUtils.isEmpty(user)) {
            return user;
        }
        return uri;
    }
}
