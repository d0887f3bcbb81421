/*
 * Touch listener that forwards each event on one view holder to
 * ContentAdapter.ViewHolder.handleTouchViewTouch. It returns that result unchanged, and under
 * Android's touch contract true marks the event as consumed.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.storedisplay.adapter.ContentAdapter;

public final class ViewHolderTouchListener implements View.OnTouchListener {
    private final ContentAdapter.ViewHolder holder;

    public ViewHolderTouchListener(ContentAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return ContentAdapter.ViewHolder.handleTouchViewTouch(this.holder, view, motionEvent);
    }
}
