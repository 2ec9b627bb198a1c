/*
 * Groups the discipline places of one schedule item under that item's id. The place list starts
 * empty and its getter returns the stored list itself, so callers add places to it directly.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

public class EnhancedScheduleItemType {
	@Schema(required=true)
	private Integer scheduleItemId;
	@Schema(required=true)
	private List<EnhancedPlaceOfDisciplineType> disciplinePlaces = new ArrayList<>();
	
	public EnhancedScheduleItemType(Integer scheduleItemId) {
		super();
		this.scheduleItemId = scheduleItemId;
	}

	public List<EnhancedPlaceOfDisciplineType> getDisciplinePlaces() {
		return disciplinePlaces;
	}

	public Integer getScheduleItemId() {
		return scheduleItemId;
	}
}
