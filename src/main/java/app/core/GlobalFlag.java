package app.core;

/**
 * 工程内部的一些全局的开关
 *
 */
public final class GlobalFlag {
    /**
     * 开关
     */
    private static boolean isEnabled;

    /**
     * 是否开启
     *
     * @return true 开启
     */
    public static boolean isEnabled() {
        // False until setEnabled is called.
        return isEnabled;
    }

    /**
     * 设置
     *
     * @param enable 开关
     */
    public static void setEnabled(boolean enable) {
        GlobalFlag.isEnabled = enable;
    }
}
