/*
 * Mutable pixel rectangle whose fields InsetsChangeEvent reads and converts to density-independent
 * units.
 */
package app.core;

public final class FrameRect {
  public float x;
  public float y;
  public float width;
  public float height;

  FrameRect(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
