/*
 * Static helpers for argument checks that report through ApsLog under this class's tag; the class
 * cannot be instantiated.
 */
package com.amazon.aps.ads;

public final class ApsAdUtils {

  private static final String TAG = "ApsAdUtils";

  private ApsAdUtils() {}

  /**
   * Only logs a null argument; the caller goes on with it.
   */
  public static void checkNullAndLogInvalidArg(Object arg) {
    if (arg == null) {
      ApsLog.e(TAG, "Invalid argument: null");
    }
  }
}
