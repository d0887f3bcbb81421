package app.core;

/**
 * Safe area insets of a view in pixels, one per edge, read directly when insets events are
 * dispatched (see InsetsChangeEvent).
 */
public final class Insets {
  public float top;
  public float right;
  public float bottom;
  public float left;

  Insets(float top, float right, float bottom, float left) {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }
}
