/*
 * Connects a Unity game to the Amazon Insights analytics and A/B testing library through one
 * lazily created shared instance. init must succeed first, which needs a Unity activity from
 * UnityManagerImpl; until then every call only logs an error. A/B lookups run asynchronously, and
 * their result goes back to a named Unity game object and method through the same UnityManager.
 */
package com.amazon.device.insights.api.unity;

import android.util.Log;

import com.amazon.insights.AmazonInsights;
import com.amazon.insights.InsightsCallback;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;

import org.apache.http.message.BasicNameValuePair;

public class InsightsClient implements InsightsClientProxy {

	private static InsightsClient instance;
	private static final String LOG_TAG = "InsightsClient";
	UnityManager unityManager;

	AmazonInsights insightsInstance = null;
	/**
	 * Not synchronized; the first caller creates the single shared instance.
	 */
	public static InsightsClient getInstance() {
		if( instance == null ) {
			instance = new InsightsClient();
		}

		return instance;
	}

	/**
	 * Once an instance exists, later calls are ignored, so new keys are never applied; if Unity
	 * offers no activity, the client stays uninitialized.
	 */
	public void init( String applicationKey, String privateKey ) {

		// initialize AmazonInsights
		if( insightsInstance != null ) {
			Log.d(LOG_TAG, "Amazon Insights is already initialized");
		} else {
			unityManager = UnityManagerImpl.getInstance();
			if( unityManager != null && unityManager.getUnityActivity() != null ) {
				insightsInstance = AmazonInsights.newInstance( AmazonInsights.newCredentials( applicationKey, privateKey ), unityManager.getUnityActivity().getApplicationContext() );
			} else {
				Log.d(LOG_TAG, "Amazon Insights cannot initialize without Unity");
			}
		}

	}

    public void recordEvent( String eventName ) {
        if( insightsInstance == null ) {
            LogUninitializedError();
        } else {
            // Creating and recording an event only queues it locally; it is not sent until
            // submitEvents runs.
            insightsInstance.getEventClient().recordEvent( insightsInstance.getEventClient().createEvent( eventName ) );
        }
    }

	public void submitEvents() {
        if( insightsInstance == null ) {
            LogUninitializedError();
        } else {
            insightsInstance.getEventClient().submitEvents();
        }
	}

	public void abTestVariation(final String callbackGameObject, final String callbackMethod, final String projectTitle, final String variableName, final String defaultValue) {

		if( insightsInstance == null ) {
			LogUninitializedError();
		} else {
			// The callback runs after the lookup finishes, so this method returns before Unity
			// receives any value.
			insightsInstance.getABTestClient().getVariations( new String[] { projectTitle } ).setCallback( new InsightsCallback<VariationSet>() {

				@Override
				public void onComplete(VariationSet variationSet) {
					Variation variation = variationSet.getVariation( projectTitle );
					String value = variation.getVariableAsString( variableName, defaultValue );
					// toString yields "name=value", so for variable "color" with value "red" Unity
					// gets "5=colorred"; the length prefix lets the receiver split the name from
					// the value even when either contains '='.
					BasicNameValuePair keyValuePair = new BasicNameValuePair( String.valueOf(variableName.length() ), variableName + value );
					unityManager.sendMessage(callbackGameObject, callbackMethod, keyValuePair.toString() );
				}

			} );

		}
	}

	@Override
	public char callbackDelimiter() {

		// Matches the separator that BasicNameValuePair.toString puts between name and value in
		// abTestVariation's message.
		return '=';
	}

    /**
     * True only after init has created the Insights instance.
     */
    public boolean isReady() {

        if ( insightsInstance != null) {
            return true;
        } else {
            return false;
        }
    }

    public void release() {

    }

    private void LogUninitializedError() {

        Log.d(LOG_TAG, "Amazon Insights must be initialized before use.");
    }
}
