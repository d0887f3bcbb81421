/*
 * Converts between 32-bit ints and four-byte groups in a byte array, reading in either byte order
 * and writing big-endian. Offsets offset through offset+3 must lie inside the array.
 */
package app.core;

/**
 * Utility-методы для перевода массива байт в int.
 *
 */
public abstract class ByteArrayIntUtils {

    /**
     * little-endian
     */
    public static int readIntLittleEndian(byte buffer[], int offset) {
        // Each byte is masked to undo sign extension, so bytes 01 02 03 04 read as 0x04030201.
        return ((buffer[offset] & 0xFF)) |
                ((buffer[offset + 1] & 0xFF) << 8) |
                ((buffer[offset + 2] & 0xFF) << 16) |
                ((buffer[offset + 3] & 0xFF) << 24);
    }

    /**
     * big-endian (network order)
     */
    public static int readIntBigEndian(byte buffer[], int offset) {
        // The first byte needs no mask because the shift by 24 drops its sign-extended bits, so
        // bytes 01 02 03 04 read as 0x01020304.
        return ((buffer[offset] << 24) |
                ((buffer[offset + 1] & 0xFF) << 16) |
                ((buffer[offset + 2] & 0xFF) << 8) |
                ((buffer[offset + 3] & 0xFF)));
    }

    /**
     * Writes value big-endian into out, starting at offset.
     */
    public static void writeIntBigEndian(int value, byte[] out, int offset) {
        // Unsigned shifts followed by byte casts keep only the wanted eight bits, so 0x01020304 is
        // stored as 01 02 03 04.
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }
}
