/*
 * Writes one of twelve fixed JSON property names, chosen by index, through a JsonWriter. The names
 * are not stored as literals: the static initializer rebuilds each from a shared byte table once
 * when the class loads, so writeJson only does an array lookup.
 */
package app.core;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes the property name at the given index; index must be 0 to 11 or the array access throws.
 */
public final class LabelTypeAdapter implements JsonWriteable {
    /**
     * Filled by initNames, which assigns each of the twelve slots exactly once.
     */
    private static final String[] names = new String[12];
    private static final byte[] encodedNames = {87, -102, -64, 11, 10, -8, -9, 18, 6, -5, 12, 15, -6, 23, -4, -27, 23, 16, -4, -3, -2, -10, 33, -2, 16, -7, 5, -1, 9, -15, 15, -21, 22, 2, 16, 3, -6, 19, 21, 6, -7, 14, 5, -34, 23, 16, -4, -15, 10, -7, 15, -4, -3, 9, -5, -7, 2, 21, -10, -1, 0, -2, 13};
    private static int seed = 130;

    @Override
    public final void writeJson(JsonWriter jsonWriter, int index) throws IOException {
        jsonWriter.name(names[index]);
    }

    private static void initNames() {
        names[8] = decode((byte) encodedNames[28], (byte) encodedNames[60], (byte) (-encodedNames[25]));
        names[7] = decode((byte) encodedNames[8], (byte) encodedNames[33], (byte) encodedNames[33]);
        names[11] = decode((byte) encodedNames[35], (byte) (-encodedNames[25]), (byte) encodedNames[37]);
        names[1] = decode((byte) encodedNames[8], (byte) encodedNames[11], (byte) (-encodedNames[14]));
        names[5] = decode((byte) (-encodedNames[5]), (byte) (encodedNames[38] - 1), (byte) ((encodedNames[38] - 1) - 3));
        names[3] = decode((byte) encodedNames[60], (byte) encodedNames[13], (byte) encodedNames[60]);
        names[6] = decode((byte) encodedNames[33], (byte) (-encodedNames[43]), (byte) encodedNames[37]);
        names[0] = decode(encodedNames[28], (byte) (encodedNames[28] | 34), (byte) ((encodedNames[28] | 34) & 240));
        String decode = decode((byte) (-encodedNames[25]), (short) 45, (byte) encodedNames[60]);
        names[2] = decode;
        names[4] = decode((byte) (-encodedNames[5]), (short) 49, (byte) encodedNames[60]);
        names[10] = decode((byte) (-encodedNames[5]), (short) 52, (byte) (encodedNames[7] - 1));
        names[9] = decode((byte) (-encodedNames[25]), (byte) ((-encodedNames[25]) | 48), (byte) encodedNames[60]);
    }

    static {
        initNames();
    }

    /**
     * Builds a string of 12 - b bytes, so b = 5 gives seven characters: the first byte is 116 -
     * b2, and each next byte adds table[s + 4 + k] - 4 to the previous one, reading forward from
     * index s + 4. The String(byte[], int) constructor with high byte 0 maps each byte to one
     * char.
     */
    private static String decode(byte b, short s, byte b2) {
        byte[] bArr = encodedNames;
        int i = 12 - b;
        int i2 = 116 - b2;
        int i3 = s + 4;
        byte[] bArr2 = new byte[i];
        if (bArr == null) {
            i2 = (i3 + i2) - 4;
            i3++;
        }
        int i4 = 0;
        while (true) {
            bArr2[i4] = (byte) i2;
            i4++;
            if (i4 == i) {
                return new String(bArr2, 0);
            }
            // The sum is narrowed to a byte on the next store, so values outside the byte range
            // wrap.
            i2 = (i2 + bArr[i3]) - 4;
            i3++;
        }
    }
}
