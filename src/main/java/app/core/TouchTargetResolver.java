package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Answers, while a touch is traced from a parent view down to its children, how a view takes part
 * in hit testing (see TouchTargetHelper).
 */
public interface TouchTargetResolver {
    /**
     * Whether the view itself, its children, both or neither may be the touch target.
     */
    CacheMode resolveHitTestMode(View child);

    /**
     * The child at position index in drawing order, so the topmost child is tried first.
     */
    View getOrderedChild(ViewGroup group, int index);

    /**
     * Whether touches outside the group's bounds miss its children.
     */
    boolean shouldClipChildren(ViewGroup group);
}
