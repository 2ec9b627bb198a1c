package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration matrix of a team: the columns are the disciplines of the discipline groups (in order), the rows
 * the athletes with one registration per column.
 */
public class RegistrationMatrix {

	/**
	 * Both lists start empty, so a getter returns null only after setParticipants(null).
	 */
	@Schema(required = true)
	private List<RegisteredParticipant> participants = new ArrayList<>();

	@Schema(required = true)
	private List<TeamRegistrationDisciplineGroup> disciplineGroups = new ArrayList<>();

	public List<RegisteredParticipant> getParticipants() {
		return participants;
	}

	/**
	 * Stores the list as given, not a copy.
	 */
	public void setParticipants(List<RegisteredParticipant> participants) {
		this.participants = participants;
	}

	public List<TeamRegistrationDisciplineGroup> getDisciplineGroups() {
		return disciplineGroups;
	}

	/**
	 * Groups become columns in the order they are added.
	 */
	public void addDisciplineGroup(TeamRegistrationDisciplineGroup disciplineGroup) {
		disciplineGroups.add(disciplineGroup);
	}

}
