package de.daltalix.junior.dataaquisition;

import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.List;
import java.util.Objects;

/**
 * Changes of athletes and of the teams of squads.
 */
class ParticipantChanges {

	private ParticipantChanges() {
	}

	/** Takes over name (if given), gender (if given) and year of birth. */
	static void setAthleteData(Athlete athlete, AthleteType data) {
		if (data.getName() != null) {
			athlete.setForeName(Objects.toString(data.getName().getGivenName(), ""));
			athlete.setSurName(Objects.toString(data.getName().getSurName(), ""));
		}
		if (data.getGender() != null)
			athlete.setGender(data.getGender());
		athlete.setYearOfBirth(data.getYearOfBirth());
	}

	/**
	 * Puts the teams into the squad (which adds their starters to the squad's disciplines).
	 *
	 * @param forceTeamReassignment a team of another squad moves; otherwise that is an error
	 * @param removeOtherTeams      the squad's teams that are not in the list leave it
	 */
	static void setTeams(Squad squad, List<Integer> teamIds, boolean forceTeamReassignment, boolean removeOtherTeams,
			boolean forceRemoveAssignedResults) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		if (removeOtherTeams) {
			for (Team team : squad.getAssignedTeams()) {
				if (!teamIds.contains(team.getId().getSoapId()))
					team.setSquad(null, forceRemoveAssignedResults);
			}
		}
		for (Integer teamId : teamIds) {
			Team team = ppi.getDataBaseObjectById(new ID((long) teamId), Team.class);
			if (squad.equals(team.getSquad()))
				continue;
			if (team.getSquad() != null && !forceTeamReassignment)
				throw new PersistenceException(KnownExceptions.TEAM_IN_OTHER_SQUAD_P2, team.getName(), team.getSquad().getName());
			team.setSquad(squad, forceRemoveAssignedResults);
		}
	}
}
