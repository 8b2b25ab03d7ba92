package com.amazon.insights;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the client's A/B-test client: answers from {@link InsightsBackend#allocations}.
 */
public class ABTestClient {

	public InsightsHandler<VariationSet> getVariations(String... projectNames) {
		Map<String, Variation> variations = new HashMap<>();
		for (String projectName : projectNames) {
			Map<String, String> variables = InsightsBackend.allocations.get(projectName);
			variations.put(projectName, new Variation(variables == null ? new HashMap<String, String>() : new HashMap<>(variables)));
		}
		return new InsightsHandler<>(new VariationSet(variations));
	}
}
