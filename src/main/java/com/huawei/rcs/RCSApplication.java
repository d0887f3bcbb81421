package com.huawei.rcs;

/**
 * Application-wide choices of the RCS SDK.
 */
public final class RCSApplication {
    /**
     * This app lets the OMP open accounts by itself.
     */
    private static final boolean FORBID_SELF_OPEN = false;

    private RCSApplication() {
    }

    public static boolean isForbidSelfOpen() {
        return FORBID_SELF_OPEN;
    }
}
