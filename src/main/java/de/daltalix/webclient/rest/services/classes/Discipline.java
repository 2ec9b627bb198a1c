/*
 * Extends LightDiscipline with an optional schedule item.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinType;

public class Discipline extends LightDiscipline {

    /**
     * This field stays null until setScheduleItem is called, so readers must allow for a missing
     * schedule.
     */
    private OrderedScheduleItem scheduleItem = null;
	
	public Discipline(DisciplinType discipline, int noOfTeams, int noOfStarters) {
		super(discipline, noOfTeams, noOfStarters);
	}

	public OrderedScheduleItem getScheduleItem() {
		return scheduleItem;
	}

	public void setScheduleItem(OrderedScheduleItem orderedScheduleItem) {
		this.scheduleItem = orderedScheduleItem;
	}

}
