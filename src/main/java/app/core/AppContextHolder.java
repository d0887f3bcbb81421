/*
 * Stores one process-wide Context in a public static field that any code can assign.
 */
package app.core;

import android.content.Context;

/**
 * 全局应用上下文持有类
 */
public final class AppContextHolder {
    public static Context appContext;
}
