/*
 * Starts the underlying SCI system for the app: init keeps the context in a static field and
 * builds a log configuration from the upload-log file settings before passing both to SciSys.init.
 */
package com.huawei.rcs.clientex;

import android.content.Context;
import android.util.Log;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;

public class ClientApi {
    public static final String SDK_VERSION = "1.3.130219.xxxx";

    private static Context mContext = null;

    public ClientApi() {
    }

    public static void init(Context context, String appKey) {
        mContext = context;

        SciLogCfg logcfg = new SciLogCfg();
        logcfg.fileCount = UpLogApi.getLogFileInfo().fileCount;
        logcfg.fileSize = UpLogApi.getLogFileInfo().fileSize;
        logcfg.fileName = UpLogApi.getLogFileInfo().fileName;
        logcfg.filePath = null;
        // The init result is only written to the log, so callers get no failure signal.
        Log.d("ClientApi.init", "the result of sci_sys.init is " + SciSys.init(context, appKey, logcfg, -1L));
    }

    public static boolean isVersionChanged() {
        return false;
    }

}
