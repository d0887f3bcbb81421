/*
 * Runs as a React Native UI block on the UI thread. It finds the native view for a tag and, when
 * that view is a view group, starts one delayed transition for each entry in the "transitions"
 * array of the params. TransitionParser turns each entry into a Transition.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;

public final class TransitionBlock implements UIBlock {
    final UiManagerHolder holder;
    final int viewTag;
    final ReadableMap params;

    public TransitionBlock(UiManagerHolder holder, int viewTag, ReadableMap params) {
        this.holder = holder;
        this.viewTag = viewTag;
        this.params = params;
    }

    @Override
    public final void execute(NativeViewHierarchyManager manager) {
        try {
            // resolveView throws IllegalViewOperationException when no view has this tag, and the
            // catch below skips that case silently.
            View view = manager.resolveView(viewTag);
            if (view instanceof ViewGroup) {
                ReadableArray array = params.getArray("transitions");
                int len = array.size();
                for (int i = 0; i < len; i++) {
                    Transition transition = TransitionParser.parse(array.getMap(i));
                    TransitionManager.beginDelayedTransition((ViewGroup) view, transition);
                }
            }
        } catch (IllegalViewOperationException ignored) {
            // ignore
        }

    }
}
