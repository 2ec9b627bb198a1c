package de.daltalix.junior.resultaggregators;

import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.tools.BigIntegerTool;

/**
 * Whose result it is: an athlete, or a team with the index of its sub-team (null if the team starts as one).
 */
public record StarterKey(Integer athleteId, Integer teamId, Integer subTeamIndex) {

	/**
	 * Only a Team is keyed by team id; any other starter is keyed as an athlete, and the sub-team
	 * index is then ignored.
	 */
	public static StarterKey of(AbstractAthlete starter, Integer subTeamIndex) {
		int id = starter.getId().getSoapId();
		return starter instanceof Team ? new StarterKey(null, id, subTeamIndex) : new StarterKey(id, null, null);
	}

	public static StarterKey of(AssignedResultType result) {
		if (result.getAthleteId() != null)
			return new StarterKey(result.getAthleteId(), null, null);
		// Only the first team id is used; an empty list gives a key without team id.
		return new StarterKey(null, result.getTeamId().isEmpty() ? null : result.getTeamId().get(0),
				result.getSubTeamIndex() == null ? null : result.getSubTeamIndex().intValue());
	}

	/** @return the id of the athlete or team */
	public int id() {
		return athleteId != null ? athleteId : teamId;
	}

	/** Makes the result the starter's. */
	public AssignedResultType assign(AssignedResultType result) {
		// Always set, even to null, so a result assigned to a team carries no athlete id.
		result.setAthleteId(athleteId);
		if (teamId != null) {
			// Appends to the list, so ids already in the result stay in front of this one.
			result.getTeamId().add(teamId);
			// Stays null when the team starts as one.
			result.setSubTeamIndex(BigIntegerTool.toNullOrBigInteger(subTeamIndex));
		}
		return result;
	}
}
