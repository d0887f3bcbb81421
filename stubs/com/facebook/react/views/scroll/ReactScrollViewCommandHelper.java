// Stand-in for React Native's com.facebook.react.views.scroll.ReactScrollViewCommandHelper: the scroll commands
// JavaScript sends (scrollTo [x, y, animated] in points, scrollToEnd [animated], flashScrollIndicators), handed to
// the view manager.
package com.facebook.react.views.scroll;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;

import java.util.Map;

public class ReactScrollViewCommandHelper {
    public static final int COMMAND_SCROLL_TO = 1;
    public static final int COMMAND_SCROLL_TO_END = 2;
    public static final int COMMAND_FLASH_SCROLL_INDICATORS = 3;

    private ReactScrollViewCommandHelper() {
    }

    public interface ScrollCommandHandler<T> {
        void scrollTo(T scrollView, ScrollToCommandData data);

        void scrollToEnd(T scrollView, ScrollToEndCommandData data);

        void flashScrollIndicators(T scrollView);
    }

    public static class ScrollToCommandData {
        public final int mDestX;
        public final int mDestY;
        public final boolean mAnimated;

        ScrollToCommandData(int destX, int destY, boolean animated) {
            mDestX = destX;
            mDestY = destY;
            mAnimated = animated;
        }
    }

    public static class ScrollToEndCommandData {
        public final boolean mAnimated;

        ScrollToEndCommandData(boolean animated) {
            mAnimated = animated;
        }
    }

    public static Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder()
                .put("scrollTo", COMMAND_SCROLL_TO)
                .put("scrollToEnd", COMMAND_SCROLL_TO_END)
                .put("flashScrollIndicators", COMMAND_FLASH_SCROLL_INDICATORS)
                .build();
    }

    public static <T> void receiveCommand(ScrollCommandHandler<T> handler, T scrollView, String commandId,
            ReadableArray args) {
        switch (commandId) {
            case "scrollTo":
            case "1":
                handler.scrollTo(scrollView, new ScrollToCommandData(
                        Math.round(PixelUtil.toPixelFromDIP(args.getDouble(0))),
                        Math.round(PixelUtil.toPixelFromDIP(args.getDouble(1))), args.getBoolean(2)));
                break;
            case "scrollToEnd":
            case "2":
                handler.scrollToEnd(scrollView, new ScrollToEndCommandData(args.getBoolean(0)));
                break;
            case "flashScrollIndicators":
            case "3":
                handler.flashScrollIndicators(scrollView);
                break;
            default:
                throw new IllegalArgumentException("Unsupported command " + commandId + " received by "
                        + handler.getClass().getSimpleName() + ".");
        }
    }
}
