/*
 * Discipline-group data is copied from a DisciplineGroupType and holds raw DisciplinType entries
 * added through addDiscipline.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplineGroupType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

public class DisciplineGroup extends DisciplineGroupData {

    @Schema(required = true)
	private List<DisciplinType> disciplines = new ArrayList<>();

	/**
	 * Only the first source discipline's constraints are taken, and the disciplines list itself
	 * starts empty.
	 */
	public DisciplineGroup(DisciplineGroupType copyFrom) {
		super(copyFrom, copyFrom.getDisciplineGroupID());
		for (DisciplinType disc:copyFrom.getDisciplines()) {
			setParticipantConstraints(disc.getTeamParticipantsConstraints());
			break;
		}
	}

	DisciplineGroup() {
	}

	public List<DisciplinType> getDisciplines() {
		return disciplines;
	}

	public void addDiscipline(DisciplinType discipline) {
		disciplines.add(discipline);
	}
	
}
