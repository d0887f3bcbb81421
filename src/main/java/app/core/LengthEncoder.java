/*
 * Computes how many bytes a DER length field occupies.
 */
package app.core;

final class LengthEncoder {
    private static final long MAX_MEMORY = Runtime.getRuntime().maxMemory();

    // Number of bytes a DER length field takes for the given length
    static int byteLength(int length) {
        boolean isVerify = false;
        int count = 1;

        // Values up to 127 fit the short form in one byte; negative values also fail this test and
        // get 1.
        if (! (length > 127)) {
            return count;
        }

        // Long form is one leading byte plus one per significant byte of the length. For 300, the
        // unsigned shift gives 1 then 0, so byteCount is 2 and the second loop brings count to 3.
        int byteCount = 1;
        while (true) {
            length = length >>> 8;
            isVerify = length == 0;
            if(isVerify){
                break;
            }
            byteCount++;
        }

        boolean is = (byteCount - 1) << 3 >= 0;
        for(int i = (byteCount - 1) << 3; is; i=i-8){
            count++;
            is = i-8 >= 0;
        }

        return count;
    }
}
