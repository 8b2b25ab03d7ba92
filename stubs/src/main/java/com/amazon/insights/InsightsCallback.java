package com.amazon.insights;

/**
 * Replacement for the client's callback: receives the answer to a request.
 */
public interface InsightsCallback<T> {

	public void onComplete(T result);
}
