/*
 * Converts byte arrays to strings by mapping each byte to the char with the same unsigned value,
 * and resolves the platform line separator once at class load.
 */
package app.core;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class ByteStrings
{
    /**
     * 行分隔符
     */
    private static String LINE_SEPARATOR;
    static
    {
        try
        {
            LINE_SEPARATOR = AccessController.doPrivileged(new PrivilegedAction<String>()
            {
                @Override
                public String run()
                {
                    return System.getProperty("line.separator");
                }
            });
        }
        catch (Exception e)
        {
            // If the privileged property read throws, the separator falls back to the %n format
            // result, then to a plain newline.
            try
            {
                LINE_SEPARATOR = String.format("%n");
            }
            catch (Exception ex)
            {
                LINE_SEPARATOR = "\n";
            }
        }
    }

    /**
     * 将byte数组按字节逐个转换为char数组
     *
     * @param string byte[]
     * @return char[]
     */
    private static char[] toCharArray(byte[] string)
    {
        // byte取值范围[-128,127]，强制类型转换char[0x0,0xFFFF]不影响结果
        char[] chars = new char[string.length];
        for (int i = 0; i != chars.length; i++) {
            // Masking with 0xff gives the unsigned value, e.g. byte -1 becomes char 255 rather
            // than 65535.
            chars[i] = (char)(string[i] & 0xff);
        }
        return chars;
    }

    /**
     * 将byte数组按字节逐个转换为字符串
     *
     * @param string byte[]
     * @return String
     */
    public static String toLatin1String(byte[] string)
    {
        return new String(toCharArray(string));
    }
}
