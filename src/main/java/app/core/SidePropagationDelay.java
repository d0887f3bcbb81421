/*
 * Takes the side-propagation start delay and flips its sign when the delay is nonzero and either
 * there are no end values or the start values report the view as VISIBLE.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.SidePropagation;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public final class SidePropagationDelay extends SidePropagation {

    @Override
    public final long getStartDelay(ViewGroup scrollView, Transition transition, TransitionValues
            from, TransitionValues to) {
        long result = super.getStartDelay(scrollView, transition, from, to);
        if (result != 0 && (to == null || getViewVisibility(from) == View.VISIBLE) ) {
            result = -result;
        }
        return result;
    }
}
