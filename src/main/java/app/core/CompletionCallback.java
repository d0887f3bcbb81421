/*
 * Callback interface with one no-argument method, onComplete, that returns nothing.
 */
package app.core;

public interface CompletionCallback {
    void onComplete();
}
