/*
 * Keeps per-session tallies of user input events (gestures, flings, raw touch actions, clicks and
 * scrolls) and turns them into a nested JSON report. Each increment method takes the object's
 * lock, calls touch() to advance the shared running index and window end time, then bumps its own
 * counter and returns the new value. snapshot() reads every counter under the same lock, so the
 * report never mixes values from before and after one event. reset() starts a new window by
 * zeroing everything and restamping the start time.
 */
package com.amazon.aps.ads;

import com.amazon.aps.shared.APSAnalytics;
import com.amazon.aps.shared.analytics.APSEventSeverity;
import com.amazon.aps.shared.analytics.APSEventType;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEventCounters {

    private long sessionStartMs = System.currentTimeMillis();
    /**
     * Starts equal to the start time, so a window with no events reports an end equal to its
     * start.
     */
    private long lastUpdateMs   = sessionStartMs;

    private int gestureDown;
    private int gestureLongPress;
    private int gestureSingleTapUp;
    private int gestureDoubleTap;

    private int flingRight;
    private int flingLeft;
    private int flingUp;
    private int flingDown;

    private int touchDown;
    private int touchMove;
    private int touchUp;
    private int touchCancel;

    private int click;
    private int longClick;

    private int scrollCount;
    private int scrollLeftCount;
    private int scrollRightCount;
    private int scrollUpCount;
    private int scrollDownCount;
    private float totalDx;
    private float totalDy;

    /**
     * Each increment method bumps this exactly once, so it equals the sum of the gesture, touch,
     * click and scroll totals in a snapshot since the last reset.
     */
    private int globalIndex;


    /**
     * Returns the count after incrementing, so the first call after construction or reset returns
     * 1; the other increment methods follow the same pattern.
     */
    public synchronized int incGestureDown() {
        touch();
        return ++gestureDown;
    }

    public synchronized int incGestureLongPress() {
        touch();
        return ++gestureLongPress;
    }

    public synchronized int incGestureSingleTapUp() {
        touch();
        return ++gestureSingleTapUp;
    }

    public synchronized int incGestureDoubleTap() {
        touch();
        return ++gestureDoubleTap;
    }

    public synchronized int incFlingRight() {
        touch();
        return ++flingRight;
    }

    public synchronized int incFlingLeft() {
        touch();
        return ++flingLeft;
    }

    public synchronized int incFlingUp() {
        touch();
        return ++flingUp;
    }

    public synchronized int incFlingDown() {
        touch();
        return ++flingDown;
    }

    public synchronized int incTouchDown() {
        touch();
        return ++touchDown;
    }

    public synchronized int incTouchMove() {
        touch();
        return ++touchMove;
    }

    public synchronized int incTouchUp() {
        touch();
        return ++touchUp;
    }

    public synchronized int incTouchCancel() {
        touch();
        return ++touchCancel;
    }

    public synchronized int incClick() {
        touch();
        return ++click;
    }

    public synchronized int incLongClick() {
        touch();
        return ++longClick;
    }

    /**
     * A call always counts once in scrollCount, even when dx and dy are both zero. The two axes
     * are classified independently: dx=3, dy=-2 adds one to right and one to up. A zero axis adds
     * to neither side, so left plus right can be less than the total.
     */
    public synchronized int incScroll(float dx, float dy) {
        touch();
        scrollCount++;
        totalDx += dx;
        totalDy += dy;

        // A positive dx is counted as right and a positive dy as down; the signs are taken as
        // given, with no threshold.
        if (dx > 0) {
            scrollRightCount++;
        } else if (dx < 0) {
            scrollLeftCount++;
        }

        if (dy > 0) {
            scrollDownCount++;
        } else if (dy < 0) {
            scrollUpCount++;
        }
        // Returns the scroll count, not the global index.
        return scrollCount;
    }

    /**
     * Number of events recorded since construction or the last reset.
     */
    public synchronized int currentGlobalIndex() {
        return globalIndex;
    }

    public synchronized long sessionStartMs() {
        return sessionStartMs;
    }

    public synchronized void reset(){
        sessionStartMs = System.currentTimeMillis();
        // The end time is restamped too, so it never lags behind the new start.
        lastUpdateMs   = sessionStartMs;

        gestureDown = gestureLongPress = gestureSingleTapUp = gestureDoubleTap = 0;
        flingRight  = flingLeft = flingUp = flingDown = 0;

        touchDown = touchMove = touchUp = touchCancel = 0;

        click = longClick = 0;
        scrollCount = scrollLeftCount = scrollRightCount = scrollUpCount = scrollDownCount = 0;
        totalDx = totalDy = 0f;

        globalIndex = 0;
    }

    // Counts every recorded event and marks the end of the current window; callers hold the lock.
    private void touch() {
        globalIndex++;
        lastUpdateMs = System.currentTimeMillis();
    }

    public synchronized JSONObject snapshot() {
        JSONObject root = new JSONObject();
        JSONObject totals = new JSONObject();
        JSONObject gesture = new JSONObject();
        JSONObject fling = new JSONObject();
        JSONObject flingByDir = new JSONObject();
        JSONObject touch = new JSONObject();
        JSONObject click = new JSONObject();
        JSONObject scroll = new JSONObject();
        JSONObject scrollByDir = new JSONObject();
        JSONObject scrollH = new JSONObject();
        JSONObject scrollV = new JSONObject();

        try {
            // Fling counts are folded into the gesture total, so they are counted there and again
            // under gesture.fling.total.
            int gestureTotal = gestureDown + gestureLongPress + gestureSingleTapUp + gestureDoubleTap
                    + flingRight + flingLeft + flingUp + flingDown;
            int touchTotal = touchDown + touchMove + touchUp + touchCancel;
            // The qualifier is required because the local JSONObject named click shadows the field
            // here and below.
            int clickTotal = this.click + longClick;

            totals.put("all", globalIndex);
            totals.put("gesture", gestureTotal);
            totals.put("touch", touchTotal);
            totals.put("click", clickTotal);
            totals.put("scroll", scrollCount);

            gesture.put("down", gestureDown);
            gesture.put("longPress", gestureLongPress);
            gesture.put("singleTapUp", gestureSingleTapUp);
            gesture.put("doubleTap", gestureDoubleTap);

            flingByDir.put("right", flingRight);
            flingByDir.put("left", flingLeft);
            flingByDir.put("up", flingUp);
            flingByDir.put("down", flingDown);
            fling.put("total", flingRight + flingLeft + flingUp + flingDown);
            fling.put("byDirection", flingByDir);
            gesture.put("fling", fling);

            touch.put("actionDown", touchDown);
            touch.put("actionMove", touchMove);
            touch.put("actionUp", touchUp);
            touch.put("actionCancel", touchCancel);

            click.put("click", this.click);
            click.put("longClick", longClick);

            scrollH.put("left", scrollLeftCount);
            scrollH.put("right", scrollRightCount);
            scrollV.put("up", scrollUpCount);
            scrollV.put("down", scrollDownCount);
            scrollByDir.put("horizontal", scrollH);
            scrollByDir.put("vertical", scrollV);
            scroll.put("total", scrollCount);
            scroll.put("byDirection", scrollByDir);
            // Signed sums, so opposite scrolls cancel: dx=+5 then dx=-5 gives 0 while the scroll
            // total is 2.
            scroll.put("totalDx", totalDx);
            scroll.put("totalDy", totalDy);

            // Both bounds are wall-clock milliseconds from System.currentTimeMillis.
            root.put("windowStartMs", sessionStartMs);
            root.put("windowEndMs", lastUpdateMs);
            root.put("totals", totals);
            root.put("gesture", gesture);
            root.put("touch", touch);
            root.put("click", click);
            root.put("scroll", scroll);
        } catch (JSONException e) {
            // Root is filled only in these final puts, so a failure earlier in the block returns
            // an empty object, and a failure partway through these puts returns a partial one.
            APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, "Failed to Build snapshot", e);
        }
        return root;
    }

}
