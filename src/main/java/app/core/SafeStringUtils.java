package app.core;

/**
 * String工具方法类
 *
 */
public final class SafeStringUtils {
    /**
     * 获取子串从指定位置到末尾
     *
     * @param str        源字符串
     * @param beginIndex 开始下标
     * @return String
     */
    public static String substringFrom(String str, int beginIndex) {
        String newStr = "";
        // An out-of-range or negative index gives "" instead of throwing. An index equal to the
        // length also gives "".
        if (str == null || str.length() < beginIndex || beginIndex < 0) {
            return newStr;
        }
        try {
            newStr = str.substring(beginIndex);
        } catch (Exception ex) {
            ex.getMessage();
        }
        return newStr;
    }

    /**
     * 替换字符串中指定的字符串,非正则替换
     *
     * @param str         源字符串
     * @param oldChar     原字符串
     * @param replaceChar 目标字符串
     * @return String
     */
    public static String replaceText(String str, CharSequence oldChar, CharSequence replaceChar) {
        // Literal replacement of every occurrence. Any null argument returns str unchanged,
        // including a null str.
        if (str == null || oldChar == null || replaceChar == null) {
            return str;
        }
        String newStr;
        try {
            newStr = str.replace(oldChar, replaceChar);
        } catch (Exception ex) {
            ex.getMessage();
            return str;
        }
        return newStr;
    }

    /**
     * 获取指定长度的子串
     *
     * @param str        源字符串
     * @param beginIndex 开始
     * @param endIndex   结束
     * @return String
     */
    public static String substringRange(String str, int beginIndex, int endIndex) {
        String newStr = "";
        // An invalid range gives "" instead of throwing. ("hello", 1, 3) gives "el".
        if (str == null || beginIndex < 0 || endIndex > str.length() || endIndex < beginIndex) {
            return newStr;
        }
        try {
            newStr = str.substring(beginIndex, endIndex);
        } catch (Exception ex) {
            ex.getMessage();
        }
        return newStr;
    }
}
