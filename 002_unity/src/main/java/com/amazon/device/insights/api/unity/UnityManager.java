/*
 * The bridge's view of the game: its current activity, and messages sent to a named game object or
 * to a default one.
 */
package com.amazon.device.insights.api.unity;

import android.app.Activity;

/**
 * The game's side: its activity, and messages to its game objects.
 */
public interface UnityManager {

	public Activity getUnityActivity();

	public void sendMessage(String functionName, String var);

	public void sendMessage(String gameObject, String functionName, String var);

}
