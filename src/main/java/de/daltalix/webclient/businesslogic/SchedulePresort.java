package de.daltalix.webclient.businesslogic;

import de.daltalix.webclient.businesslogic.CompetitionImportLogic.ImportedDiscipline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order of the imported disciplines in a default schedule.
 */
public class SchedulePresort {

	private SchedulePresort() {
	}

	/**
	 * Swimming: the races of one discipline type follow each other, competition after competition, as in a swimming
	 * meet ("WK II 50 m Brust", "WK III 50 m Brust", …). The discipline types come in the order in which they first
	 * appear when the disciplines are ordered by their position in their competition, then by competition (in import
	 * order); within a type the races go by competition, then by position.
	 *
	 * @return the discipline ids in schedule order
	 */
	public static Iterable<Integer> sortDiscForSWISchedule(List<ImportedDiscipline> disciplines) {
		Map<Long, Integer> competitionOrder = new HashMap<>();
		for (ImportedDiscipline disc : disciplines) {
			// putIfAbsent keeps the first index, so competitions are numbered in input order; e.g.
			// ids 30, 10, 30, 20 become 30→0, 10→1, 20→2.
			competitionOrder.putIfAbsent(disc.getWkExtCSid(), competitionOrder.size());
		}
		Comparator<ImportedDiscipline> byPosition = Comparator
				.comparing(ImportedDiscipline::getSortWkIndex, Comparator.nullsLast(Comparator.naturalOrder()));
		Comparator<ImportedDiscipline> byCompetition = Comparator
				.comparing(disc -> competitionOrder.get(disc.getWkExtCSid()));

		List<ImportedDiscipline> byPositionFirst = new ArrayList<>(disciplines);
		// List sort is stable, so ties keep the input order.
		byPositionFirst.sort(byPosition.thenComparing(byCompetition));

		Map<String, List<ImportedDiscipline>> types = new LinkedHashMap<>();
		for (ImportedDiscipline disc : byPositionFirst) {
			// String.valueOf groups a null type under "null" instead of failing; the LinkedHashMap
			// keeps the order of first appearance.
			types.computeIfAbsent(String.valueOf(disc.getDisciplineType()), t -> new ArrayList<>()).add(disc);
		}

		List<Integer> result = new ArrayList<>();
		for (List<ImportedDiscipline> discsOfType : types.values()) {
			// Example: A1 Brust, A2 Freistil, B1 Freistil, B2 Brust give the types Brust, Freistil
			// and the schedule A1, B2, A2, B1.
			discsOfType.sort(byCompetition.thenComparing(byPosition));
			for (ImportedDiscipline disc : discsOfType) {
				result.add(disc.getId());
			}
		}
		return result;
	}
}
