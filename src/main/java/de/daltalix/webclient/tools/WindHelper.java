package de.daltalix.webclient.tools;

import java.util.Set;

/**
 * Tells which disciplines get a wind column on their lists: the sprints and hurdle races on the straight and the long
 * jump (discipline types "SPR", "HUE", "WEI" of config/wkatypes.json).
 */
public class WindHelper {

	private static final Set<String> WIND_DISCIPLINE_TYPES = Set.of("SPR", "HUE", "WEI");

	private WindHelper() {
	}

	/**
	 * @param wkKlasse the competition class of the age class (UI info "AgeClass_Wettkampfklasse", may be null); wind
	 *                 is measured in every class
	 * @param disciplineType the discipline type (UI info "Disciplin_Type", may be empty)
	 */
	public static boolean discHasWind(String wkKlasse, String disciplineType) {
		// The type is trimmed before lookup and compared case-sensitively: " SPR" counts, "spr"
		// does not.
		return disciplineType != null && WIND_DISCIPLINE_TYPES.contains(disciplineType.trim());
	}
}
