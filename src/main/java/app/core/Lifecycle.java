/*
 * Start and stop hooks for a component to implement.
 */
package app.core;

public interface Lifecycle {
    void onStart();

    void onStop();
}
