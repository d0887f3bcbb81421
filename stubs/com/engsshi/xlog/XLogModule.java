// Stand-in for the react-native-xlog Java module (com.engsshi.xlog.XLogModule): its static log call hands the
// entry to Mars xlog's Log front (stubs/com/tencent/mars/xlog), which writes it to the open xlog file.
package com.engsshi.xlog;

import com.tencent.mars.xlog.Log;

public class XLogModule {
    public static void log(int level, String tag, String msg) {
        String text = msg == null ? "" : msg;
        if (level >= 5) {
            Log.f(tag, text);
        } else if (level == 4) {
            Log.e(tag, text);
        } else if (level == 3) {
            Log.w(tag, text);
        } else {
            Log.i(tag, text);
        }
    }

    public static void logFlashSync() {
        Log.appenderFlush(true);
    }
}
