package com.amazon.insights;

/**
 * Replacement for the client's credentials: the application key and the private key.
 */
public class InsightsCredentials {

	final String applicationKey;
	final String privateKey;

	InsightsCredentials(String applicationKey, String privateKey) {
		this.applicationKey = applicationKey;
		this.privateKey = privateKey;
	}
}
