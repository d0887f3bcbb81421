/*
 * Collects the replies to a batch of requests that share one counter and one list, and reports the
 * outcome to a NetworkStateListener. A failed reply calls onUnavailable at once without advancing
 * the counter. A successful reply increments the counter, and onAvailable fires when the count
 * reaches the list size.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class BatchResultCallback implements IBaseCall {
    /**
     * Only its size is read, as the number of replies expected.
     */
    private final List pending;
    private final AtomicInteger counter;
    private final NetworkStateListener listener;
    
    public BatchResultCallback(NetworkStateListener listener, AtomicInteger counter, List list) {
        this.listener = listener;
        this.counter = counter;
        this.pending = list;
    }
    
    @Override
    public final void handle(Throwable throwable, Object result) {
        AppLogger.infoLog(SmartSpeakerManager.logTag, "sendLogReport");
        
        if (throwable != null) {
            listener.onUnavailable();
            AppLogger.warnLog(SmartSpeakerManager.logTag, "throwable is not null");
        } else if (result == null) {
            listener.onUnavailable();
            AppLogger.warnLog(SmartSpeakerManager.logTag, "sendDeviceCommand error");
        } else {
            // With a list of three, the first two successes log "current no" with 1 and 2, and the
            // third reaches 3 and calls onAvailable. Assuming one reply per request, any failure
            // keeps the count below the size.
            int count = counter.incrementAndGet();
            // Success or failure is only reported once every request has answered
            if (count == pending.size()) {
                AppLogger.infoLog(SmartSpeakerManager.logTag, "last time:", count);
                
                // Replies without a result are not counted, so reaching this count means every reply had one.
                if (result != null) {
                    AppLogger.infoLog(SmartSpeakerManager.logTag, "sendDeviceCommand success");
                    listener.onAvailable();
                } else {
                    AppLogger.infoLog(SmartSpeakerManager.logTag, "sendDeviceCommand error");
                    listener.onUnavailable();
                }
            } else {
                AppLogger.infoLog(SmartSpeakerManager.logTag, "current no:", count);
            }
        }
    }
}
