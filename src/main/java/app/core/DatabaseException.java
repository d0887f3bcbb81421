/*
 * SQLException subclass whose constructors attach an optional cause through initCause and ignore
 * any failure from that call.
 */
package app.core;

import android.database.SQLException;

public final class DatabaseException extends SQLException {
    private static final long serialVersionUID = -5877937327907457779L;

    public DatabaseException() {
    }

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message);
        // initCause throws if a cause is already set or if the cause is this exception; either
        // failure is swallowed and the exception is still built.
        try {
            initCause(cause);
        } catch (Throwable e) {
        }
    }

    public DatabaseException(Throwable cause) {
        try {
            initCause(cause);
        } catch (Throwable e) {
        }
    }
}
