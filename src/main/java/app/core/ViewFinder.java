/*
 * Gives back the list of gesture detectors for a given view.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

public interface ViewFinder {
	ArrayList<GestureDetectorBase> findViews(View view);
}
