/*
 * Pairs an athlete registration with its list of assigned results; both are fixed at construction.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteRegistrationType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class DisciplineResult {

    @Schema(required = true)
	private AthleteRegistrationType registration;
	
    @Schema(required = true)
	private List<AssignedResultType> results;

	/**
	 * The arguments come results first, then registration, which is the reverse of the field
	 * order; both are stored without a copy.
	 */
	public DisciplineResult(List<AssignedResultType> results, AthleteRegistrationType registration) {
		this.results = results;
		this.registration = registration;
	}

	public List<AssignedResultType> getResults() {
		return results;
	}

	public AthleteRegistrationType getRegistration() {
		return registration;
	}
	
	
}
