/*
 * Basic schedule event with start and end time, a discipline id, an optional squad id and a list
 * of WKA ids. Two events are equal when their discipline ids match and their squad ids match, with
 * two null squad ids counting as a match. hashCode uses the same two fields, so start, end and
 * wkas play no part in set or map lookups.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class SimpleScheduleEvent {
	@Schema(required=true)
    private Date start;
    private Date end;
    @Schema(required=true)
    private int disciplineId;
    private Integer squadId;
    private List<Integer> wkas;

    public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * Creates and stores an empty list on first access, so callers can add to the returned list
	 * even when none was set.
	 */
	public List<Integer> getWkas() {
		if (wkas == null) {
			wkas = new ArrayList<>();
		}
		return wkas;
	}

	public void setWkas(List<Integer> wkas) {
		this.wkas = wkas;
	}

	public int getDisciplineId() {
		return disciplineId;
	}

	public void setDisciplineId(int disciplineId) {
		this.disciplineId = disciplineId;
	}

	public Integer getSquadId() {
		return squadId;
	}

	public void setSquadId(Integer squadId) {
		this.squadId = squadId;
	}

	@Override
    public int hashCode() {
    	// Without a squad the hash is just the discipline id; otherwise the two ids are XORed, so
    	// discipline 5 with squad 3 gives 6.
    	if (squadId == null) {
    		return getDisciplineId();
    	} else {
    		return getDisciplineId() ^ squadId.intValue();
    	}
    }
    
	@Override
    public boolean equals(Object oth) {
    	// instanceof also accepts subclasses such as ScheduleEvent, so a ScheduleEvent and a plain
    	// event with the same ids are equal.
    	if (! (oth instanceof SimpleScheduleEvent)) {
    		return false;
    	}
    	return (getDisciplineId() == ((SimpleScheduleEvent) oth).getDisciplineId()) &&
    			Objects.equals(getSquadId(), ((SimpleScheduleEvent) oth).getSquadId());
    }

}
