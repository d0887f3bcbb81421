package app.core;

import android.content.Context;

import java.security.SecureRandom;

/**
 * The application context the calling SDK was started with, and trace ids for the calls it
 * places.
 */
public final class SdkContextProvider {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SdkContextProvider() {
    }

    public static Context getAppContext() {
        return CaasEngine.getAppContext();
    }

    /**
     * A new positive id that follows one call through the SDK's and the server's logs.
     */
    public static long getAppContextCid() {
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }
}
