package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver
{
  /**
   * The bound limits the handler to ADMMessageHandlerBase subclasses at compile time.
   */
  public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> messageHandlerClass)
  {
  }

  public void onReceive(Context context, Intent intent)
  {
  }
}
