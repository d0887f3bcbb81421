/*
 * Abstract remote-interface stub whose subclasses handle a Map result; reset clears the pending
 * link and returns this instance for chaining.
 */
package app.core;

import android.os.RemoteException;

import java.util.Map;

public abstract class AsyncMapCallback extends RemoteInterface.Stub {
    protected AsyncMapCallback pending;

    @Override
    public abstract void handleResult(Map map) throws RemoteException;

    public final AsyncMapCallback reset() {
        this.pending = null;
        return this;
    }
}
