/*
 * Checks the messaging receiver and handler. The receiver starts the app's handler with the
 * received intent unchanged, and the handler calls one callback per intent. Callbacks append to a
 * shared list, so the tests compare exact call sequences, including which extra wins when several
 * are present.
 */
package com.amazon.device.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ADMMessagingTest {

  static final String RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
  static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
  /**
   * Static so that the handler instance Robolectric creates can reach it; it is cleared before
   * each test.
   */
  static final List<String> calls = new ArrayList<>();

  /**
   * Each callback writes one line that names the callback and its value.
   */
  public static class AppHandler extends ADMMessageHandlerBase {
    public AppHandler() {
      super("AppHandler");
    }

    @Override
    protected void onMessage(Intent intent) {
      calls.add("message " + intent.getStringExtra("text"));
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
      calls.add("registered " + newRegistrationId);
    }

    @Override
    protected void onRegistrationError(String error) {
      calls.add("error " + error);
    }

    @Override
    protected void onUnregistered(String registrationId) {
      calls.add("unregistered " + registrationId);
    }
  }

  public static class AppReceiver extends ADMMessageReceiver {
    public AppReceiver() {
      super(AppHandler.class);
    }
  }

  @Before
  public void clearCalls() {
    calls.clear();
  }

  /** Starts the handler service with the intent as the platform does and waits for its worker. */
  static void deliver(Intent intent) {
    // startCommand hands the intent to the handler, and idling all loopers then lets its worker
    // finish before the next delivery, which keeps the calls in order.
    Robolectric.buildService(AppHandler.class, intent).create().startCommand(0, 1);
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      shadowOf(looper).idle();
    }
  }

  @Test
  public void receiverStartsTheAppsHandlerWithTheIntent() {
    Application app = RuntimeEnvironment.getApplication();
    Intent received = new Intent(RECEIVE).putExtra("text", "hello").putExtra("n", 3);

    new AppReceiver().onReceive(app, received);

    // The started intent names AppHandler as its component and keeps the action and both extras,
    // the int included.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(AppHandler.class.getName(), started.getComponent().getClassName());
    assertEquals(RECEIVE, started.getAction());
    assertEquals("hello", started.getStringExtra("text"));
    assertEquals(3, started.getIntExtra("n", 0));
  }

  @Test
  public void handlerDispatchesEachIntentToItsCallback() {
    // RECEIVE goes to onMessage. On REGISTRATION, registration_id, error and unregistered each
    // select their own callback.
    deliver(new Intent(RECEIVE).putExtra("text", "hello"));
    deliver(new Intent(REGISTRATION).putExtra("registration_id", "amzn1.reg.1"));
    deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
    deliver(new Intent(REGISTRATION).putExtra("unregistered", "amzn1.reg.1"));

    assertEquals(
        List.of(
            "message hello",
            "registered amzn1.reg.1",
            "error SERVICE_NOT_AVAILABLE",
            "unregistered amzn1.reg.1"),
        calls);
  }

  @Test
  public void registrationErrorWinsAndOtherActionsReachNoCallback() {
    // With all three extras, only the error callback runs. Without error, unregistered beats
    // registration_id. Any other action calls nothing, even when it carries registration_id.
    deliver(new Intent(REGISTRATION).putExtra("error", "INVALID_SENDER")
        .putExtra("unregistered", "amzn1.reg.1").putExtra("registration_id", "amzn1.reg.2"));
    deliver(new Intent(REGISTRATION).putExtra("unregistered", "amzn1.reg.1")
        .putExtra("registration_id", "amzn1.reg.2"));
    deliver(new Intent("com.example.OTHER").putExtra("registration_id", "amzn1.reg.2"));

    assertEquals(List.of("error INVALID_SENDER", "unregistered amzn1.reg.1"), calls);
  }
}
