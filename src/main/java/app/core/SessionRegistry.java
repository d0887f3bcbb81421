/*
 * Process-wide singleton that holds a map of ChannelBridge objects keyed by Integer, with initial
 * capacity 20, and a public session counter. getInstance creates the instance lazily with
 * double-checked locking on LOCK, and the volatile field makes the constructed object visible to
 * other threads.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;

public class SessionRegistry {
    private static final Object LOCK = new Object();
    public static final String TAG = SessionRegistry.class.getSimpleName();
    private static volatile SessionRegistry instance;
    public int sessionCount = 0;
    public ConcurrentHashMap<Integer, ChannelBridge> sessions = new ConcurrentHashMap<>(20);

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second check stops two threads that both saw null before locking from
                // creating two instances.
                if (instance == null) {
                    instance = new SessionRegistry();
                }
            }
        }
        return instance;
    }
}
