/*
 * Holds an immutable pair of counts, teams and starters, that is set once in the constructor.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class DiscParticipantInfo {

    @Schema(required = true)
	private int noOfTeams;

    @Schema(required = true)
	private int noOfStarters;
	
	public DiscParticipantInfo(int noOfTeams, int noOfStarters) {
		this.noOfTeams = noOfTeams;
		this.noOfStarters = noOfStarters;
	}

	public int getNoOfTeams() {
		return noOfTeams;
	}

	public int getNoOfStarters() {
		return noOfStarters;
	}
	
	
}
