// Stand-in for the HiAnalytics SDK (v2 API) under its obfuscated name com.huawei.d.n.a (held here as a_2, the name the
// app imports): the HiAnalytics front. Forwards to the com.huawei.hianalytics.v2.HiAnalytics stand-in:
// a() init flag, a(context, type, message) event, a(context) report, b(context) pause, c(context) resume.
package com.huawei.d.n;

import android.content.Context;

import com.huawei.hianalytics.v2.HiAnalytics;

public final class a_2 {
    private a_2() {
    }

    public static boolean a() {
        return HiAnalytics.getInitFlag();
    }

    public static void a(Context context, String eventType, String eventMessage) {
        HiAnalytics.onEvent(context, eventType, eventMessage);
    }

    public static void a(Context context) {
        HiAnalytics.onReport(context);
    }

    public static void b(Context context) {
        HiAnalytics.onPause(context);
    }

    public static void c(Context context) {
        HiAnalytics.onResume(context);
    }
}
