package app.core;

/**
 * The SPEKE component's state: the local identity a negotiation runs for (set by initSpeke), the
 * retry policy, and the callback of the negotiation in progress.
 */
public final class SessionStore {
    final Object lock = new Object();

    TypedValue session;

    boolean active;

    UpgradeCallback callback;

    RetryPolicy policy;

    private SessionStore() {
    }

    void begin(TypedValue identity, RetryPolicy retryPolicy) {
        synchronized (lock) {
            session = identity;
            policy = retryPolicy;
            active = true;
        }
    }

    /**
     * True once begin has run and no reset came since. A given callback becomes the one incoming
     * messages are answered through.
     */
    boolean canStart(UpgradeCallback negotiateCallback) {
        synchronized (lock) {
            if (!active || session == null) {
                CallSiteLogger.report();
                return false;
            }
            if (negotiateCallback != null) {
                callback = negotiateCallback;
            }
            return true;
        }
    }

    public static final class SessionStoreHolder {
        private static final SessionStore INSTANCE = new SessionStore();

        private SessionStoreHolder() {
        }

        public static SessionStore getInstance() {
            return INSTANCE;
        }
    }
}
