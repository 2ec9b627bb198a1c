package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.TeamWithAthletesType;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.math.BigInteger;

/**
 * The results of one team (sub team index absent) or of one sub team (relay starter) of a team; the row belongs to
 * the (sub) team of the result it is created with, which must name exactly one team.
 */
public class TeamResultTableRow extends AbstractResultTableRow<TeamWithAthletesType> {

	public TeamResultTableRow(String id, AssignedResultType result, String displayName, int resProvId,
			int orderIndex) {
		super(getSubTeamId(result), id, result, displayName, resProvId, orderIndex);
	}

	/**
	 * Takes the first team id; the callers in TeamResultTable check that there is exactly one. An
	 * empty list throws IndexOutOfBoundsException, and intValue drops the high bits of an index
	 * beyond int range.
	 */
	static SubTeamIdType getSubTeamId(AssignedResultType result) {
		BigInteger subTeamIndex = result.getSubTeamIndex();
		return new SubTeamIdType(result.getTeamId().get(0), subTeamIndex == null ? null : subTeamIndex.intValue());
	}

	@Override
	protected KnownWebClientExceptions getStarterNotFoundError() {
		return KnownWebClientExceptions.RESULT_TABLE_TEAM_NOT_FOUND;
	}

}
