/*
 * Single-method source of text that may be null; callers must check.
 */
package app.core;

import androidx.annotation.Nullable;

public interface NullableStringProvider {
  @Nullable
  String getText();
}
