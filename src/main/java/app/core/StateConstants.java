/*
 * Three public static int state fields. Each starts at 1 and, not being final, can be changed at
 * runtime.
 */
package app.core;

public final class StateConstants {
    public static int STATE_INITIAL = 1;
    public static int STATE_RUNNING = 1;
    public static int STATE_DONE = 1;
}
