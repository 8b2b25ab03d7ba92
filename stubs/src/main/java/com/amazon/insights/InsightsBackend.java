package com.amazon.insights;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the analytics and A/B-test service's receiving end, which is not part of this
 * project: submitted events land in {@link #deliveredEvents}, and variations are answered from
 * {@link #allocations} (project, then variable, to value), which starts empty.
 */
public final class InsightsBackend {

	public static final List<Event> deliveredEvents = new ArrayList<>();

	public static final Map<String, Map<String, String>> allocations = new HashMap<>();

	private InsightsBackend() {}
}
