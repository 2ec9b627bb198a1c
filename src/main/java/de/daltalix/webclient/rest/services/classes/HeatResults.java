/*
 * Heat result payload that adds the list of per-participant results to the result table type and
 * result choices held by AbstractResults.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.ResultTableType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class HeatResults extends AbstractResults {
	@Schema(required=true)
	private List<ParticipantResult> results;

	public HeatResults(ResultTableType resultTableType, List<ResultChoice> resultChoices,
			List<ParticipantResult> results) {
		super(resultTableType, resultChoices);
		this.results = results;
	}
	
	public List<ParticipantResult> getResults() {
		return results;
	}
}
