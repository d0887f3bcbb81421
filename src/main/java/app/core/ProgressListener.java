/*
 * Callback interface that reports an int progress value with an untyped payload, and a finish with
 * an int reason.
 */
package app.core;

public interface ProgressListener {
    void onUpdate(int progress, Object object);
    void onFinish(int reason, Object object);
}
