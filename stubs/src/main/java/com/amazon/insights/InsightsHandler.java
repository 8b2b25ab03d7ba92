package com.amazon.insights;

/**
 * Replacement for the client's pending answer: the answer is ready at once, and goes to the
 * callback as soon as one is set.
 */
public class InsightsHandler<T> {

	private final T result;

	InsightsHandler(T result) {
		this.result = result;
	}

	public void setCallback(InsightsCallback<T> callback) {
		// Calls back at once; the real client waits for the service.
		callback.onComplete(result);
	}
}
