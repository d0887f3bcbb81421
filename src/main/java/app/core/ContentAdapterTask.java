/*
 * Wraps a ContentAdapter in a Runnable, so that running it calls ContentAdapter.hideSeekBarTimes
 * on that adapter.
 */
package app.core;

import com.huawei.storedisplay.adapter.ContentAdapter;

public final class ContentAdapterTask implements Runnable {
    private final ContentAdapter adapter;

    public ContentAdapterTask(ContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        ContentAdapter.hideSeekBarTimes(adapter);
    }
}
