/*
 * Walks three intents through an app's receiver and handler the way the platform would. Each
 * intent is passed to the receiver, the service start it asks for is read back, and that service
 * is created and started with the intent. Idling every looper after each intent lets the handler's
 * callback print before the next intent arrives.
 */
package com.amazon.device.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the device's messaging service: sends a registration and two messages to an app's
 * receiver, and runs the handler service that the receiver starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ADMMessagingExample {

  /**
   * Public, static and with a no-argument constructor, so Robolectric can create it from the class
   * alone.
   */
  public static class ExampleHandler extends ADMMessageHandlerBase {
    public ExampleHandler() {
      super("ExampleHandler");
    }

    @Override
    protected void onMessage(Intent intent) {
      System.out.println("onMessage: " + intent.getExtras());
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
      System.out.println("onRegistered: " + newRegistrationId);
    }

    @Override
    protected void onRegistrationError(String error) {
      System.out.println("onRegistrationError: " + error);
    }

    @Override
    protected void onUnregistered(String registrationId) {
      System.out.println("onUnregistered: " + registrationId);
    }
  }

  public static class ExampleReceiver extends ADMMessageReceiver {
    public ExampleReceiver() {
      // The receiver knows only the handler's class and starts that service with each intent it
      // gets.
      super(ExampleHandler.class);
    }
  }

  @Test
  public void run() {
    Application app = RuntimeEnvironment.getApplication();
    String receive = "com.amazon.device.messaging.intent.RECEIVE";
    // The registration comes first, so onRegistered prints before the two onMessage calls.
    Intent[] sent = {
      new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("registration_id", "amzn1.reg.1"),
      new Intent(receive).putExtra("title", "Hello").putExtra("body", "First message"),
      new Intent(receive).putExtra("title", "Again").putExtra("body", "Second message"),
    };
    for (Intent intent : sent) {
      // A new receiver handles each intent, and the start request it makes is the intent that is
      // then run.
      new ExampleReceiver().onReceive(app, intent);
      Intent started = shadowOf(app).getNextStartedService();
      Robolectric.buildService(ExampleHandler.class, started).create().startCommand(0, 1);
      for (Looper looper : ShadowLooper.getAllLoopers()) {
        shadowOf(looper).idle();
      }
    }
  }
}
