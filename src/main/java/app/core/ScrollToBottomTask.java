/*
 * Runnable that calls QrCodeViewBase.scrollToBottom on the captured ScrollView, so the scroll can
 * be posted and run later.
 */
package app.core;

import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable {
    private final ScrollView scrollView;

    public ScrollToBottomTask(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        QrCodeViewBase.scrollToBottom(scrollView);
    }
}
