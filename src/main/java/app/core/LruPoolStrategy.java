/*
 * Contract for a bitmap pool strategy keyed by width, height and config; get and getDirtyBitmap
 * may return null, as their annotations mark.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

interface LruPoolStrategy {
  String keyOf(Bitmap bitmap);
  int sizeOf(Bitmap bitmap);
  void recycle(Bitmap bitmap);
  @Nullable Bitmap getDirtyBitmap();
  @Nullable Bitmap get(int width, int height, Bitmap.Config config);
  String getOrCreateKey(int width, int height, Bitmap.Config config);
}
