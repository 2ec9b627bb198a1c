/*
 * Individual result table in which each row is one athlete. Rows are built only from non-team
 * result tables by grouping results on their athlete id, and each row is resolved to the
 * AthleteType with that id. Ties in the sort order fall back to surname, then given name.
 */
package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.webclient.rest.exceptions.APJRestException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AthleteResultTable extends AbstractResultTable<AthleteResultTableRow, AthleteType> {

	@Override
	protected Comparator<AthleteType> getComperator() {
		// Both name parts are compared with String.compareTo, so the order is case-sensitive.
		return new Comparator<AthleteType>() {
			@Override
			public int compare(AthleteType arg0, AthleteType arg1) {
				int comp = arg0.getName().getSurName().compareTo(arg1.getName().getSurName());
				if (comp == 0) {
					comp = arg0.getName().getGivenName().compareTo(arg1.getName().getGivenName());
				}
				return comp;
			}
		};
	}

	public AthleteResultTable(List<AthleteType> athletes, List<ResultTable> resultTables)
			throws APJRestException {
		// Athletes form no sub-teams, so an empty team participation map is passed; the team
		// function lets sort find the billing club for region grouping.
		super(athletes, resultTables, new HashMap<>(), ath -> ath.getTeam());
	}

	@Override
	protected Object getId(AthleteType abstractAthlete) {
		return abstractAthlete.getAthleteID();
	}

	@Override
	protected void addToResultRows(Map<Object, AthleteResultTableRow> resultRows, ResultTable resultTable,
			AssignedResultType result, Map<SubTeamIdType, List<AthleteType>> teamParticipatingMap)
			throws APJRestException {
		// The first result for an athlete creates the row; later results, from this table or from
		// others, are added to it.
		Integer athleteId = result.getAthleteId();
		AthleteResultTableRow row = resultRows.get(athleteId);
		if (row == null) {
			resultRows.put(athleteId, new AthleteResultTableRow(resultTable.getId(), result, resultTable.getDisplayName(),
					resultTable.getResProvId(), resultTable.getOrderIndex()));
		} else {
			row.addResult(resultTable.getId(), result, resultTable.getDisplayName(), resultTable.getResProvId(),
					resultTable.getOrderIndex());
		}

	}

	@Override
	protected boolean isTeam() {
		return false;
	}

}
