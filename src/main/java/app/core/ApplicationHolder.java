/*
 * Process-wide singleton holding an Application and a Context, both null until assigned;
 * getInstance creates the single instance lazily on first call.
 */
package app.core;

import android.app.Application;
import android.content.Context;

public final class ApplicationHolder {
    private static final Object LOCK = new Object();

    private Context appContext = null;
    public Application application = null;

    private static volatile ApplicationHolder INSTANCE = null;

    private ApplicationHolder() {
    }

    /**
     * The method lock and the inner LOCK block both guard creation, so concurrent first calls get
     * the same instance.
     */
    public static synchronized ApplicationHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ApplicationHolder();
                }
            }
        }
        return INSTANCE;
    }
}
