package app.core;

public final class CallServiceTask implements Runnable {
    private final HiCallManager service;

    public CallServiceTask(HiCallManager instance) {
        this.service = instance;
    }

    @Override
    public final void run() {
        // Runnable wrapper that invokes the HiCallManager step for the captured instance.
        HiCallManager.access$3800(service);
    }
}
