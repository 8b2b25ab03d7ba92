package com.amazon.insights;

import android.content.Context;

/**
 * Replacement for the analytics and A/B-test client, which is not to be had here; it works against
 * {@link InsightsBackend}.
 */
public class AmazonInsights {

	private final EventClient eventClient = new EventClient();
	private final ABTestClient abTestClient = new ABTestClient();

	private AmazonInsights() {}

	public static InsightsCredentials newCredentials(String applicationKey, String privateKey) {
		return new InsightsCredentials(applicationKey, privateKey);
	}

	/**
	 * Ignores both arguments; the real client uses them to reach the service.
	 */
	public static AmazonInsights newInstance(InsightsCredentials credentials, Context context) {
		return new AmazonInsights();
	}

	public EventClient getEventClient() {
		return eventClient;
	}

	public ABTestClient getABTestClient() {
		return abTestClient;
	}
}
