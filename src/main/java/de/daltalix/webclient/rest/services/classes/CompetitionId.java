/*
 * Wraps one competition id for request and response payloads.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class CompetitionId {

    @Schema(required = true)
	private Integer competitionId;
	
	/**
	 * This constructor is package-private and leaves the id null until a value is set.
	 */
	CompetitionId() {
	}
	
	public CompetitionId(Integer competitionId) {
		this.competitionId = competitionId;
	}

	public Integer getCompetitionId() {
		return competitionId;
	}
	
}
