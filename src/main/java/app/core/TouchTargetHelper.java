package app.core;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * Provide helper functions to change touch target per different Android version
 * Specifically on screen touch, android traverse from parent view to child view, and need this helper to
 * understand -
 * 1. view self hit test config: during traverse, should drill down to child view or not or consume at self
 * 2. find correct/overlay child to drill down, based on z order
 * 3. after drill down to child view, if view is disabled and therefor need to intercept during traverse
 */
public final class TouchTargetHelper implements TouchTargetResolver {

    @Override
    public final CacheMode resolveHitTestMode(View child) {
        PointerEvents pointerEvents;
        if (child instanceof ReactPointerEventsView) {
            pointerEvents = ((ReactPointerEventsView) child).getPointerEvents();
        } else {
            pointerEvents = PointerEvents.AUTO;
        }

        // Only AUTO and BOX_ONLY let the view itself take touches; BOX_NONE and NONE already
        // exclude it.
        final boolean canParentInterceptTouchEvents =
                pointerEvents == PointerEvents.AUTO || pointerEvents == PointerEvents.BOX_ONLY;

        // A disabled view never lets itself be the touch target
        if (!child.isEnabled() && canParentInterceptTouchEvents) {

            // A disabled AUTO view still lets its children be hit; a disabled BOX_ONLY view
            // receives nothing.
            if (pointerEvents == PointerEvents.AUTO) {
                return CacheMode.BOX_NONE;
            } else {
                return CacheMode.NONE;
            }
        }

        switch (pointerEvents) {
            case BOX_ONLY:
                return CacheMode.BOX_ONLY;
            case BOX_NONE:
                return CacheMode.BOX_NONE;
            case NONE:
                return CacheMode.NONE;
            default:
                return CacheMode.AUTO;
        }
    }

    @Override
    public final View getOrderedChild(ViewGroup group, int index) {
        if (group instanceof ReactViewGroup) {
            // Maps a drawing-order position to the real child index, so z-index decides which
            // overlapping child is found first.
            return group.getChildAt(((ReactViewGroup) group).getZIndexMappedChildIndex(index));
        }

        return group.getChildAt(index);
    }

    @Override
    public final boolean shouldClipChildren(ViewGroup group) {
        // getClipChildren exists only from API 18, so older versions always treat the group as
        // clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && !group.getClipChildren()) {
            if (group instanceof ReactViewGroup) {
                // A non-clipping React view still limits hits to its bounds when its overflow is
                // "hidden".
                return "hidden".equals(((ReactViewGroup) group).getOverflow());
            }
            return false;
        }

        return true;
    }
}
