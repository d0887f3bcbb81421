/*
 * Implements the SHA-256 block function on top of BlockDigest, which supplies 32-bit words and the
 * final bit length. appendWord packs four big-endian bytes into messageSchedule and runs
 * processBlock once 16 words are buffered. writeLength puts the 64-bit length in words 14 and 15,
 * processing the block first if those words are taken. processBlock mixes each block into the
 * eight hash words, and finalizeInto calls finish, writes the words out as 32 bytes and resets.
 * copy and copyFrom duplicate the full state, including a partly filled block.
 */
package app.core;

public final class Sha256Digest extends BlockDigest {
    /**
     * Round constants, one per round, read by processBlock as K[t] for t from 0 to 63.
     */
    static final int[] K = new int[]{1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998};
    private int hashG;
    private int hashH;
    private int hashF;
    private int hashD;
    private int hashC;
    private int bufferOffset;
    private int hashB;
    private int hashA;
    private int hashE;
    /**
     * Slots 0 to 15 hold the current block's words; slots 16 to 63 hold the expanded schedule,
     * which processBlock recomputes for each block.
     */
    private int[] messageSchedule = new int[64];

    @Override
    protected final void processBlock() {
        // expand the 16 message words to 64
        for (int t = 16; t <= 63; t++) {
            int[] w = this.messageSchedule;
            int x = w[t - 2];
            // x >>> 17 | x << 15 is a 32-bit right rotation by 17; this line adds sigma-1 of
            // w[t-2] to w[t-7], and the next line adds sigma-0 of w[t-15] and w[t-16], with int
            // overflow giving the mod 2^32 sum.
            int partial = (x >>> 10 ^ ((x >>> 17 | x << 15) ^ (x >>> 19 | x << 13))) + w[t - 7];
            int y = w[t - 15];
            w[t] = partial + (y >>> 3 ^ ((y >>> 7 | y << 25) ^ (y >>> 18 | y << 14))) + w[t - 16];
        }
        int a = this.hashA;
        int b = this.hashB;
        int c = this.hashC;
        int d = this.hashD;
        int e = this.hashE;
        int f = this.hashF;
        int g = this.hashG;
        int h = this.hashH;
        // t indexes both K and the schedule across all 64 rounds and is incremented after each
        // round.
        int t = 0;
        // 64 rounds, unrolled eight at a time with the working variables rotated by name
        for (int round = 0; round < 8; round++) {
            // Each pass runs eight rounds; instead of shifting a through h after every round, each
            // round's outputs take the place of the variable that would have shifted, so after
            // eight rounds the names line up again and no copying is needed.
            int[] k = K;
            int partial = ((e >>> 6 | e << 26) ^ (e >>> 11 | e << 21) ^ (e >>> 25 | e << 7)) + (e & f ^ ~e & g)
                    + k[t];
            int[] w = this.messageSchedule;
            int sum1 = h + (partial + w[t]);
            // e1 and a1 are the new e and a of the first round; the old d is used up here, just as
            // the standard round adds temp1 to d.
            int e1 = d + sum1;
            int a1 = sum1
                    + (((a >>> 2 | a << 30) ^ (a >>> 13 | a << 19) ^ (a >>> 22 | a << 10)) + (a & b | c & (a ^ b)));
            t++;
            int sum2 = g + (((e1 >>> 6 | e1 << 26) ^ (e1 >>> 11 | e1 << 21) ^ (e1 >>> 25 | e1 << 7))
                    + (e1 & e ^ ~e1 & f) + k[t] + w[t]);
            int e2 = c + sum2;
            int a2 = sum2 + (((a1 >>> 2 | a1 << 30) ^ (a1 >>> 13 | a1 << 19) ^ (a1 >>> 22 | a1 << 10))
                    + (a1 & a | b & (a1 ^ a)));
            t++;
            int sum3 = f + (((e2 >>> 6 | e2 << 26) ^ (e2 >>> 11 | e2 << 21) ^ (e2 >>> 25 | e2 << 7))
                    + (~e2 & e ^ e2 & e1) + k[t] + w[t]);
            int e3 = b + sum3;
            int a3 = sum3 + (((a2 >>> 2 | a2 << 30) ^ (a2 >>> 13 | a2 << 19) ^ (a2 >>> 22 | a2 << 10))
                    + (a2 & a1 | (a2 ^ a1) & a));
            t++;
            int sum4 = e + (((e3 >>> 6 | e3 << 26) ^ (e3 >>> 11 | e3 << 21) ^ (e3 >>> 25 | e3 << 7))
                    + (e3 & e2 ^ ~e3 & e1) + k[t] + w[t]);
            int e4 = a + sum4;
            int a4 = sum4 + (((a3 >>> 2 | a3 << 30) ^ (a3 >>> 13 | a3 << 19) ^ (a3 >>> 22 | a3 << 10))
                    + (a3 & a2 | (a3 ^ a2) & a1));
            t++;
            int sum5 = e1 + (((e4 >>> 6 | e4 << 26) ^ (e4 >>> 11 | e4 << 21) ^ (e4 >>> 25 | e4 << 7))
                    + (e4 & e3 ^ ~e4 & e2) + k[t] + w[t]);
            // From the fifth round on, results are written back into the named variables whose old
            // values are no longer needed, so h and d here are the new e and a.
            h = a1 + sum5;
            d = sum5 + (((a4 >>> 2 | a4 << 30) ^ (a4 >>> 13 | a4 << 19) ^ (a4 >>> 22 | a4 << 10))
                    + (a4 & a3 | (a4 ^ a3) & a2));
            t++;
            int sum6 = e2 + (((h >>> 6 | h << 26) ^ (h >>> 11 | h << 21) ^ (h >>> 25 | h << 7))
                    + (h & e4 ^ ~h & e3) + k[t] + w[t]);
            g = a2 + sum6;
            c = sum6 + (((d >>> 2 | d << 30) ^ (d >>> 13 | d << 19) ^ (d >>> 22 | d << 10))
                    + (d & a4 | (d ^ a4) & a3));
            t++;
            int sum7 = e3 + (((g >>> 6 | g << 26) ^ (g >>> 11 | g << 21) ^ (g >>> 25 | g << 7))
                    + (g & h ^ ~g & e4) + k[t] + w[t]);
            f = a3 + sum7;
            b = sum7 + (((c >>> 2 | c << 30) ^ (c >>> 13 | c << 19) ^ (c >>> 22 | c << 10))
                    + (c & d | (c ^ d) & a4));
            t++;
            int sum8 = e4 + (((f >>> 6 | f << 26) ^ (f >>> 11 | f << 21) ^ (f >>> 25 | f << 7))
                    + (f & g ^ ~f & h) + k[t] + w[t]);
            e = a4 + sum8;
            a = sum8 + (((b >>> 2 | b << 30) ^ (b >>> 13 | b << 19) ^ (b >>> 22 | b << 10))
                    + (b & c | (b ^ c) & d));
            t++;
        }
        // Adds the block's working values into the running hash; int overflow gives the mod 2^32
        // sum.
        this.hashA += a;
        this.hashB += b;
        this.hashC += c;
        this.hashD += d;
        this.hashE += e;
        this.hashF += f;
        this.hashG += g;
        this.hashH += h;
        // Only words 0 to 15 are cleared, because the expansion loop writes 16 to 63 before
        // reading them; slots that writeLength does not fill therefore stay zero.
        this.bufferOffset = 0;
        for (int j = 0; j < 16; j++) {
            this.messageSchedule[j] = 0;
        }
    }

