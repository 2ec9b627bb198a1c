/*
 * Ties a versioned participant to a discipline id and an optional color index.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.VersionedParticipantsType;

import io.swagger.v3.oas.annotations.media.Schema;

public class DisciplineParticipant {

    @Schema(required = true)
	private VersionedParticipantsType participant;

    @Schema(required = true)
	private int discId;

	private Integer ageClassColorIndex;
	
	/**
	 * A null discId throws NullPointerException here when it is unboxed into the int field.
	 */
	public DisciplineParticipant(VersionedParticipantsType participant, Integer discId, Integer ageClassColorIndex) {
		this.participant = participant;
		this.discId = discId;
		this.ageClassColorIndex = ageClassColorIndex;
	}

	public VersionedParticipantsType getParticipant() {
		return participant;
	}

	/**
	 * This value is boxed from the int field, so it is never null.
	 */
	public Integer getDiscId() {
		return discId;
	}

	public Integer getAgeClassColorIndex() {
		return ageClassColorIndex;
	}
	
	
}
