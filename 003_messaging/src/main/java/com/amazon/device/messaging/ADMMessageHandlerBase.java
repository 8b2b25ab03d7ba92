package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base class that receives the ADM SDK callbacks for registration
 * and message reception.
 */
public abstract class ADMMessageHandlerBase extends IntentService
{
  private static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
  private static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

  public ADMMessageHandlerBase(String name)
  {
    // IntentService uses this name for its worker thread.
    super(name);
  }

  /**
   * Runs on that worker thread, handling queued intents one at a time.
   * Final, so subclasses cannot replace intent handling and receive work only through the four
   * abstract callbacks.
   */
  protected final void onHandleIntent(Intent intent)
  {
    String action = intent.getAction();
    if (ACTION_RECEIVE.equals(action))
    {
      onMessage(intent);
    }
    else if (ACTION_REGISTRATION.equals(action))
    {
      if (intent.hasExtra("error"))
      {
        onRegistrationError(intent.getStringExtra("error"));
      }
      else if (intent.hasExtra("unregistered"))
      {
        onUnregistered(intent.getStringExtra("unregistered"));
      }
      else
      {
        onRegistered(intent.getStringExtra("registration_id"));
      }
    }
  }

  /**
   * Callback triggered when a new message arrives.
   * @param intent The {@link android.content.Intent Intent} object carrying the message.
   */
  protected abstract void onMessage(Intent intent);

  protected abstract void onRegistered(String newRegistrationId);

  protected abstract void onRegistrationError(String error);

  protected abstract void onUnregistered(String registrationId);
}
