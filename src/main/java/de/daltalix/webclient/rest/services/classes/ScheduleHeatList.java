/*
 * Names a schedule item by id together with an optional list of heat numbers. The no-argument
 * constructor and the setters let Jackson bind it from JSON, as ScheduleHeatListRestObject does.
 * heats stays null unless it is set.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class ScheduleHeatList {
	@Schema(required=true)
	private Integer scheId;
	private List<Integer> heats;
	
	public ScheduleHeatList() {
		super();
	}

	public ScheduleHeatList(Integer scheduleItemId) {
		super();
		this.scheId = scheduleItemId;
		this.heats = null;
	}

	public Integer getScheId() {
		return scheId;
	}

	public void setScheId(Integer scheduleItemId) {
		this.scheId = scheduleItemId;
	}

	public List<Integer> getHeats() {
		return heats;
	}

	public void setHeats(List<Integer> heats) {
		this.heats = heats;
	}
	
}
