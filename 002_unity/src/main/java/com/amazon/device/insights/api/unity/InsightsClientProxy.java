/*
 * Operations a Unity-facing Insights bridge offers: setup, event recording and submission,
 * asynchronous variation lookup answered through a named game object callback.
 */
package com.amazon.device.insights.api.unity;

public interface InsightsClientProxy {

	public void init(String appKey, String privateKey);

	public void recordEvent(String eventName);

	public void submitEvents();

	public void abTestVariation(String callbackGameObject, String callbackMethod, String variationSetKey, String variableKey, String defaultValue);

	public char callbackDelimiter();

    public boolean isReady();

    public void release();

}
