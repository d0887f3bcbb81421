/*
 * Keeps a call's argument, key, name and progress callback from construction so
 * DeviceCallSender.dispatchDelayed can be run later, on whatever thread runs this Runnable.
 */
package app.core;

/**
 * Runnable that forwards its arguments to DeviceCallSender.
 */
public final class DelayedInvocation implements Runnable {
    private final DeviceCallSender owner;
    private final Object argument;
    private final String key;
    private final String name;
    private final ProgressListener callback;

    public DelayedInvocation(DeviceCallSender owner,
                             Object argument,
                             String key,
                             String name,
                             ProgressListener callback) {
        this.owner = owner;
        this.argument = argument;
        this.key = key;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The static dispatcher receives the stored values; the fields are final, so every run
        // repeats the same dispatch.
        DeviceCallSender.dispatchDelayed(argument, key, name, callback);
    }
}
