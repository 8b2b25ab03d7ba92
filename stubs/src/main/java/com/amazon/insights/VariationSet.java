package com.amazon.insights;

import java.util.Map;

/**
 * Replacement for the client's answer to a variations request: one variation per project asked.
 */
public class VariationSet {

	private final Map<String, Variation> variations;

	VariationSet(Map<String, Variation> variations) {
		this.variations = variations;
	}

	public Variation getVariation(String projectName) {
		return variations.get(projectName);
	}
}
