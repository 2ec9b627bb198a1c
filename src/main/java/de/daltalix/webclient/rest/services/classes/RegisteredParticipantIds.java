package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * The registrations of one athlete of a team, by discipline id (request body of the registration matrix).
 */
public class RegisteredParticipantIds {

	@Schema(required = true)
	private int athleteId;

	@Schema(required = true)
	private List<DisciplineRegistrationId> registrations;

	RegisteredParticipantIds() {
	}

	public int getAthleteId() {
		return athleteId;
	}

	public List<DisciplineRegistrationId> getRegistrations() {
		// Created on first access, so callers never see null when the request omitted
		// registrations.
		if (registrations == null) {
			registrations = new ArrayList<>();
		}
		return registrations;
	}

}
