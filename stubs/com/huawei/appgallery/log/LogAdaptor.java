// Stand-in for the app gallery log library: com.huawei.appgallery.log.LogAdaptor, a named logger of one component
// writing to android.util.Log as "<name>_<tag>", lines below its level left out (levels as android.util.Log's
// priorities minus 2: 1 = debug, 2 = info, 3 = warn, 4 = error).
package com.huawei.appgallery.log;

import android.util.Log;

public class LogAdaptor {
    private final String name;

    private final int level;

    public LogAdaptor(String name, int level) {
        this.name = name;
        this.level = level;
    }

    private String tagOf(String tag) {
        return name + "_" + tag;
    }

    public void d(String tag, String message) {
        if (level <= 1) {
            Log.d(tagOf(tag), String.valueOf(message));
        }
    }

    public void i(String tag, String message) {
        if (level <= 2) {
            Log.i(tagOf(tag), String.valueOf(message));
        }
    }

    public void w(String tag, String message) {
        if (level <= 3) {
            Log.w(tagOf(tag), String.valueOf(message));
        }
    }

    public void e(String tag, String message) {
        if (level <= 4) {
            Log.e(tagOf(tag), String.valueOf(message));
        }
    }
}
