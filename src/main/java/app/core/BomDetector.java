/*
 * Checks whether a byte buffer reads as UTF-8 by walking it one encoded character at a time. The
 * constructor keeps its own copy of the bytes and sets the scan cap. detectCharsetAt then recurses
 * from a start index, matching each position against a one-, two- or three-byte pattern under a
 * bit mask. It returns "UTF-8" once a matched sequence reaches the cap, and "" on a mismatch or
 * when a read runs past the buffer end.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BomDetector {
    private static final byte[] ASCII_PATTERN = {0x00};
    private static final byte[] TWO_BYTE_PATTERN = {(byte) 0xC0, (byte) 0x80};
    private static final byte[] THREE_BYTE_PATTERN = {(byte) 0xE0, (byte) 0x80, (byte) 0x80};

    private static final byte[] ONE_BYTE_MASK = {(byte) 0x80};
    private static final byte[] TWO_BYTE_MASK = {(byte) 0xE0, (byte) 0xC0};
    private static final byte[] THREE_BYTE_MASK = {(byte) 0xF0, (byte) 0xC0, (byte) 0xC0};

    /**
     * Parallel lists: the pattern at index i is tested with the mask at the same index, tried in
     * the order one, two, three bytes, and the first match wins with no backtracking.
     */
    private static final List<byte[]> PATTERNS = new ArrayList<>(3);
    private static final List<byte[]> MASKS = new ArrayList<>(3);

    private byte[] data;
    private int scanLimit = 200;

    static {
        PATTERNS.add(ASCII_PATTERN);
        PATTERNS.add(TWO_BYTE_PATTERN);
        PATTERNS.add(THREE_BYTE_PATTERN);

        MASKS.add(ONE_BYTE_MASK);
        MASKS.add(TWO_BYTE_MASK);
        MASKS.add(THREE_BYTE_MASK);
    }

    public BomDetector(byte[] inData) {
        if (inData != null) {
            data = Arrays.copyOf(inData, inData.length);
        }
        int len = data != null ? data.length : 0;
        // Caps the scan at the smaller of 200 and the buffer length; a null or empty buffer gives
        // 0.
        scanLimit = scanLimit < len ? scanLimit : len;
    }

    public String detectCharsetAt(int index) {
        if (index < 0 || data == null) {
            return "";
        }

        try {
            for (int i = 0; i < PATTERNS.size(); i++) {
                byte[] pattern = PATTERNS.get(i);
                if (i >= MASKS.size()) {
                    return "";
                }
                byte[] mask = MASKS.get(i);
                byte[] byteCopy = new byte[pattern.length];
                // A sequence that would run past the end of the buffer throws here, so a character
                // truncated at the end yields "" through the catch below.
                System.arraycopy(data, index, byteCopy, 0, pattern.length);

                boolean matched = true;
                for (int j = 0; j < pattern.length; j++) {
                    // Both bytes are sign-extended to int the same way, so the comparison still
                    // holds; for example 0xC3 & 0xE0 and the pattern byte 0xC0 both become
                    // 0xFFFFFFC0.
                    if ((byteCopy[j] & mask[j]) != pattern[j]) {
                        matched = false;
                        break;
                    }
                }

                if (matched) {
                    // Example: bytes 41 C3 A9 with a cap of 3 match ASCII at index 0 and then the
                    // two-byte form at index 1, and 1 + 2 = 3 is not below 3, so the result is
                    // "UTF-8".
                    if (index + pattern.length < scanLimit) {
                        return detectCharsetAt(index + pattern.length);
                    } else {
                        return "UTF-8";
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            AppLogger.errorLog("getCharset", "getCharset err");
        }

        return "";
    }
}
