package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {
    protected abstract void onMessage(Intent intent);
    protected abstract void onRegistered(String string);
    protected abstract void onRegistrationError(String string);
    protected abstract void onUnregistered(String string);
    public ADMMessageHandlerBase(String string) { super((String) null); throw new RuntimeException("Stub!"); }
    /**
     * Final, so subclasses cannot replace intent handling and receive work only through the four
     * abstract callbacks.
     */
    protected final void onHandleIntent(Intent intent) { throw new RuntimeException("Stub!"); }
}
