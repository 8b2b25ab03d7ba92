/*
 * Forwards each received broadcast to an ADMMessageHandlerBase subclass by starting that class as
 * a service with a copy of the intent, which then dispatches on its action.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver
{
  /**
   * Fixed at construction, this class is the service every forwarded intent is started against.
   */
  private final Class<? extends ADMMessageHandlerBase> messageHandlerClass;

  public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> messageHandlerClass)
  {
    this.messageHandlerClass = messageHandlerClass;
  }

  public void onReceive(Context context, Intent intent)
  {
    // The handler gets the received intent's action and extras.
    context.startService(new Intent(intent).setClass(context, messageHandlerClass));
  }
}
