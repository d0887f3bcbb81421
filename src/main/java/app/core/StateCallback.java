/*
 * Two no-argument notifications, one for start and one for stop.
 */
package app.core;

public interface StateCallback {
    void onStart();

    void onStop();
}
