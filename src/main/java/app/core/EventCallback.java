/*
 * Callback that receives one result, whose type must implement Payload.
 */
package app.core;

public interface EventCallback<R extends Payload> {
    void onResult(R r);
}
