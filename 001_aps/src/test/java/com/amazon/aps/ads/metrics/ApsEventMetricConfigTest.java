/*
 * Checks how ApsEventMetricConfig reads the config string kept in DtbSharedPreferences. read
 * stores a string, resets, and takes the instance, so each test sees exactly the string it passed.
 */
package com.amazon.aps.ads.metrics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.device.ads.DtbSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApsEventMetricConfigTest {

  @Before
  public void handInContext() {
    // The application context is enough, since only preferences are used.
    DtbSharedPreferences.setContext(RuntimeEnvironment.getApplication());
  }

  private static ApsEventMetricConfig read(String stored) {
    DtbSharedPreferences.getInstance().setEventMetricConfig(stored);
    ApsEventMetricConfig.reset();
    return ApsEventMetricConfig.getInstance();
  }

  @Test
  public void readsTheStoredConfig() {
    ApsEventMetricConfig config = read("{\"event\":[{\"name\":\"wvl\",\"payload\":[\"TOUCH\",\"CLICK\"]}]}");

    assertTrue(config.containsEvent("wvl"));
    assertTrue(config.payloadContains("wvl", "CLICK"));
    assertFalse(config.payloadContains("wvl", "SWIPE"));
    assertFalse(config.containsEvent("other"));
  }

  @Test
  public void malformedOrMissingConfigIsEmpty() {
    // Truncated JSON, no stored string, and an event value that is an object rather than an array
    // all give a config with no events.
    assertFalse(read("{\"event\":[{\"name\":\"wvl\"").containsEvent("wvl"));
    assertFalse(read(null).containsEvent("wvl"));
    assertFalse(read("{\"event\":{\"name\":\"wvl\"}}").containsEvent("wvl"));
  }

  @Test
  public void resetReadsTheConfigAgain() {
    read("{\"event\":[{\"name\":\"wvl\"}]}");
    // Storing a new string changes nothing by itself: getInstance keeps answering from the earlier
    // read until reset.
    DtbSharedPreferences.getInstance().setEventMetricConfig("{\"event\":[{\"name\":\"other\"}]}");
    assertTrue(ApsEventMetricConfig.getInstance().containsEvent("wvl"));

    ApsEventMetricConfig.reset();

    assertFalse(ApsEventMetricConfig.getInstance().containsEvent("wvl"));
    assertTrue(ApsEventMetricConfig.getInstance().containsEvent("other"));
  }

  @Test
  public void eventEntriesFollowTheirRules() {
    // The number entry and the nameless entry are passed over. bare has a name but no payload, so
    // no payload value matches it.
    ApsEventMetricConfig config = read("{\"event\":[1,{\"payload\":[\"TOUCH\"]},{\"name\":\"bare\"},"
      + "{\"name\":\"wvl\",\"payload\":[\"TOUCH\"]},{\"name\":\"wvl\",\"payload\":[\"CLICK\",7]}]}");

    assertTrue(config.containsEvent("bare"));
    assertFalse(config.payloadContains("bare", ""));
    // wvl appears twice and the later entry wins, so TOUCH from the first entry is gone; the
    // number 7 matches as the string 7.
    assertFalse(config.payloadContains("wvl", "TOUCH"));
    assertTrue(config.payloadContains("wvl", "CLICK"));
    assertTrue(config.payloadContains("wvl", "7"));
  }
}
