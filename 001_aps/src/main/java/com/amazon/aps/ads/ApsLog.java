/*
 * Forwards error lines to android.util.Log unchanged, under the caller's tag.
 */
package com.amazon.aps.ads;

import android.util.Log;

/**
 * The SDK's logger.
 */
public final class ApsLog {

  private ApsLog() {}

  public static void e(String tag, String message) {
    Log.e(tag, message);
  }
}
