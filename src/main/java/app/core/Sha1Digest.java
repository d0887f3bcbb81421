/*
 * Implements SHA-1 on top of BlockDigest. addWordBytes packs input bytes into 32-bit big-endian
 * words and runs processBlock each time 16 words are buffered. processBlock expands them to 80
 * words and folds the result into the five chaining words. finalizeInto calls pad, which can reach
 * appendLength, writes the five words as a 20-byte digest and then resets. copy and copyFrom
 * duplicate the whole state, including the partly filled word buffer, so a running digest can be
 * branched.
 */
package app.core;

/**
 * SHA-1 摘要实现
 */
public final class Sha1Digest extends BlockDigest {
    /**
     * The five chaining words carry the hash state between blocks; reset loads the standard SHA-1
     * initial values.
     */
    private int hash0;
    private int hash1;
    private int hash2;
    private int hash3;
    private int hash4;

    /**
     * Words 0 to 15 hold the current input block; words 16 to 79 are the schedule that
     * processBlock derives from them.
     */
    private int[] messageWords = new int[80];
    /**
     * Current word within message
     */
    private int blockOffset;

    /**
     * Processes current 16-word block
     */
    @Override
    protected final void processBlock() {
        int idx;
        for (idx = 16; idx < 80; idx++) {
            // Each schedule word is the XOR of four earlier words, rotated left by one bit.
            int t = messageWords[idx - 3]
                ^ messageWords[idx - 8]
                ^ messageWords[idx - 14]
                ^ messageWords[idx - 16];
            messageWords[idx] = t << 1 | t >>> 31;
        }

        // Working variables
        int a = this.hash0;
        int b = this.hash1;
        int c = this.hash2;
        int d = this.hash3;
        int e = this.hash4;

        // Each pass of the loops below runs five steps, so four passes make one 20-step round.
        // Instead of shuffling a to e after every step, the variable roles rotate, and after five
        // steps they are back in their starting places.
        int i = 0;
        // Main processing loop
        for (int j = 0; j < 4; j++) {
            // Rounds differ only in their boolean function: choose in the first, parity in the
            // second and fourth, majority in the third, each with its own added constant.
            e += (a << 5 | a >>> 27) + (b & c | ~b & d) + messageWords[i++] + 1518500249;
            // Rotating left 30 equals rotating right 2.
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + (a & b | ~a & c) + messageWords[i++] + 1518500249;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + (e & a | ~e & b) + messageWords[i++] + 1518500249;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + (d & e | ~d & a) + messageWords[i++] + 1518500249;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + (c & d | ~c & e) + messageWords[i++] + 1518500249;
            c = c << 30 | c >>> 2;
        }

        for (int j = 0; j < 4; j++) {
            e += (a << 5 | a >>> 27) + (b ^ c ^ d) + messageWords[i++] + 1859775393;
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + (a ^ b ^ c) + messageWords[i++] + 1859775393;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + (e ^ a ^ b) + messageWords[i++] + 1859775393;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + (d ^ e ^ a) + messageWords[i++] + 1859775393;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + (c ^ d ^ e) + messageWords[i++] + 1859775393;
            c = c << 30 | c >>> 2;
        }

        for (int j = 0; j < 4; j++) {
            e += (a << 5 | a >>> 27) + (b & c | b & d | c & d) + messageWords[i++] - 1894007588;
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + (a & b | a & c | b & c) + messageWords[i++] - 1894007588;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + (e & a | e & b | a & b) + messageWords[i++] - 1894007588;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + (d & e | d & a | e & a) + messageWords[i++] - 1894007588;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + (c & d | c & e | d & e) + messageWords[i++] - 1894007588;
            c = c << 30 | c >>> 2;
        }

        for (int j = 0; j <= 3; j++) {
            e += (a << 5 | a >>> 27) + (b ^ c ^ d) + messageWords[i++] - 899497514;
            b = b << 30 | b >>> 2;
            d += (e << 5 | e >>> 27) + (a ^ b ^ c) + messageWords[i++] - 899497514;
            a = a << 30 | a >>> 2;
            c += (d << 5 | d >>> 27) + (e ^ a ^ b) + messageWords[i++] - 899497514;
            e = e << 30 | e >>> 2;
            b += (c << 5 | c >>> 27) + (d ^ e ^ a) + messageWords[i++] - 899497514;
            d = d << 30 | d >>> 2;
            a += (b << 5 | b >>> 27) + (c ^ d ^ e) + messageWords[i++] - 899497514;
            c = c << 30 | c >>> 2;
        }

        // Add to chaining variables
        this.hash0 += a;
        this.hash1 += b;
        this.hash2 += c;
        this.hash3 += d;
        this.hash4 += e;
        // Clearing words 0 to 15 lets unfilled slots of the next block read as zero; words 16 to
        // 79 are always rewritten before use.
        this.blockOffset = 0;
        for (int k = 0; k < 16; k++) {
            messageWords[k] = 0;
        }
    }

