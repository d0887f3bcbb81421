/*
 * Carries a view's safe-area insets and frame to React Native as the topInsetsChange event;
 * dispatch builds a map holding nested insets and frame maps, converts every pixel value to
 * density-independent units, and hands it to the emitter under the view tag.
 */
package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Event describing a change in safe area insets for a view. This event will be sent over bridge to JS.
 */
public final class InsetsChangeEvent extends Event<InsetsChangeEvent> { // RN type: 'topInsetsChange'
  private Insets insets;
  private FrameRect frame;

  public InsetsChangeEvent(int viewTag, Insets insets, FrameRect frame) {
    super(viewTag);
    this.insets = insets;
    this.frame = frame;
  }

  @Override
  public String getEventName() {
    return "topInsetsChange";
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    // Payload shape is {insets: {top, right, bottom, left}, frame: {x, y, width, height}}; the
    // event name and these keys are what the receiving side sees.
    WritableMap event = Arguments.createMap();
    Insets insets = this.insets;
    WritableMap insetsMap = Arguments.createMap();
    // Each value is divided by the display density, so a 48-pixel top inset on a density-3 screen
    // is sent as 16.
    insetsMap.putDouble("top", PixelUtil.toDIPFromPixel(insets.top));
    insetsMap.putDouble("right", PixelUtil.toDIPFromPixel(insets.right));
    insetsMap.putDouble("bottom", PixelUtil.toDIPFromPixel(insets.bottom));
    insetsMap.putDouble("left", PixelUtil.toDIPFromPixel(insets.left));
    event.putMap("insets", insetsMap);
    FrameRect frame = this.frame;
    WritableMap frameMap = Arguments.createMap();
    frameMap.putDouble("x", PixelUtil.toDIPFromPixel(frame.x));
    frameMap.putDouble("y", PixelUtil.toDIPFromPixel(frame.y));
    frameMap.putDouble("width", PixelUtil.toDIPFromPixel(frame.width));
    frameMap.putDouble("height", PixelUtil.toDIPFromPixel(frame.height));
    event.putMap("frame", frameMap);

    // Taking the name from getEventName keeps the dispatched name identical to the one the event
    // reports.
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
  }
}
