/*
 * Records a user's interaction with one WebView as a list of JSON events for a session. It
 * captures gesture callbacks from a GestureDetector, raw touch actions passed in through
 * collectTouchEvent, click and long-click events with their click-through URLs, and a snapshot of
 * the view's placement. Each public recorder does nothing unless ApsEventMetricConfig contains the
 * "wvl" key, and emit also filters by category. emit stamps each event with sequence indexes from
 * the shared counters and appends it to eventPayloads. attachListeners creates the gestureDetector
 * that collectTouchEvent feeds, getSessionSummary bundles the counts and events, and
 * detachListeners ends the session through resetSession.
 */
package com.amazon.aps.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.amazon.aps.ads.metrics.ApsEventMetricConfig;
import com.amazon.aps.shared.APSAnalytics;
import com.amazon.aps.shared.analytics.APSEventSeverity;
import com.amazon.aps.shared.analytics.APSEventType;
import com.amazon.device.ads.DTBAdUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApsWebViewListener {

  private static final String TAG = "WebViewListeners";

  /**
   * Config key checked by every public recorder and by emit's category filter.
   */
  private static final String EVENT_KEY = "wvl";
  /**
   * Computed once when the class loads. onFling compares it against start-to-end distances that
   * went through the same DTBAdUtil conversion.
   */
  private static final int SWIPE_THRESHOLD = DTBAdUtil.pixelsToDeviceIndependenPixels(100);
  /**
   * Compared directly with the raw velocityX and velocityY that onFling receives; no conversion is
   * applied.
   */
  private static final int SWIPE_VELOCITY_THRESHOLD = 100;

  /**
   * Shared by every callback. The value an increment returns becomes the event's typeIndex, and
   * emit reads the global index from here.
   */
  private final SessionEventCounters counters = new SessionEventCounters();
  /**
   * Fixed for the lifetime of this instance; resetSession leaves it unchanged, so every emitted
   * event and the summary carry the same id.
   */
  private final String sessionId = UUID.randomUUID().toString();

  /**
   * Weak so this listener does not keep the WebView alive. resetSession sets it to null, after
   * which attachListeners and detachListeners return early.
   */
  private WeakReference<WebView> webView;
  /**
   * The most recent click event's payload. emit stores this same object, so URLs that
   * appendClickThru adds later show up inside the already emitted event.
   */
  private JSONObject clickEventPayload;
  /**
   * Set to null by resetSession; emit treats null as the signal to drop events.
   */
  private JSONArray eventPayloads = new JSONArray();
  /**
   * Filled in by recordWebViewPlacement and set to null by resetSession, which stops further
   * placement recording.
   */
  private JSONObject placement = new JSONObject();
  private GestureDetector gestureDetector;

  public ApsWebViewListener(WeakReference<WebView> weakReference) {
    this.webView = weakReference;
  }

  /**
   * Clears the counters and drops the event list, placement and view reference. getSessionSummary
   * called afterwards has no "events" entry, because JSONObject.put with a null value removes the
   * key.
   */
  public void resetSession() {
    counters.reset();
    eventPayloads = null;
    placement = null;
    webView = null;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public JSONObject getPlacement() {
    return this.placement;
  }

  /**
   * Must run before collectTouchEvent, because that method uses the gestureDetector built here.
   * Nothing is attached when the metric is off or the WebView has already been collected.
   */
  @SuppressLint("ClickableViewAccessibility")
  public void attachListeners(Context context) {
    if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)) {
      return;
    }

    if (this.webView == null) {
      return;
    }

    if (this.webView.get() == null) {
      return;
    }

    gestureDetector =
      new GestureDetector(
        context,
        new GestureDetector.SimpleOnGestureListener() {

          @Override
          public boolean onDown(MotionEvent e) {
            // The index returned by the counter becomes this event's typeIndex. Returning true
            // reports the down event as consumed.
            int idx = counters.incGestureDown();
            emit("gesture.down", "GESTURE", idx, pointPayload(e));
            return true;
          }

          @Override
          public void onLongPress(MotionEvent e) {
            int idx = counters.incGestureLongPress();
            emit("gesture.long_press", "GESTURE", idx, pointPayload(e));
          }

          @Override
          public boolean onSingleTapUp(MotionEvent e) {
            int idx = counters.incGestureSingleTapUp();
            emit("gesture.single_tap_up", "GESTURE", idx, pointPayload(e));
            return true;
          }

          @Override
          public boolean onDoubleTap(MotionEvent e) {
            int idx = counters.incGestureDoubleTap();
            emit("gesture.double_tap", "GESTURE", idx, pointPayload(e));
            return true;
          }

          @Override
          public boolean onScroll(
            MotionEvent e1,
            MotionEvent e2,
            float distanceX,
            float distanceY
          ) {
            // Example: dx 12 and dy -5 produce the directions RIGHT and UP; a zero on either axis
            // produces NONE.
            int idx = counters.incScroll(distanceX, distanceY);
            JSONObject payload = new JSONObject();
            JSONObject dir = new JSONObject();
            try {
              payload.put("dx", distanceX);
              payload.put("dy", distanceY);

              dir.put(
                "horizontal",
                (distanceX == 0) ? "NONE" : (distanceX > 0) ? "RIGHT" : "LEFT"
              );
              dir.put(
                "vertical",
                (distanceY == 0) ? "NONE" : (distanceY > 0) ? "DOWN" : "UP"
              );
              payload.put("direction", dir);
            } catch (JSONException exception) {
              APSAnalytics.logEvent(
                APSEventSeverity.FATAL,
                APSEventType.EXCEPTION,
                "Error in creating Scroll Payload",
                exception
              );
            }

            emit("gesture.scroll_change", "SCROLL", idx, payload);
            return true;
          }

          @Override
          public boolean onFling(
            MotionEvent start,
            MotionEvent end,
            float velocityX,
            float velocityY
          ) {
            // The detector can pass a null start event; without a pair of points there is no
            // distance to measure.
            if (start == null || end == null) {
              return false;
            }
            try {
              // Coordinates are cast to int before conversion, so fractional pixels are truncated.
              float diffX = DTBAdUtil.pixelsToDeviceIndependenPixels((int) end.getX()) - DTBAdUtil.pixelsToDeviceIndependenPixels(
                (int) start.getX()
              );
              float diffY = DTBAdUtil.pixelsToDeviceIndependenPixels((int) end.getY()) - DTBAdUtil.pixelsToDeviceIndependenPixels(
                (int) start.getY()
              );

              String direction = null;
              int typeIndex = 0;
              // Ties go to the vertical branch, because the horizontal test requires a strictly
              // larger X distance.
              boolean horizontal = Math.abs(diffX) > Math.abs(diffY);

              // Example: diffX -150, diffY 40 and velocityX -900 count as horizontal. If 150
              // exceeds SWIPE_THRESHOLD, the swipe is LEFT and incFlingLeft supplies the index; a
              // smaller distance or speed leaves direction null.
              if (
                horizontal &&
                Math.abs(diffX) > SWIPE_THRESHOLD &&
                Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD
              ) {
                if (diffX > 0) {
                  direction = "RIGHT";
                  typeIndex = counters.incFlingRight();
                } else {
                  direction = "LEFT";
                  typeIndex = counters.incFlingLeft();
                }
              } else if (
                !horizontal &&
                Math.abs(diffY) > SWIPE_THRESHOLD &&
                Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD
              ) {
                if (diffY > 0) {
                  direction = "DOWN";
                  typeIndex = counters.incFlingDown();
                } else {
                  direction = "UP";
                  typeIndex = counters.incFlingUp();
                }
              }

              // A fling that misses either threshold is not recorded, and no counter is bumped for
              // it.
              if (direction == null) {
                return false;
              }

              JSONObject payload = swipePayload(
                direction,
                horizontal,
                start,
                end,
                diffX,
                diffY,
                velocityX,
                velocityY
              );
              emit("gesture.fling.swipe", "SWIPE", typeIndex, payload);
              return true;
            } catch (Exception e) {
              APSAnalytics.logEvent(
                APSEventSeverity.FATAL,
                APSEventType.EXCEPTION,
                "Fling error",
                e
              );
              return false;
            }
          }
        }
      );

    webView
      .get()
      .setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            // Always sends an empty payload to emit, which then adds the sequence object to it.
            emit(
              "view.long_click",
              "CLICK",
              counters.incLongClick(),
              new JSONObject()
            );
            // Returning false leaves the long click unconsumed, so the view still runs its own
            // long-click handling.
            return false;
          }
        }
      );
  }

  public void collectTouchEvent(MotionEvent event) {
    if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)) {
      return;
    }
    try {
      // Every event, including ACTION_MOVE, goes to the detector before filtering, so scroll and
      // fling detection still sees moves that are not themselves recorded.
      gestureDetector.onTouchEvent(event);

      String evName = null;
      int typeIndex = 0;
      int action = event.getActionMasked();

      switch (action) {
        case MotionEvent.ACTION_DOWN:
          evName = "touch.action_down";
          typeIndex = counters.incTouchDown();
          break;
        case MotionEvent.ACTION_UP:
          evName = "touch.action_up";
          typeIndex = counters.incTouchUp();
          break;
        case MotionEvent.ACTION_CANCEL:
          evName = "touch.action_cancel";
          typeIndex = counters.incTouchCancel();
          break;
        // Moves and all other actions are handled only through the detector above and never
        // emitted as TOUCH events.
        default:
          return;
      }
      emit(evName, "TOUCH", typeIndex, touchPayload(event, action));
    } catch (Exception e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to capture Touch Event",
        e
      );
    }
  }

  public void collectClickEvent() {
    if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)) {
      return;
    }
    int idx = counters.incClick();
    // Each click replaces the previous payload, so later click-throughs attach to this newest
    // click.
    clickEventPayload = new JSONObject();
    JSONArray clickThru = new JSONArray();
    try {
      clickEventPayload.put("clickThru", clickThru);
    } catch (JSONException e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to collect click Event",
        e
      );
    }
    emit("view.click", "CLICK", idx, clickEventPayload);
  }

  public void appendClickThru(String clickUrl, boolean urlNavigationStatus) {
    if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)) {
      return;
    }
    // A click-through that arrives with no prior click first creates a click event, so the URL
    // always has an event to attach to.
    if (clickEventPayload == null) {
      collectClickEvent();
    }
    try {
      JSONObject destinationUrl = new JSONObject();
      destinationUrl.put("url", clickUrl);
      destinationUrl.put(
        "navigationStatus",
        urlNavigationStatus ? "SUCCESS" : "FAILURE"
      );
      // Appends to the same array that the emitted click payload references, so the stored event
      // updates in place.
      JSONArray clickThruArray = clickEventPayload.getJSONArray("clickThru");
      clickThruArray.put(destinationUrl);
    } catch (JSONException e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to collect click Event metadata",
        e
      );
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  public void detachListeners() {
    if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)) {
      return;
    }

    // Without a live view only the detector is cleared, so the session and its events are kept.
    if (this.webView == null) {
      gestureDetector = null;
      return;
    }

    if (this.webView.get() == null) {
      gestureDetector = null;
      return;
    }

    try {
      this.webView.get().setOnLongClickListener(null);
    } catch (Exception e) {
      Log.e(TAG, "Failed to detach listeners", e);
    }
    // Runs after the long-click listener is removed, because resetSession sets webView to null.
    resetSession();
    gestureDetector = null;
  }

  /**
   * Shared by the single-point gestures: point coordinates plus the down and event timestamps.
   */
  private JSONObject pointPayload(MotionEvent event) {
    JSONObject payload = new JSONObject();
    JSONObject motion = new JSONObject();
    try {
      payload.put(
        "eventX",
        DTBAdUtil.pixelsToDeviceIndependenPixels((int) event.getX())
      );
      payload.put(
        "eventY",
        DTBAdUtil.pixelsToDeviceIndependenPixels((int) event.getY())
      );
      motion.put("downTimeMs", event.getDownTime());
      motion.put("eventTimeMs", event.getEventTime());
      payload.put("motionEvent", motion);
    } catch (JSONException e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to create gesture payload",
        e
      );
    }
    return payload;
  }

  /**
   * Called only after onFling has chosen a direction. Any JSONException goes to onFling's catch
   * block. Example: start at 1050 ms and end at 1200 ms gives a durationMs of 150.
   */
  private JSONObject swipePayload(
    String direction,
    boolean horizontal,
    MotionEvent start,
    MotionEvent end,
    float diffX,
    float diffY,
    float vx,
    float vy
  ) throws JSONException {
    JSONObject payload = new JSONObject();

    JSONObject start_ = new JSONObject();
    JSONObject end_ = new JSONObject();
    JSONObject delta_ = new JSONObject();
    JSONObject velocity_ = new JSONObject();
    JSONObject thresholds_ = new JSONObject();

    start_.put("x", DTBAdUtil.pixelsToDeviceIndependenPixels((int) start.getX()));
    start_.put("y", DTBAdUtil.pixelsToDeviceIndependenPixels((int) start.getY()));
    start_.put("eventTimeMs", start.getEventTime());

    end_.put("x", DTBAdUtil.pixelsToDeviceIndependenPixels((int) end.getX()));
    end_.put("y", DTBAdUtil.pixelsToDeviceIndependenPixels((int) end.getY()));
    end_.put("eventTimeMs", end.getEventTime());

    delta_.put("dx", diffX);
    delta_.put("dy", diffY);

    velocity_.put("vx", vx);
    velocity_.put("vy", vy);

    // Records the thresholds in effect, so the payload explains why this fling qualified.
    thresholds_.put("swipeThresholdPx", SWIPE_THRESHOLD);
    thresholds_.put("swipeVelocityThresholdPx", SWIPE_VELOCITY_THRESHOLD);

    payload.put("direction", direction);
    payload.put("axis", horizontal ? "HORIZONTAL" : "VERTICAL");
    payload.put("start", start_);
    payload.put("end", end_);
    payload.put("delta", delta_);
    payload.put("velocity", velocity_);
    payload.put("thresholds", thresholds_);
    payload.put("durationMs", end.getEventTime() - start.getEventTime());

    return payload;
  }

  /**
   * Describes only the first pointer's position and tool type; pointerCount reports how many
   * pointers were down.
   */
  private JSONObject touchPayload(MotionEvent event, int action) {
    JSONObject payload = new JSONObject();
    try {
      payload.put("action", actionName(action));
      payload.put("actionCode", action);
      payload.put(
        "x",
        DTBAdUtil.pixelsToDeviceIndependenPixels((int) event.getX())
      );
      payload.put(
        "y",
        DTBAdUtil.pixelsToDeviceIndependenPixels((int) event.getY())
      );
      payload.put("pointerCount", event.getPointerCount());
      payload.put("pointerType", getPointerType(event.getToolType(0)));
      payload.put("size", event.getSize());
      payload.put("pressure", event.getPressure());
      payload.put("downTimeMs", event.getDownTime());
      payload.put("eventTimeMs", event.getEventTime());
      // Always true, because collectTouchEvent hands the event to the detector before it builds
      // this payload.
      payload.put("forwardedToGestureDetector", true);
    } catch (JSONException e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to create touch payload",
        e
      );
    }
    return payload;
  }

  /**
   * Tool types outside the four listed map to UNKNOWN.
   */
  private String getPointerType(int toolTypeValue) {
    switch (toolTypeValue) {
      case MotionEvent.TOOL_TYPE_FINGER:
        return "FINGER";
      case MotionEvent.TOOL_TYPE_STYLUS:
        return "STYLUS";
      case MotionEvent.TOOL_TYPE_MOUSE:
        return "MOUSE";
      case MotionEvent.TOOL_TYPE_ERASER:
        return "ERASER";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Codes without a named case keep their numeric value; for example, 5 yields "ACTION_5".
   */
  private String actionName(int code) {
    switch (code) {
      case MotionEvent.ACTION_DOWN:
        return "ACTION_DOWN";
      case MotionEvent.ACTION_UP:
        return "ACTION_UP";
      case MotionEvent.ACTION_MOVE:
        return "ACTION_MOVE";
      case MotionEvent.ACTION_CANCEL:
        return "ACTION_CANCEL";
      default:
        return "ACTION_" + code;
    }
  }

  /**
   * Needs the view attached, with a parent, and a live session. Each call overwrites the keys in
   * the same placement object that getPlacement returns.
   */
  public void recordWebViewPlacement(final WebView webView) {
    if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)) {
      return;
    }
    if (
      webView == null ||
      !webView.isAttachedToWindow() ||
      webView.getParent() == null ||
      this.placement == null
    ) {
      return;
    }

    try {
      JSONObject bounds = new JSONObject();
      bounds.put(
        "left",
        DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getLeft())
      );
      bounds.put(
        "top",
        DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getTop())
      );
      bounds.put(
        "right",
        DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getRight())
      );
      bounds.put(
        "bottom",
        DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getBottom())
      );
      placement.put("bounds", bounds);

      JSONObject size = new JSONObject();
      size.put(
        "width",
        DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getWidth())
      );
      size.put(
        "height",
        DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getHeight())
      );
      placement.put("size", size);

      // Both location calls fill a two-element array as x and y in raw pixels, which are then
      // converted like the other measurements.
      int[] screen = new int[2];
      webView.getLocationOnScreen(screen);
      JSONObject onScreen = new JSONObject();
      onScreen.put(
        "x",
        DTBAdUtil.pixelsToDeviceIndependenPixels(screen[0])
      );
      onScreen.put(
        "y",
        DTBAdUtil.pixelsToDeviceIndependenPixels(screen[1])
      );
      placement.put("locationOnScreen", onScreen);

      int[] window = new int[2];
      webView.getLocationInWindow(window);
      JSONObject inWindow = new JSONObject();
      inWindow.put(
        "x",
        DTBAdUtil.pixelsToDeviceIndependenPixels(window[0])
      );
      inWindow.put(
        "y",
        DTBAdUtil.pixelsToDeviceIndependenPixels(window[1])
      );
      placement.put("locationInWindow", inWindow);

      JSONObject transform = new JSONObject();
      transform.put("translationX", webView.getTranslationX());
      transform.put("translationY", webView.getTranslationY());
      transform.put("scaleX", webView.getScaleX());
      transform.put("scaleY", webView.getScaleY());
      transform.put("rotation", webView.getRotation());
      transform.put("alpha", webView.getAlpha());
      placement.put("transform", transform);

      placement.put("visibility", visibilityName(webView.getVisibility()));
      placement.put("shown", webView.isShown());

      ViewParent parent = webView.getParent();
      JSONObject parentInfo = new JSONObject();
      parentInfo.put("class", parent.getClass().getName());
      // Size and child count are only available when the parent is a ViewGroup; other parents
      // record just their class name.
      if (parent instanceof ViewGroup) {
        ViewGroup pvg = (ViewGroup) parent;
        parentInfo.put(
          "width",
          DTBAdUtil.pixelsToDeviceIndependenPixels(pvg.getWidth())
        );
        parentInfo.put(
          "height",
          DTBAdUtil.pixelsToDeviceIndependenPixels(pvg.getHeight())
        );
        parentInfo.put("childCount", pvg.getChildCount());
      }
      placement.put("parent", parentInfo);

      ViewGroup.LayoutParams lp = webView.getLayoutParams();
      // The layoutParams entry is written only when the view has layout parameters.
      if (lp != null) {
        JSONObject lpInfo = new JSONObject();
        lpInfo.put("width", layoutParamSize(lp.width));
        lpInfo.put("height", layoutParamSize(lp.height));
        placement.put("layoutParams", lpInfo);
      }
    } catch (JSONException e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to build placement payload",
        e
      );
    }
  }

  private static String visibilityName(int visibility) {
    switch (visibility) {
      case View.VISIBLE:
        return "VISIBLE";
      case View.INVISIBLE:
        return "INVISIBLE";
      case View.GONE:
        return "GONE";
      default:
        return "UNKNOWN_" + visibility;
    }
  }

  /**
   * MATCH_PARENT and WRAP_CONTENT are negative sentinel values, so they are named before any
   * conversion. Other values are converted and then turned into a string, which keeps the type of
   * this field consistent.
   */
  private static String layoutParamSize(int param) {
    switch (param) {
      case ViewGroup.LayoutParams.MATCH_PARENT:
        return "MATCH_PARENT";
      case ViewGroup.LayoutParams.WRAP_CONTENT:
        return "WRAP_CONTENT";
      default:
        return String.valueOf(DTBAdUtil.pixelsToDeviceIndependenPixels(param));
    }
  }

  private void emit(
    String eventType,
    String category,
    int typeIndex,
    JSONObject typePayload
  ) {
    // detachListeners ends the session and drops its event list, so later events are not kept.
    if (eventPayloads == null) {
      return;
    }
    try {
      // Events whose category is not enabled for "wvl" are dropped, but callers have already
      // bumped their counters by this point.
      if (
        !ApsEventMetricConfig.getInstance()
          .payloadContains(EVENT_KEY, category)
      ) {
        return;
      }

      JSONObject sequence = new JSONObject();
      sequence.put("typeIndex", typeIndex);
      sequence.put("globalIndex", counters.currentGlobalIndex());
      // Adds the sequence to the caller's payload object itself. For clicks that object is
      // clickEventPayload, which stays shared with the stored event.
      typePayload.put("sequence", sequence);

      JSONObject payload = new JSONObject();
      long timestampMs = System.currentTimeMillis();
      // Each event gets its own random id, while sessionId ties all of the events together.
      payload.put("eventId", UUID.randomUUID().toString());
      payload.put("eventType", eventType);
      payload.put("category", category);
      payload.put("timestampMs", timestampMs);
      payload.put("sessionId", sessionId);
      payload.put("payload", typePayload);

      eventPayloads.put(payload);
    } catch (JSONException e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to emit event",
        e
      );
    }
  }

  /**
   * Gathers the counters and the event list as they stand when called. The session is not ended
   * here. Example: a start of 1000 and an end of 4500 give a durationMs of 3500.
   */
  public JSONObject getSessionSummary() {
    JSONObject sessionJSON = new JSONObject();
    long endMs = System.currentTimeMillis();
    long startMs = counters.sessionStartMs();
    int totalEvents = counters.currentGlobalIndex();
    try {
      sessionJSON.put("sessionStartMs", startMs);
      sessionJSON.put("sessionEndMs", endMs);
      sessionJSON.put("durationMs", endMs - startMs);
      sessionJSON.put("totalEvents", totalEvents);
      // Counters are bumped before emit applies its filters, so these counts can exceed the number
      // of entries in events.
      sessionJSON.put("sessionEventCounts", counters.snapshot());
      sessionJSON.put("events", eventPayloads);
    } catch (JSONException e) {
      APSAnalytics.logEvent(
        APSEventSeverity.FATAL,
        APSEventType.EXCEPTION,
        "Failed to build session summary",
        e
      );
    }
    return sessionJSON;
  }
}
