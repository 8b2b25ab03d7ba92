/*
 * Checks the full record the web-view builder makes: the envelope names, the event under wv with
 * its short keys, and the time and device info beside it.
 */
package com.amazon.aps.shared.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApsMetricsWebViewEventModelBuilderTest {

  @Test
  public void buildWrapsTheWebViewSessionWithDeviceInfoAndTime() throws Exception {
    JSONObject placement = new JSONObject().put("shown", true);
    JSONObject summary = new JSONObject().put("totalEvents", 4);
    // Read before build, so the record's time must be at least this value.
    long before = System.currentTimeMillis();

    // A null session id does not replace the earlier one, so sid stays session-1.
    JSONObject json = new ApsMetricsWebViewEventModelBuilder()
      .withSessionId("session-1")
      .withSessionId(null)
      .withBidId("bid-1")
      .withAdFormat("BANNER")
      .withPlacement(placement)
      .withEventPayload(summary)
      .build();

    assertEquals("funnel", json.getString("streamName"));
    assertEquals("wvl", json.getString("eventType"));
    JSONObject data = json.getJSONObject("data");
    // sid, bi, af, pl and wvp hold the session id, bid id, ad format, placement and event payload.
    JSONObject webView = data.getJSONObject("wv");
    assertEquals("session-1", webView.getString("sid"));
    assertEquals("bid-1", webView.getString("bi"));
    assertEquals("BANNER", webView.getString("af"));
    assertEquals(true, webView.getJSONObject("pl").getBoolean("shown"));
    assertEquals(4, webView.getJSONObject("wvp").getInt("totalEvents"));
    assertTrue(data.getLong("t") >= before);
    // Device info is the fixed OS name plus the platform's Build values.
    JSONObject deviceInfo = data.getJSONObject("di");
    assertEquals("Android", deviceInfo.getString("os"));
    assertEquals(Build.VERSION.RELEASE, deviceInfo.getString("ov"));
    assertEquals(Build.MANUFACTURER, deviceInfo.getString("dm"));
    assertEquals(Build.MODEL, deviceInfo.getString("md"));
  }
}
