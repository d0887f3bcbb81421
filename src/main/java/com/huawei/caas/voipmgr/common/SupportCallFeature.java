package com.huawei.caas.voipmgr.common;

/**
 * support call feature
 *
 * Call features are bit flags that can be added, removed and checked.
 */
public class SupportCallFeature {
    /**
     * Holds only static helpers, and the private constructor stops instances.
     */
    private SupportCallFeature() {
    }

    /**
     * this flag mean support screen share
     */
    public static final long SCREEN_SHARE_FLAG = 0x01;
    /**
     * this flag mean support share sketch
     */
    public static final long SHARE_SKETCH_FLAG = 0x02;
    /**
     * this flag mean support hide phone number
     */
    public static final long HIDE_PHONE_NUMBER_FLAG = 0x04;

    /**
     * add call feature to info`s call feature
     *
     * @param originCallFeature original call feature
     * @param callFeature call feature
     * @return call feature
     */
    public static long addCallFeature(long originCallFeature, long callFeature) {
        // OR sets the bits, e.g. 0x01 | 0x04 gives 0x05. Adding a bit that is already set changes
        // nothing.
        return originCallFeature | callFeature;
    }

    /**
     * judge support call feature by info`s call feature`s flag
     *
     * @param info call feature
     * @param flag flag
     * @return <code>true</code> if all bits of flag are set in info
     */
    public static boolean isSupportByFlag(long info, long flag) {
        // Every bit of flag must be set, so 0x05 with flag 0x03 gives false. A flag of 0 always
        // gives true.
        return (info & flag) == flag;
    }

    /**
     * remove call feature from info`s call feature
     *
     * @param originCallFeature original call feature
     * @param callFeature call feature
     * @return call feature
     */
    public static long removeCallFeature(long originCallFeature, long callFeature) {
        // -1 ^ callFeature flips every bit, the same as ~callFeature. For example, 0x07 with 0x02
        // removed gives 0x05. Clearing an unset bit changes nothing.
        return originCallFeature & (-1 ^ callFeature);
    }

}
