package com.amazon.insights;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the client's event client: recorded events wait in a queue until submitted.
 */
public class EventClient {

	private final List<Event> queue = new ArrayList<>();

	public Event createEvent(String eventType) {
		return new Event(eventType);
	}

	public synchronized void recordEvent(Event event) {
		queue.add(event);
	}

	/**
	 * Delivers every queued event, in order, to {@link InsightsBackend}, and empties the queue.
	 */
	public synchronized void submitEvents() {
		// The real client sends these over the network instead.
		InsightsBackend.deliveredEvents.addAll(queue);
		queue.clear();
	}
}
