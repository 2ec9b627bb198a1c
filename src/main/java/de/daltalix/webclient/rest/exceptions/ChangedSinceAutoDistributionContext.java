/*
 * Collects discipline names with their schedule ids for an exception context and exposes them as a
 * list sorted by discipline name. Ids are grouped per name in sets, and getDisciplines builds
 * fresh entries from that map on every call.
 */
package de.daltalix.webclient.rest.exceptions;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ChangedSinceAutoDistributionContext implements APJExceptionContext {

	public static class DisciplineWithSchedule implements Comparable<DisciplineWithSchedule> {

		@Schema(required = true)
		private String disciplineName;

		@Schema(required = true)
		private List<Integer> scheduleIds;

		public DisciplineWithSchedule(String disciplineName, List<Integer> scheduleIds) {
			this.disciplineName = disciplineName;
			this.scheduleIds = scheduleIds;
		}

		public String getDisciplineName() {
			return disciplineName;
		}

		public List<Integer> getScheduleIds() {
			return scheduleIds;
		}

		@Override
		public int compareTo(DisciplineWithSchedule oth) {
			return getDisciplineName().compareTo(oth.getDisciplineName());
		}
	}

	private Map<String, Set<Integer>> disciplineScheduleIdMap = new HashMap<>();

	public void addDisciplineSchedule(String disciplineName, int scheduleId) {
		// Adding ("Sprint", 4) twice and ("Sprint", 7) yields one entry holding {4, 7}, since the
		// set drops the repeat.
		disciplineScheduleIdMap.computeIfAbsent(disciplineName, d -> new HashSet<>()).add(scheduleId);
	}

	@Schema(required = true)
	public List<DisciplineWithSchedule> getDisciplines() {
		List<DisciplineWithSchedule> list = new ArrayList<>(disciplineScheduleIdMap.entrySet().stream()
				.map(entry -> new DisciplineWithSchedule(entry.getKey(), new ArrayList<>(entry.getValue())))
				.collect(Collectors.toList()));

		// Sorting is required because HashMap gives no key order.
		Collections.sort(list);

		return list;
	}
}
