package app.core;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The calls that have ended, newest last: a call is saved here once it is over, whether the
 * SDK dropped its last target or the call screen closed it.
 */
public final class CallSessionRegistry {
    private static final int MAX_ENDED = 16;

    private final Deque<CallSession> ended = new ArrayDeque<CallSession>();

    public synchronized void save(CallSession callSession) {
        if (callSession == null || ended.contains(callSession)) {
            return;
        }
        if (ended.size() == MAX_ENDED) {
            ended.removeFirst();
        }
        ended.addLast(callSession);
    }
}
