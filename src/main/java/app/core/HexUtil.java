/*
 * Converts byte arrays to hex-encoded bytes, and hex strings back to bytes, through one shared
 * HexCodec instance. Any codec exception is rethrown unchecked, keeping its message and cause.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public final class HexUtil
{
    private static final HexCodec hexCodec = new HexCodec();

    private static byte[] encodeRange(byte[] bytes, int len)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            HexUtil.hexCodec.encode(bytes, 0, len, baos);
        }
        catch (Exception e)
        {
            throw new WrappedIllegalStateException("exception encoding Hex string: " + e.getMessage(), e);
        }

        return baos.toByteArray();
    }

    /**
     * Encode Hex stream
     *
     * @param bytes bytes
     * @return Hex stream
     */
    public static byte[] encode(byte[] bytes)
    {
        // The whole array is encoded. A null array fails here with a NullPointerException before
        // the codec is reached.
        return encodeRange(bytes, bytes.length);
    }

    /**
     * Decode Hex to stream
     *
     * @param hex hex string.
     * @return stream
     */
    public static byte[] decode(String hex)
    {
        try
        {
            return HexUtil.hexCodec.decode(hex, hex.length());
        }
        catch (Exception e)
        {
            throw new WrappedException("exception decoding Hex string: " + e.getMessage(), e);
        }
    }
}
