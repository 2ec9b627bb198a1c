package de.daltalix.webclient.mappings;

/**
 * Display names of the portal sports (meta data "sportartId").
 */
public class Sportart {

	private Sportart() {
	}

	/**
	 * The name of the sport, e.g. "Leichtathletik" for "LEA"; an unknown id is returned as it is.
	 */
	public static String map(String sportartId) {
		// A null id gives the empty text, not null. The match is exact and case-sensitive, so
		// "lea" is returned unchanged.
		if (sportartId == null) {
			return "";
		}
		switch (sportartId) {
		case "LEA":
			return "Leichtathletik";
		case "SWI":
			return "Schwimmen";
		case "GET":
			return "Gerätturnen";
		default:
			return sportartId;
		}
	}
}
