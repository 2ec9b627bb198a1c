package de.daltalix.webclient.documents;

import de.daltalix.webclient.rest.services.classes.AbstractResults.ResultChoice;
import de.daltalix.webclient.rest.services.data.results.ResultTable;

import java.util.List;

/**
 * The result tables of an age class or discipline, split into team and athlete tables, with the result choices
 * of the discipline.
 */
public class ResultTables {
	private final List<ResultTable> teamResultTables;
	private final List<ResultTable> athleteResultTables;
	private final List<ResultChoice> resultChoices;

	/**
	 * The lists are stored as given, neither copied nor checked for null; the getters hand out the
	 * same instances.
	 */
	public ResultTables(List<ResultTable> teamResultTables, List<ResultTable> athleteResultTables, List<ResultChoice> resultChoices) {
		this.teamResultTables = teamResultTables;
		this.athleteResultTables = athleteResultTables;
		this.resultChoices = resultChoices;
	}

	public List<ResultTable> getTeamResultTables() {
		return teamResultTables;
	}

	public List<ResultTable> getAthleteResultTables() {
		return athleteResultTables;
	}

	public List<ResultChoice> getResultChoices() {
		return resultChoices;
	}
}
