/*
 * Display data for a squad in the schedule: a competition color index, plus an optional shade,
 * order index and name. The two name methods build labels from the order index and the name. Both
 * return null until an order index has been set.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class ScheduleSquadInfo {
	@Schema(required=true)
	private Integer wkColorIndex;
	private Integer squadShadeIndex;
	private Integer squadOrderIndex;
	private String squadName;
	
	public ScheduleSquadInfo(Integer wkIndex) {
		super();
		this.wkColorIndex = wkIndex;
	}
	public Integer getWkColorIndex() {
		return wkColorIndex;
	}
	public Integer getSquadShadeIndex() {
		return squadShadeIndex;
	}
	public void setSquadShadeIndex(Integer squadIndex) {
		this.squadShadeIndex = squadIndex;
	}
	public String getSquadName() {
		return squadName;
	}
	
	/**
	 * With order index 3, a null name gives "3" and the name "A" gives "A (3)"; a name with no
	 * order index still yields null.
	 */
	public String getFullSquadName() {
		if (squadOrderIndex == null) {
			return null;
		} else if (squadName == null) {
			return String.valueOf(squadOrderIndex);			
		} else {
			return this.squadName + " (" + this.squadOrderIndex + ")";
		}
	}
	
	/**
	 * Works like getFullSquadName but drops the parenthesised order index, so order index 3 with
	 * the name "A" gives "A".
	 */
	public String getShortSquadName() {
		if (squadOrderIndex == null) {
			return null;
		} else if (squadName == null) {
			return String.valueOf(squadOrderIndex);			
		} else {
			return this.squadName;
		}
	}
	
	public void setSquadName(String squadName) {
		this.squadName = squadName;
	}
	public Integer getSquadOrderIndex() {
		return squadOrderIndex;
	}
	public void setSquadOrderIndex(Integer squadOrderIndex) {
		this.squadOrderIndex = squadOrderIndex;
	}
	
}
