/*
 * Pairs a squad schedule item with an optional first default discipline id. Both values are set
 * once in the constructor and are only read afterwards; the id is an Integer and may be null.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.SquadScheduleItemType;

import io.swagger.v3.oas.annotations.media.Schema;

public class EnhancedSquadScheduleItemType {
	@Schema(required=true)
	private SquadScheduleItemType squadScheduleItem;
	private Integer firstDefaultDiscId;

	public EnhancedSquadScheduleItemType(SquadScheduleItemType squadScheduleItem,
			Integer firstDefaultDiscId) {
		super();
		this.squadScheduleItem = squadScheduleItem;
		this.firstDefaultDiscId = firstDefaultDiscId;
	}
	
	public SquadScheduleItemType getSquadScheduleItem() {
		return squadScheduleItem;
	}

	public Integer getFirstDefaultDiscId() {
		return firstDefaultDiscId;
	}

}
