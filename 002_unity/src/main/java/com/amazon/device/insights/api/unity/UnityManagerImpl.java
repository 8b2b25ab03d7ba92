/*
 * Finds Unity's UnityPlayer class by reflection on the first getInstance call and caches its
 * currentActivity field and UnitySendMessage method in static fields. getUnityActivity and
 * sendMessage then use those cached members. If the lookup fails, the instance is still created:
 * getUnityActivity falls back to the public static _activity, and sendMessage only logs.
 */
package com.amazon.device.insights.api.unity;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityManagerImpl implements UnityManager {

	private static final String LOG_TAG = "AmazonInsights";

	// Unity API
	private static Class<?> _unityPlayerClass = null;
	private static Method _unitySendMessageMethod = null;
	private static Field _unityPlayerActivityField = null;

	protected static UnityManager _instance = null;
	/**
	 * Public so callers can supply an activity when Unity's currentActivity cannot be read.
	 */
	public static Activity _activity = null;

	private static final String DEFAULT_GAME_OBJECT = "AmazonInsightsManager";

	public static UnityManager getInstance() {

		if( _instance == null ) {
			try {

				// Resolving these by name lets the code run without the Unity player classes
				// present; any failure leaves the later members null.
				_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
				_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
				_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", new Class[] { String.class, String.class, String.class } );

			} catch( ClassNotFoundException e ) {
				Log.i( LOG_TAG, "could not find UnityPlayer class: " + e.getMessage() );
			} catch( NoSuchFieldException e ) {
				Log.i( LOG_TAG, "could not find currentActivity field: " + e.getMessage() );
			} catch( Exception e ) {
				Log.i( LOG_TAG, "unkown exception occurred locating getActivity(): " + e.getMessage() );
			}

			// Created even after a failed lookup, so the reflection is never retried.
			_instance = new UnityManagerImpl();
		}

		return _instance;
	}

	public Activity getUnityActivity() {
		if( _unityPlayerActivityField != null ) {
			try {
				// Get activity from default instance of UnityPlayer
				return (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
			} catch( Exception e ) {
				Log.i( LOG_TAG, "error getting currentActivity: " + e.getMessage() );
			}
		}

		return _activity;
	}

	@Override
	public void sendMessage(String functionName, String var) {
		// Sends to the fixed default game object rather than one the caller picks.
		sendMessage(DEFAULT_GAME_OBJECT, functionName, var);
	}

	@Override
	public void sendMessage(String gameObject, String functionName, String var) {
		if( _unitySendMessageMethod != null) {
			try {
				// The null receiver means UnitySendMessage is called as a static method.
				_unitySendMessageMethod.invoke(null, gameObject, functionName, var);
			} catch (IllegalArgumentException e) {
				Log.i( LOG_TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			} catch (IllegalAccessException e) {
				Log.i( LOG_TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			} catch (InvocationTargetException e) {
				Log.i( LOG_TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
		} else {
			Log.i( LOG_TAG, "Unable to SendMessage: " + gameObject + ", " + functionName + ", " + var );
		}
	}

}
