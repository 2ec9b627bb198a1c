package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a new schedule order: the schedule item (absent for a new one) and the ids of its places of
 * disciplines.
 */
public class ScheduleIdItem {

	private Integer scheduleItemId;

	@Schema(required = true)
	private List<Integer> disciplinePlaceMapIds;

	ScheduleIdItem() {
	}

	public Integer getScheduleItemId() {
		return scheduleItemId;
	}

	public List<Integer> getDisciplinePlaceMapIds() {
		// Created on first access so callers never get null, even when the request omitted the
		// field; the list returned is live.
		if (disciplinePlaceMapIds == null) {
			disciplinePlaceMapIds = new ArrayList<>();
		}
		return disciplinePlaceMapIds;
	}

}
