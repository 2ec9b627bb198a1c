/*
 * Sorts heats, held as Properties maps, by place type, index within that type, the discipline's
 * start-list flag and number, start time, then heat number. Each key is compared only when all
 * earlier keys tie. A second overload orders DisciplinePlaceInfoDataType objects through a static
 * comparator chain that handles nulls.
 */
package de.daltalix.webclient.documents.tools;

import de.daltalix.daltalix.junior.DisciplinePlaceInfoDataType;

import java.util.Comparator;
import java.util.Date;
import java.util.Properties;

public class DiscPlaceSorter implements Comparator<Properties> {

	private static final Comparator<DisciplinePlaceInfoDataType> PLACE_ORDER = Comparator
			.comparing(DisciplinePlaceInfoDataType::getTypeId, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(DisciplinePlaceInfoDataType::getIndexInType, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(DisciplinePlaceInfoDataType::getName, Comparator.nullsLast(Comparator.naturalOrder()));

	@Override
	public int compare(Properties heat1, Properties heat2) {
		// Keys are read by cast, so a missing key or a value of another type raises a
		// NullPointerException or ClassCastException, unlike PLACE_ORDER.
		int comp = ((String) heat1.get("placeType")).compareTo((String) heat2.get("placeType"));
		if (comp == 0) {
			comp = ((Integer) heat1.get("placeTypeIndex")).compareTo((Integer) heat2.get("placeTypeIndex"));
			if (comp == 0) {
				Properties discOfHeat1 = (Properties) heat1.get("discipline");
				Properties discOfHeat2 = (Properties) heat2.get("discipline");

				// Boolean ordering puts false before true, so heats whose discipline has no start
				// list sort first.
				comp = ((Boolean) discOfHeat1.get("startList")).compareTo((Boolean) discOfHeat2.get("startList"));
				if (comp == 0) {
					comp = ((Integer) discOfHeat1.get("startListNo")).compareTo((Integer) discOfHeat2.get("startListNo"));
					if (comp == 0) {
						comp = ((Date) heat1.get("startTime")).compareTo((Date) heat2.get("startTime"));
						if (comp == 0) {
							comp = ((Integer) heat1.get("laufnr")).compareTo((Integer) heat2.get("laufnr"));
						}
					}
				}
			}
		}
		return comp;
	}

	/**
	 * Orders discipline places like their heats: by place type, then index in the type, then name (missing values
	 * last).
	 */
	public int compare(DisciplinePlaceInfoDataType place1, DisciplinePlaceInfoDataType place2) {
		return PLACE_ORDER.compare(place1, place2);
	}
}
