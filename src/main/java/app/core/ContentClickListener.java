/*
 * Click listener bound to one adapter position at creation; each click forwards the adapter, that
 * position and the clicked view to ContentAdapter.dispatchItemClick.
 */
package app.core;

import android.view.View;

import com.huawei.storedisplay.adapter.ContentAdapter;

public final class ContentClickListener implements View.OnClickListener {
    private final ContentAdapter adapter;

    private final int position;

    public ContentClickListener(ContentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ContentAdapter.dispatchItemClick(this.adapter, this.position, view);
    }
}
