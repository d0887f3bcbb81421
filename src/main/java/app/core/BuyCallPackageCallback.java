/*
 * Forwards buy-call-package results to the caller, replacing the response data with the package id
 * given at construction.
 */
package app.core;

/**
 * Callback for buying a call package; passes the package id on to the caller.
 *
 * */
public final class BuyCallPackageCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;
    final String packageId;

    /**
     * count is passed unchanged to the superclass constructor.
     */
    public BuyCallPackageCallback(FamilyCallCoordinator manager, int count, BatchResponseCollector callback, String packageId) {
        super(count);
        this.manager = manager;
        this.callback = callback;
        this.packageId = packageId;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "buyCallPackage:onFamilyCallCallback statusCode:%{public}d", code);
        // Unlike the other callbacks here, this calls onFamilyCallCallback on the caller rather
        // than onBatchCallCallback.
        this.callback.onFamilyCallCallback(code, this.packageId);
    }
}
