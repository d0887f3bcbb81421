package app.core;

/**
 * Used to indicate whether a view should compensate for insets with padding or margin.
 */
public enum InsetsType {
  /**
   * Chooses whether insets are applied as padding or as margin.
   */
  PADDING, MARGIN
}
