package com.amazon.insights;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the client's A/B-test client: answers from {@link InsightsBackend#allocations}.
 */
public class ABTestClient {

	/**
	 * Reads the static table; the real client fetches allocations over the network.
	 */
	public InsightsHandler<VariationSet> getVariations(String... projectNames) {
		Map<String, Variation> variations = new HashMap<>();
		for (String projectName : projectNames) {
			Map<String, String> variables = InsightsBackend.allocations.getOrDefault(projectName, Collections.emptyMap());
			// A copy: a later change to the table does not change an answer already given.
			variations.put(projectName, new Variation(new HashMap<>(variables)));
		}
		return new InsightsHandler<>(new VariationSet(variations));
	}
}