    public Sha1Digest() {
        reset();
    }

    private Sha1Digest(Sha1Digest t) {
        super(t);

        // Copies the schedule array element by element, so the two digests never share buffer
        // state.
        copyHashState(t);
    }

    private void copyHashState(Sha1Digest t) {
        hash0 = t.hash0;
        hash1 = t.hash1;
        hash2 = t.hash2;
        hash3 = t.hash3;
        hash4 = t.hash4;

        System.arraycopy(t.messageWords, 0, messageWords, 0, t.messageWords.length);
        blockOffset = t.blockOffset;
    }

    /**
     * 从另一个实例复制状态
     */
    @Override
    public final void copyFrom(ChainNode t) {
        // Throws ClassCastException if given any ChainNode that is not a Sha1Digest.
        Sha1Digest analogShadow = (Sha1Digest) t;

        super.copyStateFrom(analogShadow);
        copyHashState(analogShadow);
    }

    @Override
    protected final void appendLength(long lowW) {
        // When word 14 is already taken, the current block is processed first, so words 14 and 15
        // are free for the 64-bit length.
        if (blockOffset > 14) {
            processBlock();
        }

        // The long is split big-endian: the upper 32 bits go into word 14 and the lower 32 into
        // word 15.
        messageWords[14] = (int) (lowW >>> 32);
        messageWords[15] = (int) lowW;
    }

    @Override
    protected final void addWordBytes(byte[] inputArray, int offsetStart) {
        // The first byte needs no mask because the shift by 24 pushes its sign-extension bits out;
        // bytes 80 01 02 03 become 0x80010203.
        int t = inputArray[offsetStart] << 24;
        t |= (inputArray[offsetStart + 1] & 0xff) << 16;
        t |= (inputArray[offsetStart + 2] & 0xff) << 8;
        t |= (inputArray[offsetStart + 3]) & 0xff;
        messageWords[blockOffset] = t;

        // The 16th word completes a block and triggers processing, which sets blockOffset back to
        // 0.
        if (++blockOffset == 16) {
            processBlock();
        }
    }

    /**
     * Reset 重置
     */
    @Override
    public final void reset() {
        super.reset();
        this.hash0 = 0x67452301;
        this.hash1 = 0xefcdab89;
        this.hash2 = 0x98badcfe;
        this.hash3 = 0x10325476;
        this.hash4 = 0xc3d2e1f0;
        this.blockOffset = 0;

        for (int i = 0; i != messageWords.length; i++) {
            messageWords[i] = 0;
        }
    }

    @Override
    public final int finalizeInto(byte[] outputArray, int offsetZm) {
        pad();

        // The caller must leave 20 bytes of room starting at offsetZm.
        ByteArrayIntUtils.writeIntBigEndian(hash0, outputArray, offsetZm);
        ByteArrayIntUtils.writeIntBigEndian(hash1, outputArray, offsetZm + 4);
        ByteArrayIntUtils.writeIntBigEndian(hash2, outputArray, offsetZm + 8);
        ByteArrayIntUtils.writeIntBigEndian(hash3, outputArray, offsetZm + 12);
        ByteArrayIntUtils.writeIntBigEndian(hash4, outputArray, offsetZm + 16);

        // Resetting after output makes the instance ready for a new message.
        reset();

        return getDigestLength();
    }

    /**
     * Returns the digest algorithm 返回摘要算法
     */
    @Override
    public final String getAlgorithmName() {
        return "SHA-1";
    }

    /**
     * 返回长度 20 byte
     */
    @Override
    public final int getDigestLength() {
        return 20;
    }

    /**
     * 复制当前实例
     */
    @Override
    public final ChainNode copy() {
        return new Sha1Digest(this);
    }

}
