// Stand-in for React Native's com.facebook.react.views.view.ReactViewGroup: the native view of a React <View>.
// Children are drawn in order of their z; overflow is "visible", "hidden" or "scroll".
package com.facebook.react.views.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReactViewGroup extends ViewGroup {
    private String overflow;

    public ReactViewGroup(Context context) {
        super(context);
    }

    public void setOverflow(String overflow) {
        this.overflow = overflow;
        invalidate();
    }

    public String getOverflow() {
        return overflow;
    }

    /** The index of the child drawn index-th, children sorted by z (a stable sort keeps the order of equals). */
    public int getZIndexMappedChildIndex(int index) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        Collections.sort(children, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                return Float.compare(a.getZ(), b.getZ());
            }
        });
        return indexOfChild(children.get(index));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // React sets the children's frames itself.
    }
}
