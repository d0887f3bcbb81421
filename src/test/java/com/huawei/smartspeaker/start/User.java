package com.huawei.smartspeaker.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The user, for the start command: taps a view of the front screen by its resource id (in the top dialog first,
 * then the front activity), or the N-th item of a list, grid, spinner, pager or wheel, and types into a field.
 * Each input comes after the time a user takes (a second of the app's clock) and is followed by what it opened.
 * Not a test.
 */
final class User {
    /** The app's time between two inputs, as a user's pace: enough for the app's double-tap guards. */
    private static final long PACE_MILLIS = 1000;

    private final Screens screens;

    private final PrintStream out;

    User(Screens screens, PrintStream out) {
        this.screens = screens;
        this.out = out;
    }

    /** Types text into the field with the resource id. */
    void type(String id, String text) {
        pause();
        out.println("text: " + id + " = \"" + text + "\"");
        View view = find(id);
        if (!(view instanceof TextView)) {
            out.println("  no field #" + id + " on the front screen");
            return;
        }
        try {
            view.requestFocus();
            ((TextView) view).setText(text);
        } catch (RuntimeException | LinkageError e) {
            Screens.crash("typing into #" + id, e);
        }
        screens.after();
    }

    /** Taps the view with the resource id, or with "ID#N" the N-th item (from 0) of that list. */
    void tap(String spec) {
        pause();
        out.println("tap: " + spec);
        int hash = spec.lastIndexOf('#');
        String id = hash < 0 ? spec : spec.substring(0, hash);
        int position = -1;
        if (hash >= 0) {
            try {
                position = Integer.parseInt(spec.substring(hash + 1));
            } catch (NumberFormatException e) {
                out.println("  " + spec + ": the item after # is a number from 0");
                return;
            }
        }
        View view = find(id);
        if (view == null) {
            out.println("  no view #" + id + " on the front screen");
            return;
        }
        if (!view.isShown()) {
            out.println("  #" + id + " is not shown");
            return;
        }
        try {
            if (position < 0) {
                click(id, view);
            } else {
                item(id, view, position);
            }
        } catch (RuntimeException | LinkageError e) {
            Screens.crash("a tap on #" + spec, e);
        }
        screens.after();
    }

    /** The user's pause before an input: the app's clock goes on, and what it brings is printed first. */
    private void pause() {
        screens.advance(PACE_MILLIS);
        screens.after();
    }

    /** A tap lands on the view or, where it takes no clicks, on the nearest parent that does. */
    private void click(String id, View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.isClickable()) {
            target = view;
        }
        if (!target.isEnabled()) {
            out.println("  #" + id + " is disabled");
            return;
        }
        target.performClick();
    }

    private void item(String id, View view, int position) {
        if (view instanceof AbsSpinner) {
            ((AbsSpinner) view).setSelection(position);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            if (list.getAdapter() == null || position >= list.getAdapter().getCount()) {
                out.println("  #" + id + " has no item " + position);
                return;
            }
            View child = list.getChildAt(position - list.getFirstVisiblePosition());
            if (child == null) {
                child = list.getAdapter().getView(position, null, list);
            }
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.getAdapter() == null || position >= list.getAdapter().getItemCount()) {
                out.println("  #" + id + " has no item " + position);
                return;
            }
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                out.println("  #" + id + " shows no item " + position);
                return;
            }
            click(id + "#" + position, clickable(holder.itemView));
        } else if (currentItem(view) != null) {
            // a pager or a wheel: the user swipes it to the item
            try {
                currentItem(view).invoke(view, position);
            } catch (InvocationTargetException e) {
                Screens.crash("a swipe of #" + id, e.getCause());
            } catch (IllegalAccessException e) {
                out.println("  #" + id + " can't go to item " + position + ": " + e);
            }
        } else if (view instanceof ViewGroup && position < ((ViewGroup) view).getChildCount()) {
            click(id + "#" + position, ((ViewGroup) view).getChildAt(position));
        } else {
            out.println("  #" + id + " has no item " + position);
        }
    }

    /** The view itself where it takes clicks, else the first shown one inside it that does (a row's button). */
    private static View clickable(View view) {
        if (view.isClickable()) {
            return view;
        }
        for (View inside : all(view, new ArrayList<View>())) {
            if (inside.isClickable() && inside.isShown()) {
                return inside;
            }
        }
        return view;
    }

    private static Method currentItem(View view) {
        try {
            return view.getClass().getMethod("setCurrentItem", int.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The view with the resource id: in the dialog on top if one shows (it takes the taps), else the front activity. */
    private View find(String id) {
        List<Dialog> dialogs = screens.showingDialogs();
        if (!dialogs.isEmpty()) {
            View found = find(dialogs.get(0).getWindow().getDecorView(), id);
            if (found == null) {
                out.println("  (a dialog shows over the screen: only its views take taps)");
            }
            return found;
        }
        Activity front = screens.front();
        return front == null ? null : find(front.getWindow().getDecorView(), id);
    }

    /** The first shown view with the id under root, else the first one at all. */
    private static View find(View root, String id) {
        View any = null;
        for (View view : all(root, new ArrayList<View>())) {
            if (view.getId() != View.NO_ID && id.equals(Screens.idName(view))) {
                if (view.isShown()) {
                    return view;
                }
                if (any == null) {
                    any = view;
                }
            }
        }
        return any;
    }

    private static List<View> all(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
