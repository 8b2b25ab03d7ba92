/*
 * Converts pixel lengths to density-independent pixels.
 */
package com.amazon.device.ads;

import android.content.res.Resources;

public final class DTBAdUtil {

  private DTBAdUtil() {}

  /**
   * Uses the system display density, since no Context is at hand; the result is truncated.
   */
  public static int pixelsToDeviceIndependenPixels(int px) {
    // At density 1.5, 300 px gives 200, and 301 px gives 200.67, which is cut to 200.
    return (int) (px / Resources.getSystem().getDisplayMetrics().density);
  }
}
