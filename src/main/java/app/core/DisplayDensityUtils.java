/*
 * Converts sp to px and px to dp from display metrics; a null context or resources, out-of-range
 * input or near-zero density gives 0.
 */
package app.core;

import android.content.Context;

public final class DisplayDensityUtils {
  public static int spToPx(Context context, float sp) {
    return context != null && context.getResources() != null && !(sp < 0.0F) && !(sp > 2.14748365E9F) ?
      (int)(sp * (context.getResources().getDisplayMetrics()).scaledDensity + 0.5F) : 0;
  }
  
  public static int pxToDp(Context context, float px) {
    if (context == null || context.getResources() == null)
      return 0; 
    float scale = (context.getResources().getDisplayMetrics()).density;
    if (px < 0.0F || px > 2.14748365E9F)
      return 0; 
    if (scale <= 1.0E-6F)
      return 0; 
    // Adds 0.5 and then truncates, so 31 px at density 2.0 gives 15.5 + 0.5 = 16.
    return (int)(px / scale + 0.5F);
  }
}
