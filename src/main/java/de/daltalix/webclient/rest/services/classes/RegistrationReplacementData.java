package de.daltalix.webclient.rest.services.classes;

/**
 * Replacement of the athlete on a lane: the old discipline's athlete is removed, the new participant is
 * registered for the new discipline (each part optional).
 */
public class RegistrationReplacementData {

	/**
	 * Each id may be null to skip that part. There are no setters, so values come only from
	 * deserialization.
	 */
	private Integer oldDisciplineId;

	private Integer newDisciplineId;

	private Integer newParticipantId;

	RegistrationReplacementData() {
	}

	public Integer getOldDisciplineId() {
		return oldDisciplineId;
	}

	public Integer getNewDisciplineId() {
		return newDisciplineId;
	}

	public Integer getNewParticipantId() {
		return newParticipantId;
	}

}
