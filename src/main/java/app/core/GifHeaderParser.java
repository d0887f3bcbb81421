/*
 * Parses a GIF byte stream from a ByteBuffer into a ViewStyle record plus a list of
 * ColorAttributes frame records. Callers assign header and buffer, then call readHeader, which
 * checks the signature and reads the screen fields and global color table, then parseContents,
 * which walks extension and image blocks until the trailer. Any read failure or unknown block sets
 * header.alpha to 1, and every later step checks that flag to stop.
 */
package app.core;

import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class GifHeaderParser {
    public ViewStyle header;
    public ByteBuffer buffer;

    /**
     * Holds one data sub-block; 256 bytes fits any sub-block because its length byte is at most
     * 255.
     */
    public final byte[] block = new byte[256];

    /**
     * Length of the sub-block last read by readBlock; 0 marks the empty terminating sub-block.
     */
    public int blockSize = 0;

    /**
     * Each length byte moves the position that far, clamped to the limit, until a zero length; a
     * failed read also yields 0 and ends the loop.
     */
    private void skipSubBlocks() {
        int readByte;
        do {
            readByte = readByte();
            int position = Math.min(this.buffer.position() + readByte, this.buffer.limit());
            ((Buffer) this.buffer).position(position);
        } while (readByte > 0);
    }

    private void readBlock() {
        this.blockSize = readByte();
        int offset = 0;
        if (this.blockSize > 0) {
            // ByteBuffer.get with a range copies everything or throws, so this runs once unless
            // the buffer is short, which sets the error flag.
            while (offset < this.blockSize) {
                try {
                    int count = this.blockSize - offset;
                    this.buffer.get(this.block, offset, count);
                    offset += count;
                } catch (Exception unused) {
                    Log.isLoggable("GifHeaderParser", Log.DEBUG);
                    this.header.alpha = 1;
                    return;
                }
            }
        }
    }

    /**
     * Returns the next byte as 0 to 255; on underflow it sets the error flag and returns 0, which
     * callers treat as an empty block.
     */
    private int readByte() {
        try {
            return this.buffer.get() & 255;
        } catch (Exception unused) {
            this.header.alpha = 1;
            return 0;
        }
    }

    public final void readHeader() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append((char) readByte());
        }
        // Only the GIF prefix of the six-byte signature is checked; the version bytes are ignored.
        if (!sb.toString().startsWith("GIF")) {
            this.header.alpha = 1;
            return;
        }
        // Width and height are read in the buffer's byte order, so GIF's little-endian fields need
        // a little-endian buffer.
        this.header.textColor = this.buffer.getShort();
        this.header.textSize = this.buffer.getShort();
        int packed = readByte();
        boolean hasColorTable = true;
        if ((packed & 128) == 0) {
            hasColorTable = false;
        }
        this.header.hasBorder = hasColorTable;
        // Low three bits n give 2^(n+1) entries: n = 0 gives 2, n = 7 gives 256.
        this.header.padding = (int) Math.pow(2.0d, (packed & 7) + 1);
        this.header.radius = readByte();
        this.header.strokeWidth = readByte();
        if (this.header.hasBorder && !(this.header.alpha != 0)) {
            this.header.colors = readColorTable(this.header.padding);
            if (this.header.colors != null) {
                // The table array always has 256 slots, so any index byte is in range; slots past
                // the table stay 0.
                this.header.borderColor = this.header.colors[this.header.radius];
            }
        }
    }

    public final void parseContents() {
        boolean done = false;
        while (!done && !(this.header.alpha != 0) && this.header.gravity <= Integer.MAX_VALUE) {
            int introducer = readByte();
            // 33, 44 and 59 are the GIF extension introducer, image separator and trailer bytes.
            switch (introducer) {
                case 33:
                    int label = readByte();
                    if (label == 1) {
                        skipSubBlocks();
                    } else if (label == 249) {
                        this.header.shadow = new ColorAttributes();
                        readByte();
                        int packed = readByte();
                        this.header.shadow.endX = (packed & 28) >> 2;
                        if (this.header.shadow.endX == 0) {
                            this.header.shadow.endX = 1;
                        }
                        this.header.shadow.visible = (packed & 1) != 0;
                        short delay = this.buffer.getShort();
                        // Delays under 2 hundredths become 10, then convert to milliseconds: 0
                        // gives 100 ms, 5 gives 50 ms.
                        if (delay < 2) {
                            delay = 10;
                        }
                        this.header.shadow.alpha = delay * 10;
                        // Reads the transparent color index, then the block terminator.
                        this.header.shadow.startY = readByte();
                        readByte();
                    } else if (label == 254) {
                        skipSubBlocks();
                    } else if (label != 255) {
                        skipSubBlocks();
                    } else {
                        // Application extension: its first sub-block holds an 11-byte identifier.
                        readBlock();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < 11; i++) {
                            sb.append((char) this.block[i]);
                        }
                        if (sb.toString().equals("NETSCAPE2.0")) {
                            do {
                                readBlock();
                                if (this.block[0] == 1) {
                                    // A sub-block starting with 1 carries the loop count
                                    // little-endian: bytes 1, 5, 0 give 5.
                                    this.header.selectedIndex = (this.block[1] & 255) | ((this.block[2] & 255) << 8);
                                }
                                if (this.blockSize <= 0) {
                                    break;
                                }
                            } while (!(this.header.alpha != 0));
                        } else {
                            skipSubBlocks();
                        }
                    }
                    break;
                case 44:
                    // Image descriptor: reuses the record made by a preceding graphic control
                    // extension, else creates one.
                    if (this.header.shadow == null) {
                        this.header.shadow = new ColorAttributes();
                    }
                    this.header.shadow.strokeWidth = this.buffer.getShort();
                    this.header.shadow.gradientType = this.buffer.getShort();
                    this.header.shadow.cornerRadius = this.buffer.getShort();
                    this.header.shadow.endY = this.buffer.getShort();
                    int packed = readByte();
                    boolean hasColorTable = (packed & 128) != 0;
                    int tableSize = (int) Math.pow(2.0d, (packed & 7) + 1);
                    // Bit 6 is the interlace flag; bit 7 and the low bits describe a local color
                    // table as in the header.
                    this.header.shadow.enabled = (packed & 64) != 0;
                    if (hasColorTable) {
                        this.header.shadow.colorStops = readColorTable(tableSize);
                    } else {
                        this.header.shadow.colorStops = null;
                    }
                    // Remembers where image data begins so it can be decoded later, then skips the
                    // code size byte and the data sub-blocks.
                    this.header.shadow.startX = this.buffer.position();
                    readByte();
                    skipSubBlocks();
                    // A frame is counted and listed only if its data was read without error.
                    if (!(this.header.alpha != 0)) {
                        this.header.gravity++;
                        this.header.items.add(this.header.shadow);
                        break;
                    } else {
                        break;
                    }
                case 59:
                    done = true;
                    break;
                // Any other byte is invalid at a block start and stops parsing.
                default:
                    this.header.alpha = 1;
                    break;
            }
        }
    }

    /**
     * Packs entryCount RGB triples into opaque ARGB ints: bytes 0x12, 0x34, 0x56 give 0xFF123456.
     * Returns null with the error flag set if too few bytes remain.
     */
    @Nullable
    private int[] readColorTable(int entryCount) {
        int[] colors = null;
        byte[] bytes = new byte[entryCount * 3];
        try {
            this.buffer.get(bytes);
            colors = new int[256];
            int offset = 0;
            for (int i = 0; i < entryCount; i++) {
                int greenOffset = offset + 1;
                int blueOffset = greenOffset + 1;
                colors[i] = ((bytes[greenOffset] & 255) << 8) | (-16777216) | ((bytes[offset] & 255) << 16) | (bytes[blueOffset] & 255);
                offset = blueOffset + 1;
            }
        } catch (BufferUnderflowException unused) {
            Log.isLoggable("GifHeaderParser", Log.DEBUG);
            this.header.alpha = 1;
        }
        return colors;
    }
}
