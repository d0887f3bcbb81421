package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.scroll.ReactScrollViewCommandHelper;

import java.util.Map;

import app.core.AppLogger;

/**
 * Customised nested scrollview manager.
 * rewrite part of original ScrollView in react in order to customise it.
 *
 */
@ReactModule(name = CustomisedNestedScrollViewManager.REACT_CLASS)
public class CustomisedNestedScrollViewManager extends ViewGroupManager<CustomisedNestedScrollView> implements ReactScrollViewCommandHelper.ScrollCommandHandler<CustomisedNestedScrollView> {
    // REACT_CLASS for element
    protected static final String REACT_CLASS = "HWNestedScrollView";
    private static final int DEFAULT_VALUE = 0;

    // constructor
    public CustomisedNestedScrollViewManager() {}

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Based on the given react context, create an instance of
     * CustomisedNestedScrollView.
     * @param reactContext Given an instance of the current react context
     */
    @NonNull
    @Override
    public CustomisedNestedScrollView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new CustomisedNestedScrollView(reactContext);
    }

    /**
     * Return a map of commands that can be sent via the
     * UIManager.dispatchCommand interface
     * @return a map of commands
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        return ReactScrollViewCommandHelper.getCommandsMap();
    }

    /**
     * Handle incoming commands for the view being managed
     * @param scrollView The view to be commanded
     * @param commandId Command to run
     * @param commandArgs Command argument
     */
    @Override
    public void receiveCommand(
        @NonNull CustomisedNestedScrollView scrollView, String commandId, @Nullable ReadableArray commandArgs) {
        // Resolves the string command id and calls back into scrollTo, scrollToEnd or
        // flashScrollIndicators on this handler.
        ReactScrollViewCommandHelper.receiveCommand(this, scrollView, commandId, commandArgs);
    }

    /**
     * implementation of interface ScrollCommandHandler
     * @param scrollView ScrollView
     */
    @Override
    public void flashScrollIndicators(CustomisedNestedScrollView scrollView) {
        // A null view is logged and ignored instead of throwing.
        if (scrollView == null) {
            AppLogger.warnLog("flash scroll indicators view is null", new Object[0]);
            return;
        }

        scrollView.flashScrollBars();
    }

    /**
     * implementation of interface ScrollCommandHandler
     * @param scrollView ScrollView
     * @param commandData ScrollToCommandData
     */
    @Override
    public void scrollTo(CustomisedNestedScrollView scrollView, ReactScrollViewCommandHelper.ScrollToCommandData commandData) {
        // Null arguments are logged and the command is dropped.
        if (scrollView == null || commandData == null) {
            AppLogger.warnLog("scroll to view or commandData is null", new Object[0]);
            return;
        }

        // Animated requests scroll smoothly; otherwise the view jumps to the destination.
        if (commandData.mAnimated) {
            scrollView.smoothScrollTo(commandData.mDestX, commandData.mDestY);
        } else {
            scrollView.scrollTo(commandData.mDestX, commandData.mDestY);
        }
    }

    /**
     * implementation of interface ScrollCommandHandler
     * @param scrollView ScrollView
     * @param commandData ScrollToEndCommandData
     */
    @Override
    public void scrollToEnd(CustomisedNestedScrollView scrollView, ReactScrollViewCommandHelper.ScrollToEndCommandData commandData) {
        if (scrollView == null || commandData == null) {
            AppLogger.warnLog("scroll to end scrollView or data is null", new Object[0]);
            return;
        }

        // scroll to the bottom of the content
        View child = scrollView.getChildAt(0);
        // The target is the content height plus bottom padding. NestedScrollView clamps scrollTo
        // to its range, so a target of 1520 for a 1500-high child lands at the end.
        int bottom = child.getHeight() + scrollView.getPaddingBottom();
        if (commandData.mAnimated) {
            scrollView.smoothScrollTo(scrollView.getScrollX(), bottom);
        } else {
            scrollView.scrollTo(scrollView.getScrollX(), bottom);
        }
    }
}
