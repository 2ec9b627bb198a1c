/*
 * Holds the inputs for bib generation: a required start bib and an optional fixed team range.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class BibGenerationParameters {
	
    @Schema(required = true)
	int startBib;
	/**
	 * This field is null when no range is given, while startBib defaults to 0.
	 */
	Integer fixedTeamRange;
	
	public int getStartBib() {
		return startBib;
	}
	public void setStartBib(int startBib) {
		this.startBib = startBib;
	}
	public Integer getFixedTeamRange() {
		return fixedTeamRange;
	}
	public void setFixedTeamRange(Integer fixedTeamRange) {
		this.fixedTeamRange = fixedTeamRange;
	}
	
}
