package app.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds requests in a weakly keyed set plus a strongly held pending list.
 */
public class RequestTracker {
    public final Set<Request2> requests =
            Collections.newSetFromMap(new WeakHashMap<Request2, Boolean>());

    public final List<Request2> pendingRequests = new ArrayList<>();

    public boolean paused;

    /**
     * A null request counts as removed. pendingRequests.remove is evaluated before the OR, so both
     * collections are always cleared. An owned request is cleared, and recycled only when
     * isSafeToRecycle is set.
     */
    public final boolean removeRequest(@Nullable Request2 request, boolean isSafeToRecycle) {
        if (request == null) {
            return true;
        }
        boolean isOwnedByUs = requests.remove(request);
        isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
        if (isOwnedByUs) {
            request.clear();
            if (isSafeToRecycle) {
                request.recycle();
            }
        }
        return isOwnedByUs;
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + paused + "}";
    }
}
