package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not part of this project): the game's
 * activity, and the messages sent to its game objects, kept as {gameObject, method, message}.
 */
public class UnityPlayer {

	public static Activity currentActivity;

	public static final List<String[]> sentMessages = new ArrayList<>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only records; real Unity delivers it to the game object.
		sentMessages.add(new String[] { gameObject, method, message });
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
