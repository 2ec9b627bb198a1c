package de.daltalix.webclient.tools;

import de.daltalix.daltalix.junior.DisciplinePlaceLightType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;

import java.math.BigInteger;
import java.util.List;

/**
 * Lane counting for start lists.
 */
public class LaneHelper {

	private LaneHelper() {
	}

	/**
	 * Returns the highest lane number: the larger of the given number and the highest available lane of the places.
	 */
	public static int getMaxLane(int maxLane, List<PlaceOfDisciplineType> places) {
		int result = maxLane;
		// Null places leave the given number unchanged, as does an empty list.
		if (places == null) {
			return result;
		}
		for (PlaceOfDisciplineType place : places) {
			// Places without a discipline place and null lanes are skipped.
			DisciplinePlaceLightType disciplinePlace = place.getPlace();
			if (disciplinePlace == null) {
				continue;
			}
			for (BigInteger lane : disciplinePlace.getAvailableLanes()) {
				if (lane != null && lane.intValue() > result) {
					result = lane.intValue();
				}
			}
		}
		return result;
	}
}
