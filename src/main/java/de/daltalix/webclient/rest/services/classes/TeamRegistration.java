/*
 * Pairs a sub-team index with the registration result text for that sub-team; both are fixed at
 * construction and only read afterwards.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class TeamRegistration {

	@Schema(required=true)
	private int subTeamIndex;
	@Schema(required=true)
	private String registrationResult;
	
	public TeamRegistration(int subTeamIndex, String registrationResult) {
		super();
		this.subTeamIndex = subTeamIndex;
		this.registrationResult = registrationResult;
	}
	
	public int getSubTeamIndex() {
		return subTeamIndex;
	}
	
	public String getRegistrationResult() {
		return registrationResult;
	}
	
}
