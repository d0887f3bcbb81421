/*
 * Passes two flag values to the method named by fullName on a LayoutParamsEx object reached
 * through reflection and built around window.getAttributes(). If the class, constructor or method
 * is absent, or any call throws an Exception or NoClassDefFoundError, the method returns silently.
 */
package app.core;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 窗口工具类
 */
public final class WindowUtils {
    /**
     * 设置窗口属性
     *
     * @param window   窗口
     * @param fullName LayoutParamsEx中的方法名
     */
    public static void applyWindowFlags(Window window, String fullName) {
        try {
            WindowManager.LayoutParams layoutParam = window.getAttributes();
            Class<?> clazz = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object topParameterEx = clazz.getDeclaredConstructor(WindowManager.LayoutParams.class)
                    .newInstance(layoutParam);
            Method addFlagsMethod = clazz.getMethod(fullName, int.class);
            // The same int-taking method is called twice, once for each value.
            addFlagsMethod.invoke(topParameterEx, 4096);
            addFlagsMethod.invoke(topParameterEx, 8192);
            window.clearFlags(0);
        } catch (NoClassDefFoundError | Exception e) {
            return;
        }
    }
}
