/*
 * Pairs a discipline place with its schedule items, starting with an empty list.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinePlaceLightType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

public class EnhancedDisciplinePlaceScheduleType {

    @Schema(required = true)
	private DisciplinePlaceLightType disciplinePlace;

    /**
     * There is no setter, so callers add items through the list returned by getScheduleItems.
     */
    @Schema(required = true)
	private List<EnhancedScheduleItemType> scheduleItems = new ArrayList<>();
	
	/**
	 * The place is stored as given and can be null, since the constructor does not check it.
	 */
	public EnhancedDisciplinePlaceScheduleType(DisciplinePlaceLightType disciplinePlace) {
		this.disciplinePlace = disciplinePlace;
	}

	public List<EnhancedScheduleItemType> getScheduleItems() {
		return scheduleItems;
	}

	public DisciplinePlaceLightType getDisciplinePlace() {
		return disciplinePlace;
	}
	
	
}
