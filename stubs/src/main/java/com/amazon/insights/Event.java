package com.amazon.insights;

/**
 * Replacement for the client's event: a named event.
 */
public class Event {

	private final String eventType;

	Event(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}
}
