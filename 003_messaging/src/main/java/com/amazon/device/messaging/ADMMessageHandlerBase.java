package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base class that receives the ADM SDK callbacks for registration
 * and message reception.
 */
public class ADMMessageHandlerBase extends IntentService
{
  public ADMMessageHandlerBase(String name)
  {
    // IntentService uses this name for its worker thread.
    super(name);
  }

  /**
   * Runs on that worker thread, handling queued intents one at a time.
   */
  protected void onHandleIntent(Intent intent)
  {
  }

  /**
   * Callback triggered when a new message arrives.
   * @param intent The {@link android.content.Intent Intent} object carrying the message.
   */
  protected void onMessage(Intent intent)
  {
  }

  protected void onRegistered(String newRegistrationId)
  {
  }

  protected void onRegistrationError(String error)
  {
  }

  protected void onUnregistered(String registrationId)
  {
  }
}
