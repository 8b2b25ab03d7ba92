/*
 * Every caller shares one instance and one static Context, so all reads and writes of the event
 * metric config go to the same private file under a single key.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in the app's SharedPreferences. The app hands in its Context once,
 * through setContext, before any setting is read.
 */
public final class DtbSharedPreferences {

  private static final String PREFS_NAME = "com.amazon.device.ads.DtbSharedPreferences";
  private static final String KEY_EVENT_METRIC_CONFIG = "eventMetricConfig";

  private static final DtbSharedPreferences instance = new DtbSharedPreferences();
  private static Context context;

  private DtbSharedPreferences() {}

  public static void setContext(Context appContext) {
    // Keeps only the application context, so an Activity passed in here is not retained; a later
    // call replaces the context for every caller.
    context = appContext.getApplicationContext();
  }

  public static DtbSharedPreferences getInstance() {
    return instance;
  }

  /**
   * Null when no config is stored.
   */
  public String getEventMetricConfig() {
    return preferences().getString(KEY_EVENT_METRIC_CONFIG, null);
  }

  /**
   * Called with the ad server's config answer.
   */
  public void setEventMetricConfig(String config) {
    // apply updates the in-memory value at once, so a read right after sees it. Passing null
    // removes the key, and the getter then returns null.
    preferences().edit().putString(KEY_EVENT_METRIC_CONFIG, config).apply();
  }

  private SharedPreferences preferences() {
    // MODE_PRIVATE limits the file to this app; the file is looked up on every call.
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }
}
