package com.amazon.insights;

import java.util.Map;

/**
 * Replacement for the client's variation: the values allocated to one project's variables.
 */
public class Variation {

	private final Map<String, String> variables;

	Variation(Map<String, String> variables) {
		this.variables = variables;
	}

	public String getVariableAsString(String variableName, String defaultValue) {
		String value = variables.get(variableName);
		return value == null ? defaultValue : value;
	}
}
