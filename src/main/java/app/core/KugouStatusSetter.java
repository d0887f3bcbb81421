/*
 * Link-status callback that stores each result through saveKugouLinkStatus; the shared instance is
 * the one bindKugouIfUnknown hands to its background task.
 */
package app.core;

final class KugouStatusSetter implements KugouLinkHelper.LinkStatusCallback {
    public static final KugouStatusSetter instance = new KugouStatusSetter();

    public KugouStatusSetter() {
    }

    @Override
    public final void onResult(boolean needsBinding) {
        KugouLinkHelper.saveKugouLinkStatus(needsBinding);
    }
}
