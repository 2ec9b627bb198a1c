package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A starter of a heat: an athlete, or a team (with the index of its sub team for relays).
 */
public class Starter {

	/**
	 * Primitive field: if the request leaves it out, it keeps the default 0.
	 */
	@Schema(required = true)
	private int athleteOrTeamId;

	private Integer subTeamIndex;

	Starter() {
	}

	public int getAthleteOrTeamId() {
		return athleteOrTeamId;
	}

	public Integer getSubTeamIndex() {
		return subTeamIndex;
	}

}
