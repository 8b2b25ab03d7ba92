/*
 * Runs one WebView session from stored config to finished metrics record and prints what comes
 * out. The config is stored before attachListeners, because the listener follows the stored event
 * config. The summary, session id and placement are all read before detachListeners ends the
 * session and clears them.
 */
package com.amazon.aps.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.amazon.aps.ads.common.ApsExternalUserId;
import com.amazon.aps.shared.metrics.ApsMetricsWebViewEventModelBuilder;
import com.amazon.device.ads.DtbSharedPreferences;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the app's part: records a WebView session and prints what the SDK builds from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApsWebViewListenerExample {

  private static void feed(ApsWebViewListener listener, int action, long downTime, long time, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
    listener.collectTouchEvent(event);
    event.recycle();
  }

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DtbSharedPreferences.setContext(activity);
    // The ad server's config answer, stored as the SDK stores it.
    DtbSharedPreferences.getInstance().setEventMetricConfig(
      "{\"event\":[{\"name\":\"wvl\",\"payload\":[\"TOUCH\",\"GESTURE\",\"SCROLL\",\"SWIPE\",\"CLICK\"]}]}");

    WebView webView = new WebView(activity);
    FrameLayout frame = new FrameLayout(activity);
    frame.addView(webView, new FrameLayout.LayoutParams(320, 50));
    activity.setContentView(frame);
    // Runs the layout that setContentView queued on the paused main looper, so the measured sizes
    // read below exist.
    shadowOf(Looper.getMainLooper()).idle();
    // WebView hands its frame to its engine, which Robolectric leaves out; apply it as the engine does.
    webView.setRight(webView.getMeasuredWidth());
    webView.setBottom(webView.getMeasuredHeight());

    // Only a weak reference is passed, so the listener does not keep the WebView alive; the local
    // variable keeps it reachable for the whole run.
    ApsWebViewListener listener = new ApsWebViewListener(new WeakReference<>(webView));
    listener.attachListeners(activity);
    // A tap at (40, 25): DOWN and UP are 50 ms apart and both carry downTime 1000.
    feed(listener, MotionEvent.ACTION_DOWN, 1000, 1000, 40, 25);
    feed(listener, MotionEvent.ACTION_UP, 1000, 1050, 40, 25);
    // A leftward swipe: x goes 300, 200, 60 over 20 ms, all events sharing downTime 2000, like the
    // swipe the listener test reports as LEFT.
    feed(listener, MotionEvent.ACTION_DOWN, 2000, 2000, 300, 25);
    feed(listener, MotionEvent.ACTION_MOVE, 2000, 2010, 200, 25);
    feed(listener, MotionEvent.ACTION_UP, 2000, 2020, 60, 25);
    // The click comes after the gestures so that the click-through below joins its payload.
    listener.collectClickEvent();
    listener.appendClickThru("https://example.com/landing", true);
    listener.recordWebViewPlacement(webView);

    JSONObject summary = listener.getSessionSummary();
    System.out.println("session summary: " + summary.toString(2));
    // As the builder test shows, the summary lands under data.wv.wvp and the placement under
    // data.wv.pl, inside a funnel and wvl envelope.
    JSONObject metrics = new ApsMetricsWebViewEventModelBuilder()
      .withSessionId(listener.getSessionId())
      .withBidId("bid-1")
      .withAdFormat("BANNER")
      .withPlacement(listener.getPlacement())
      .withEventPayload(summary)
      .build();
    System.out.println("metrics: " + metrics);
    // The second argument of addUniqueId is written as that uid's atype.
    System.out.println("external user id: " + ApsExternalUserId.builder()
      .addSource("publisher")
      .addUniqueId("user-1", 1)
      .build()
      .toJson());
    listener.detachListeners();
  }
}
