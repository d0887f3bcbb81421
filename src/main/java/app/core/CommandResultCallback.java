package app.core;

import androidx.annotation.Nullable;

/**
 * Implementations must accept a null message.
 */
public interface CommandResultCallback {
    /**
     * log function
     *
     * @param priority priority
     * @param tag tag
     * @param message message to be logged
     */
    void log(int priority, String tag, @Nullable Object message);
}
