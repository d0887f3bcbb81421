package app.core;

/**
 * It has a single method, so it can be given as a lambda.
 */
public interface EventCallback2 {
    void onEvent(int what, String arg0, Object arg1);
}
