/*
 * Carries the outcome of a discipline registration: an assigned flag, a result text and relay
 * assignment details.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.TeamAssignmentType;

public class DisciplineRegistration {

	/**
	 * This field is package-private, so classes in this package can set it directly; it defaults
	 * to false.
	 */
	boolean assigned;

	private String registrationResult;

	private TeamAssignmentType relayInfo;

	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	public String getRegistrationResult() {
		return registrationResult;
	}

	public void setRegistrationResult(String registrationResult) {
		this.registrationResult = registrationResult;
	}

	public TeamAssignmentType getRelayInfo() {
		return relayInfo;
	}

	public void setRelayInfo(TeamAssignmentType relayInfo) {
		this.relayInfo = relayInfo;
	}

	
}
