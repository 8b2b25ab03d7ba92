/*
 * Checks the session that the WebView listener records under Robolectric. Each test starts from a
 * 300 by 150 WebView that has been laid out, with the full wvl config stored. The helpers turn
 * coordinate pairs into one touch gesture, call whatever long-click listener attach installed, and
 * list the recorded event types. Assertions read the summary's events, its per-category counts and
 * the placement.
 */
package com.amazon.aps.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.amazon.aps.ads.metrics.ApsEventMetricConfig;
import com.amazon.device.ads.DtbSharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ApsWebViewListenerTest {

  /**
   * Asks for every category under the wvl event; tests that need less store their own string
   * through useConfig.
   */
  static final String CONFIG =
    "{\"event\":[{\"name\":\"wvl\",\"payload\":[\"TOUCH\",\"GESTURE\",\"SCROLL\",\"SWIPE\",\"CLICK\"]}]}";

  private Activity activity;
  private WebView webView;
  private ApsWebViewListener listener;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The Context is set before useConfig, because writing the config goes through
    // DtbSharedPreferences, which needs it.
    DtbSharedPreferences.setContext(activity);
    useConfig(CONFIG);
    webView = new WebView(activity);
    FrameLayout frame = new FrameLayout(activity);
    frame.addView(webView, new FrameLayout.LayoutParams(300, 150));
    activity.setContentView(frame);
    // Runs the queued layout pass on the paused main looper, so the WebView is measured before any
    // test reads its size.
    shadowOf(Looper.getMainLooper()).idle();
    // No listeners are attached here; each test attaches when it needs to, and the placement test
    // records without attaching.
    listener = new ApsWebViewListener(new WeakReference<>(webView));
  }

  /**
   * Stores the string, then resets ApsEventMetricConfig so that its next getInstance reads the new
   * value. Without the reset, the config read earlier keeps answering, as the config test's reset
   * case shows.
   */
  static void useConfig(String config) {
    DtbSharedPreferences.getInstance().setEventMetricConfig(config);
    ApsEventMetricConfig.reset();
  }

  /** Feeds a gesture as the app does: the given points, 10 ms apart, from DOWN through MOVEs to UP. */
  private void feed(float... xy) {
    // Values are x, y pairs, and i steps by 2, so event time is 1000 + 5i. Four values give DOWN
    // then UP at 1000 and 1010 ms. Eight values give DOWN, two MOVEs and UP from 1000 to 1030 ms.
    // A single pair yields only a DOWN, because the first check wins.
    for (int i = 0; i < xy.length; i += 2) {
      int action =
        i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      MotionEvent event = MotionEvent.obtain(1000, 1000 + i * 5, action, xy[i], xy[i + 1], 0);
      listener.collectTouchEvent(event);
      event.recycle();
    }
  }

  /**
   * Lists each recorded event's eventType in order, so a test can compare the whole sequence at
   * once.
   */
  private static List<String> eventTypes(JSONObject summary) throws Exception {
    List<String> types = new ArrayList<>();
    JSONArray events = summary.getJSONArray("events");
    for (int i = 0; i < events.length(); i++) {
      types.add(events.getJSONObject(i).getString("eventType"));
    }
    return types;
  }

  /** What the WebView's engine does on a long press: it calls the WebView's long-click listener. */
  private void longClick() {
    // Does nothing when no long-click listener is set, which is the state the detach test expects
    // after detachListeners.
    View.OnLongClickListener onLongClick = shadowOf(webView).getOnLongClickListener();
    if (onLongClick != null) {
      onLongClick.onLongClick(webView);
    }
  }

  @Test
  public void sessionRecordsTouchesGesturesAndClicks() throws Exception {
    listener.attachListeners(activity);
    // A tap at one point, then a swipe leftward from x 250 to 20 with two moves in between.
    feed(50, 50, 50, 50);
    feed(250, 20, 150, 20, 50, 20, 20, 20);
    // The long press follows the swipe, then a click whose payload takes the click-through.
    longClick();
    listener.collectClickEvent();
    listener.appendClickThru("https://example.com/landing", true);

    JSONObject summary = listener.getSessionSummary();
    // Each gesture event comes before the touch event from the same MotionEvent. The two MOVEs
    // give one scroll_change each, and the fling swipe comes before the touch UP.
    assertEquals(
      List.of(
        "gesture.down", "touch.action_down", "gesture.single_tap_up", "touch.action_up",
        "gesture.down", "touch.action_down", "gesture.scroll_change", "gesture.scroll_change",
        "gesture.fling.swipe", "touch.action_up", "view.long_click", "view.click"),
      eventTypes(summary));
    JSONArray events = summary.getJSONArray("events");
    // Index 8 is the swipe. typeIndex 1 makes it the first swipe, and globalIndex 9 counts from 1
    // across all events, so it is one more than its list index.
    JSONObject swipe = events.getJSONObject(8).getJSONObject("payload");
    assertEquals("LEFT", swipe.getString("direction"));
    assertEquals(1, swipe.getJSONObject("sequence").getInt("typeIndex"));
    assertEquals(9, swipe.getJSONObject("sequence").getInt("globalIndex"));
    // Index 11 is view.click; the click-through joins its payload, and true is reported as
    // SUCCESS.
    JSONObject clickThru = events.getJSONObject(11).getJSONObject("payload").getJSONArray("clickThru").getJSONObject(0);
    assertEquals("https://example.com/landing", clickThru.getString("url"));
    assertEquals("SUCCESS", clickThru.getString("navigationStatus"));

    JSONObject counts = summary.getJSONObject("sessionEventCounts");
    // 12 is the length of the expected list above. Touch actionDown is 2 for the two DOWNs, and
    // scroll total is 2 for the two MOVEs.
    assertEquals(12, summary.getInt("totalEvents"));
    assertEquals(12, counts.getJSONObject("totals").getInt("all"));
    assertEquals(2, counts.getJSONObject("touch").getInt("actionDown"));
    assertEquals(1, counts.getJSONObject("gesture").getJSONObject("fling").getJSONObject("byDirection").getInt("left"));
    assertEquals(2, counts.getJSONObject("scroll").getInt("total"));
    assertEquals(1, counts.getJSONObject("click").getInt("longClick"));
  }

  @Test
  public void categoryMissingFromPayloadIsCountedButNotRecorded() throws Exception {
    // Only GESTURE is asked for, so touch events are left out of the list but are still counted
    // and numbered.
    useConfig("{\"event\":[{\"name\":\"wvl\",\"payload\":[\"GESTURE\"]}]}");
    listener.attachListeners(activity);
    feed(50, 50, 50, 50);

    JSONObject summary = listener.getSessionSummary();
    assertEquals(List.of("gesture.down", "gesture.single_tap_up"), eventTypes(summary));
    JSONObject tapUp = summary.getJSONArray("events").getJSONObject(1).getJSONObject("payload");
    // globalIndex is 3 because gesture.down is 1, the unrecorded touch.action_down is 2, and
    // single_tap_up is 3.
    assertEquals(3, tapUp.getJSONObject("sequence").getInt("globalIndex"));
    assertEquals(1, summary.getJSONObject("sessionEventCounts").getJSONObject("touch").getInt("actionDown"));
  }

  @Test
  public void withoutWvlEventNothingIsRecorded() throws Exception {
    // The only entry is named other, so its TOUCH and CLICK payload does not apply to the
    // listener.
    useConfig("{\"event\":[{\"name\":\"other\",\"payload\":[\"TOUCH\",\"CLICK\"]}]}");
    listener.attachListeners(activity);
    feed(50, 50, 50, 50);
    longClick();
    listener.collectClickEvent();
    listener.recordWebViewPlacement(webView);

    JSONObject summary = listener.getSessionSummary();
    assertEquals(List.of(), eventTypes(summary));
    assertEquals(0, summary.getInt("totalEvents"));
    // Here the placement is an empty object; after detach it is null.
    assertEquals(0, listener.getPlacement().length());
  }

  @Test
  @Config(qualifiers = "hdpi")
  public void placementOfLaidOutWebViewInDensityIndependentPixels() throws Exception {
    // WebView hands its frame to its engine, which Robolectric leaves out; apply it as the engine does.
    webView.setRight(webView.getMeasuredWidth());
    webView.setBottom(webView.getMeasuredHeight());
    // hdpi means density 1.5, so the 300 by 150 px frame reads as 200 by 100; the placement is
    // recorded without attaching listeners.
    listener.recordWebViewPlacement(webView);

    JSONObject placement = listener.getPlacement();
    assertEquals(200, placement.getJSONObject("size").getInt("width"));
    assertEquals(100, placement.getJSONObject("bounds").getInt("bottom"));
    // The layout parameter width of 300 px is also reported converted, as 200.
    assertEquals("200", placement.getJSONObject("layoutParams").getString("width"));
    // The parent entry names the FrameLayout class and counts its single child.
    assertEquals(FrameLayout.class.getName(), placement.getJSONObject("parent").getString("class"));
    assertEquals(1, placement.getJSONObject("parent").getInt("childCount"));
    // Visibility is reported by name, both screen and window locations appear, and scaleX is 1.0
    // because no transform is set.
    assertEquals("VISIBLE", placement.getString("visibility"));
    assertTrue(placement.has("locationOnScreen"));
    assertTrue(placement.has("locationInWindow"));
    assertEquals(1.0, placement.getJSONObject("transform").getDouble("scaleX"), 0);

    // A WebView with no parent changes nothing.
    listener.recordWebViewPlacement(new WebView(activity));
    // The new WebView was never added to a view, which is what leaves it without a parent.
    assertEquals(200, listener.getPlacement().getJSONObject("size").getInt("width"));
  }

  @Test
  public void detachEndsTheSession() throws Exception {
    listener.attachListeners(activity);
    // A tap and a placement come first, so detach has something to clear.
    feed(50, 50, 50, 50);
    listener.recordWebViewPlacement(webView);

    listener.detachListeners();

    JSONObject summary = listener.getSessionSummary();
    // After detach the summary has no events key at all and its totals are zero, the placement is
    // null, and the long-click listener is gone.
    assertFalse(summary.has("events"));
    assertEquals(0, summary.getJSONObject("sessionEventCounts").getJSONObject("totals").getInt("all"));
    assertNull(listener.getPlacement());
    assertNull(shadowOf(webView).getOnLongClickListener());

    // A click-through after detach must not bring back an events list.
    listener.appendClickThru("https://example.com/late", true);
    assertFalse(listener.getSessionSummary().has("events"));
  }
}
