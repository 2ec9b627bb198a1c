/*
 * Discipline-group data is copied from a DisciplineGroupType and then filled with Discipline
 * entries through addDiscipline. The participant constraints come from the first source discipline
 * only. Print state and missing results are derived from the held disciplines on each call.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplineGroupType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Structure holding information about one discipline-group
 *
 */
public class DisciplineExtGroup extends DisciplineGroupData {

    @Schema(required = true)
	private List<Discipline> disciplines = new ArrayList<>();

	/**
	 * The source disciplines are not copied in. The loop runs once to take the first discipline's
	 * constraints, and an empty source leaves the constraints null.
	 */
	public DisciplineExtGroup(DisciplineGroupType copyFrom) {
		super(copyFrom, copyFrom.getDisciplineGroupID());
		for (DisciplinType disc:copyFrom.getDisciplines()) {
			setParticipantConstraints(disc.getTeamParticipantsConstraints());
			break;
		}
	}

	/**
	 * The package-private no-arg constructor leaves the id at 0 and the constraints null.
	 */
	DisciplineExtGroup() {
	}

	public List<Discipline> getDisciplines() {
		return disciplines;
	}

	public void addDiscipline(Discipline discipline) {
		disciplines.add(discipline);
	}
	
	/**
	 * This returns the print state shared by the disciplines, or null for an empty list. It also
	 * returns null once a later state differs, for example A, A gives A but A, B gives null. A
	 * leading null state is passed over, so null, A gives A.
	 */
	public PrintState getPrintState() {
		PrintState result = null;
		for (Discipline disc:getDisciplines()) {
			if (result == null) {
				result = disc.getPrintState();
			}
			else {
				if (!result.equals(disc.getPrintState())) {
					return null;
				}
			}
		}
		return result;
	}

	/**
	 * This returns true as soon as one discipline reports missing results, and false for an empty
	 * group.
	 */
	@Schema(required = true)
	public boolean isMissingResults() {
		for (LightDiscipline disc : getDisciplines()) {
			if (disc.hasMissingResults()) {
				return true;
			}
		}
		return false;
	}
	
}
