/*
 * Three no-argument notifications for start, stop and error events.
 */
package app.core;

public interface LifecycleCallback {
    void onStart();
    void onStop();
    void onError();
}
