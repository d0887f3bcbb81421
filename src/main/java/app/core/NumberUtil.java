/*
 * Parses decimal integers, returning -1 for any failure, null input included.
 */
package app.core;

public final class NumberUtil {

    /**
     * 字符串转换成整形
     *
     * @param str 字符串
     * @return 返回整型数据，异常时返回为-1
     */
    public static int parseInt(String text) {
        int num;
        try {
            num = Integer.parseInt(text);
        } catch (Exception e) {
            LogFacade.logWarn("Util", "paseInt error " + e.getClass().getSimpleName());
            // Input "-1" also yields -1, so callers cannot tell it apart from bad input.
            num = -1;
        }
        return num;
    }

}
