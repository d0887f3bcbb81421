package com.huawei.caas.calladapter;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.uplog.UpLogApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The engine's log files, as the app reaches them.
 */
public final class HwLogApi {
    private static final String TAG = "HwLogApi";

    private HwLogApi() {
    }

    /**
     * Keeps the engine log of the call that just ended: the current log file (named by
     * UpLogApi.getLogFileInfo) is copied to "<name>_last.log" beside it, replacing the earlier copy.
     * A missing log is skipped.
     */
    public static void copyLastLog() {
        LogFileInfo info = UpLogApi.getLogFileInfo();
        File source = new File(info.fileDir, info.fileName + ".log");
        if (!source.isFile()) {
            return;
        }
        File target = new File(info.fileDir, info.fileName + "_last.log");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "copyLastLog failed");
        }
    }
}
