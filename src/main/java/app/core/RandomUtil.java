/*
 * Fills a caller's byte array in place with bytes from the shared IvGenerator; the array's length
 * sets how many bytes.
 */
package app.core;

/**
 * 随机数工具类
 */
public class RandomUtil {
    private static final String TAG = RandomUtil.class.getSimpleName();

    private RandomUtil() {
    }

    /**
     * 用随机字节填充数组
     *
     * @param byteArr 数组的长度决定生成字节随机数的字节数
     */
    public static void fillRandomBytes(byte[] byteArr) {
        IvGenerator.getInstance().nextBytes(byteArr);
    }
}
