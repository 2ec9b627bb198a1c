/*
 * Adds a nested list of participant results to the base result table type and choices.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.ResultTableType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class AllHeatsResults extends AbstractResults {

    @Schema(required = true)
	private List<List<ParticipantResult>> laneResults;
	
	/**
	 * The nested list is stored as given, without a copy or a check.
	 */
	public AllHeatsResults(ResultTableType resultTableType, List<ResultChoice> resultChoices, List<List<ParticipantResult>> laneResults) {
		super(resultTableType, resultChoices);
		this.laneResults = laneResults;
	}

	public List<List<ParticipantResult>> getLaneResults() {
		return laneResults;
	}
	
}
