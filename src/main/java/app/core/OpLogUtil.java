/*
 * Queues operation-log records built from a Bundle and uploads them. record stores the
 * password-verification flag and passes the item to handleOpLog. While opState is 0, handleOpLog
 * adds and sends the item. After an upload starts, opState is 1, and later records only update the
 * store until reset sets opState back to 0. Each method is synchronized on the class, so this
 * static state changes one call at a time.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

public final class OpLogUtil {
    private static volatile int opState = 0;
    private static int opType = 0;
    private static boolean uidVerifyPwdFlag = false;
    private static boolean recordEnabled = true;

    public static synchronized void record(final Bundle bundle, final Context context) {
        if (bundle == null) {
            return;
        }
        // The flag is stored before the null-context check, so it applies to the next upload even
        // when this record is dropped.
        uidVerifyPwdFlag = bundle.getBoolean("uidVerifyPwdFlag", false);
        handleOpLog(new OpLogItem(bundle, context), context);
    }

    private static synchronized void handleOpLog(final OpLogItem record, final Context context) {
        LogFacade.logIfEnabled("OpLogUtil", "recordOpLog", true);
        if (context == null) {
            return;
        }
        opType = record.type;
        if (opState == 0) {
            OpLogStore.getInstance(context).add(record);
            sendOpLog(context);
            return;
        }
        if (opState == 1) {
            OpLogStore.getInstance(context).update(record);
        }
    }

    private static synchronized void sendOpLog(final Context context) {
        if (!recordEnabled) {
            return;
        }
        if (!ClientInfo.isSupported(context)) {
            return;
        }
        if (!OpLogStore.getInstance(context).pending().isEmpty()) {
            UploadRequest request = new OpLogUploadRequest(OpLogStore.getInstance(context).toString());
            request.verifyPwd = uidVerifyPwdFlag;
            // Only types from 1 to 999 are set on the request; 0 or 1000 leaves the type unset.
            if (opType > 0 && opType <= 999) {
                request.setOpType(context, opType);
            }
            request.execute(context, request, null, null);
            opState = 1;
        }
    }

    public static synchronized void flushPendingOpLog(final Context context) {
        // Does nothing when the queue is empty. Otherwise the records are sent, then the store is
        // cleared.
        if (!OpLogStore.getInstance(context).queued().isEmpty()) {
            sendOpLog(context);
            OpLogStore.getInstance(context).clear();
        }
    }

    public static synchronized void reset() {
        opState = 0;
    }
}
