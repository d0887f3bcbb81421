package app.core;

/**
 * Told when the lifecycle it is attached to starts, stops or is destroyed.
 */
public interface LifecycleProvider {
    void onStart();

    void onStop();

    void onDestroy();
}
