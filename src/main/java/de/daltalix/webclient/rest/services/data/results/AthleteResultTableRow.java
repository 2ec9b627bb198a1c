package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

/**
 * The results of one athlete; the row belongs to the athlete of the result it is created with.
 */
public class AthleteResultTableRow extends AbstractResultTableRow<AthleteType> {

	public AthleteResultTableRow(String id, AssignedResultType result, String displayName, int resProvId,
			int orderIndex) {
		// The row's key is the athlete id of the first result; results added later through
		// addResult are not checked against it.
		super(result.getAthleteId(), id, result, displayName, resProvId, orderIndex);
	}

	@Override
	protected KnownWebClientExceptions getStarterNotFoundError() {
		return KnownWebClientExceptions.RESULT_TABLE_ATHLETE_NOT_FOUND;
	}

}
