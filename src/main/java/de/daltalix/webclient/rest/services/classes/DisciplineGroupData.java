/*
 * Extends the group info type with a group id and participant constraints.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplineGroupInfoDataType;
import de.daltalix.daltalix.junior.IntegerConstraints;

import io.swagger.v3.oas.annotations.media.Schema;

public class DisciplineGroupData extends DisciplineGroupInfoDataType {

    @Schema(required = true)
	private int disciplineGroupID;

	/**
	 * This field stays null until setParticipantConstraints is called, for example when the source
	 * group has no disciplines.
	 */
	private IntegerConstraints participantConstraints;
	
	/**
	 * From the source, only the start-recommended flag is copied; its other inherited fields keep
	 * their defaults.
	 */
	public DisciplineGroupData(DisciplineGroupInfoDataType copyFrom, int id) {
		setStartRecommended(copyFrom.isStartRecommended());
		disciplineGroupID = id;
	}

	DisciplineGroupData() {
	}

	public IntegerConstraints getParticipantConstraints() {
		return participantConstraints;
	}

	public void setParticipantConstraints(IntegerConstraints participantContraints) {
		this.participantConstraints = participantContraints;
	}

	public int getDisciplineGroupID() {
		return disciplineGroupID;
	}
	
}
