package de.daltalix.webclient.tools;

import de.daltalix.webclient.rest.services.data.results.WKATypesConfig;

public class WKANamingTool {

	private WKANamingTool() {
	}

	/**
	 * Name of the index-th place (1-based) of a place type, e.g. "Laufbahn 1". The name of the type is shared by all
	 * sports of the type, so the sport does not change the name.
	 */
	public static String getWKAName(WKATypesConfig.WKATypeConfig wkaType, String sportartId, int index) {
		String name = wkaType.getName();
		// A blank name falls back to the id, e.g. "SPR 1". sportartId does not affect the result.
		if (name == null || name.isBlank()) {
			name = wkaType.getId();
		}
		return name + " " + index;
	}
}