    public Sha256Digest() {
        reset();
    }

    private Sha256Digest(Sha256Digest digest) {
        super(digest);
        copyState(digest);
    }

    private void copyState(Sha256Digest digest) {
        super.copyBaseState(digest);
        this.hashA = digest.hashA;
        this.hashB = digest.hashB;
        this.hashC = digest.hashC;
        this.hashD = digest.hashD;
        this.hashE = digest.hashE;
        this.hashF = digest.hashF;
        this.hashG = digest.hashG;
        this.hashH = digest.hashH;
        System.arraycopy(digest.messageSchedule, 0, this.messageSchedule, 0, digest.messageSchedule.length);
        this.bufferOffset = digest.bufferOffset;
    }

    @Override
    public final void copyFrom(ChainNode other) {
        copyState((Sha256Digest) other);
    }

    @Override
    protected final void writeLength(long bitLength) {
        // The length needs words 14 and 15; when 15 words are buffered they are partly used, so
        // the block is processed first, which clears the words and resets the offset, and the
        // length goes into a fresh block.
        if (this.bufferOffset > 14) {
            processBlock();
        }
        this.messageSchedule[14] = (int) (bitLength >>> 32L);
        this.messageSchedule[15] = (int) bitLength;
    }

    @Override
    protected final void appendWord(byte[] in, int offset) {
        // Only the first byte is left unmasked because its sign bits shift out past bit 31; the
        // other bytes are masked with 255, so a byte of -1 adds 0xFF instead of a run of one bits.
        int word = (in[offset] << 24) | ((in[offset + 1] & 255) << 16) | ((in[offset + 2] & 255) << 8) | (in[offset + 3] & 255);
        int[] schedule = this.messageSchedule;
        int position = this.bufferOffset;
        schedule[position] = word;
        this.bufferOffset = position + 1;
        // A full block of 16 words (64 bytes) starts processBlock, which also resets bufferOffset
        // to 0.
        if (this.bufferOffset == 16) {
            processBlock();
        }
    }

    @Override
    public final void reset() {
        // Restores the initial hash words and clears the whole schedule, so the instance can start
        // a new message.
        super.reset();
        this.hashA = 1779033703;
        this.hashB = -1150833019;
        this.hashC = 1013904242;
        this.hashD = -1521486534;
        this.hashE = 1359893119;
        this.hashF = -1694144372;
        this.hashG = 528734635;
        this.hashH = 1541459225;
        this.bufferOffset = 0;
        int i = 0;
        while (i != this.messageSchedule.length) {
            this.messageSchedule[i] = 0;
            i++;
        }
    }

    @Override
    public final int finalizeInto(byte[] out, int offset) {
        finish();
        // Writes the eight hash words in big-endian order at 4-byte steps, filling out[offset]
        // through out[offset + 31]; out must have room for all of them.
        CommonUtil.writeIntBigEndian(this.hashA, out, offset);
        CommonUtil.writeIntBigEndian(this.hashB, out, offset + 4);
        CommonUtil.writeIntBigEndian(this.hashC, out, offset + 8);
        CommonUtil.writeIntBigEndian(this.hashD, out, offset + 12);
        CommonUtil.writeIntBigEndian(this.hashE, out, offset + 16);
        CommonUtil.writeIntBigEndian(this.hashF, out, offset + 20);
        CommonUtil.writeIntBigEndian(this.hashG, out, offset + 24);
        CommonUtil.writeIntBigEndian(this.hashH, out, offset + 28);
        // Resets afterwards so the next use starts a new message; the return value is the number
        // of bytes written.
        reset();
        return 32;
    }

    @Override
    public final String getAlgorithmName() {
        return "SHA-256";
    }

    @Override
    public final int getDigestLength() {
        return 32;
    }

    @Override
    public final ChainNode copy() {
        // The private constructor copies the base state, then this class's hash words, schedule
        // and offset.
        return new Sha256Digest(this);
    }
}
