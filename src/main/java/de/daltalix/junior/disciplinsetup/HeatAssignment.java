package de.daltalix.junior.disciplinsetup;

import de.daltalix.daltalix.junior.StarterInformationType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.AthleteRegistration;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.StarterRegistration;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Registers starters in a discipline list and places them in heats; stores registration results and relay
 * line-ups.
 */
class HeatAssignment {

	/**
	 * The provider instance is fetched once, when the class is loaded.
	 */
	private static final PersistenceProviderImpl PPI = PersistenceProviderImpl.getInstance();

	private HeatAssignment() {
	}

	/** @return the athlete or team with the id, which must be a starter of the kind the discipline has */
	private static AbstractAthlete getStarter(int athleteOrTeamId, Disciplin discipline) throws PersistenceException {
		AbstractAthlete starter = PPI.getDataBaseObjectById(new ID((long) athleteOrTeamId), AbstractAthlete.class);
		// The starter must belong to the discipline's competition.
		if (!discipline.getCompetition().equals(starter.getCompetition()))
			throw new PersistenceException(KnownExceptions.STARTER_DISCIPLINE_COMPETITION_MISMATCH_P2, starter.getName(), discipline.getName());
		// A team discipline takes only teams; a single discipline takes only non-teams.
		if (discipline.isTeamResult() != starter instanceof Team)
			throw new PersistenceException(KnownExceptions.STARTER_KIND_MISMATCH_P2, starter.getName(), discipline.getName());
		return starter;
	}

	/**
	 * Puts a starter (an athlete, a team or a team's sub-team) into a heat of the discipline, at the end of the heat:
	 * a starter not yet in the discipline list gets a new slot, a listed one moves there. Heat 0 holds the starters
	 * not placed in a heat. Heat null takes the starter out of the discipline list (results assigned to it there
	 * prevent this, unless forceRemoveAssignedResults).
	 */
	static void assignToHeat(int athleteOrTeamId, Integer subTeamIndex, int disciplineId, Integer heat, boolean forceRemoveAssignedResults)
			throws PersistenceException {
		Disciplin discipline = PPI.getDataBaseObjectById(new ID((long) disciplineId), Disciplin.class);
		AbstractAthlete starter = getStarter(athleteOrTeamId, discipline);
		List<DisciplinListItem> items = PPI.getDisciplinListItems(discipline, null);
		List<DisciplinListItem> slots = new ArrayList<>();
		// The end of the target heat. With positions 1, 2 and 5 taken by others, the starter goes
		// to 6; an empty heat gives 1.
		int position = 1;
		for (DisciplinListItem item : items) {
			// All slots of an athlete match. For a team, only slots whose starter index equals
			// subTeamIndex match, and null matches only slots without index.
			if (starter.equals(item.getAbstractAthlete()) && (starter instanceof Athlete || Objects.equals(subTeamIndex, item.getStarterIndex())))
				slots.add(item);
			else if (heat != null && item.getHeatNo() == heat)
				position = Math.max(position, item.getPosInHeat() + 1);
		}
		// Removing a starter that is not listed is a no-op, without a lock check.
		if (heat == null && slots.isEmpty())
			return;
		DisciplinSetupIntermediateLayer.checkUnlocked(discipline);
		if (heat == null) {
			ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(starter, subTeamIndex, starter.getSquad(), false, discipline,
					forceRemoveAssignedResults);
		} else if (slots.isEmpty()) {
			PPI.createDisciplinList(starter, discipline, heat, position, subTeamIndex);
		} else {
			for (DisciplinListItem slot : slots) {
				// Slots already in the heat keep their position; the others are appended in list
				// order.
				if (slot.getHeatNo() != heat) {
					slot.setHeatNo(heat);
					slot.setPosInHeat(position++);
				}
			}
		}
		// Counted up even when every slot was already in the heat.
		discipline.increaseListVersion();
	}

	/**
	 * Stores registration results of athletes and team starters, and the line-ups of team starters (athlete ids by
	 * position; 0 for an empty position, which is left out).
	 */
	static void setParticipantInformation(int disciplineId, List<StarterInformationType> starterInformation) throws PersistenceException {
		Disciplin discipline = PPI.getDataBaseObjectById(new ID((long) disciplineId), Disciplin.class);
		List<StarterRegistration> registrations = PPI.getRegistrations(discipline);
		for (StarterInformationType information : starterInformation) {
			AbstractAthlete starter = getStarter(information.getAthleteOrTeamId(), discipline);
			Integer subTeamIndex = information.getSubTeamIndex() == null ? null : information.getSubTeamIndex().intValue();
			StarterRegistration registration = null;
			// There is no break, so the last matching registration wins. && binds tighter than ||,
			// so the sub-team index is compared only for team registrations.
			for (StarterRegistration stored : registrations) {
				if (stored instanceof AthleteRegistration && starter.equals(((AthleteRegistration) stored).getAthlete())
						|| stored instanceof TeamRegistration && starter.equals(((TeamRegistration) stored).getTeam())
								&& Objects.equals(subTeamIndex, ((TeamRegistration) stored).getSubTeamIndex()))
					registration = stored;
			}
			if (registration != null)
				registration.setRegistrationResult(information.getRegistrationResult());
			else if (starter instanceof Athlete)
				PPI.storeDatabaseObject(new AthleteRegistration(discipline, (Athlete) starter, information.getRegistrationResult()));
			else
				PPI.storeDatabaseObject(new TeamRegistration(discipline, (Team) starter, subTeamIndex, information.getRegistrationResult()));
			// An empty id list leaves the line-up as it is.
			if (starter instanceof Team && !information.getAthleteIdsOfStarter().isEmpty())
				setLineUp((Team) starter, subTeamIndex, discipline, information.getAthleteIdsOfStarter());
		}
	}

	private static void setLineUp(Team team, Integer subTeamIndex, Disciplin discipline, List<Integer> athleteIds) throws PersistenceException {
		List<Athlete> lineUp = new ArrayList<>();
		for (Integer athleteId : athleteIds) {
			// Empty positions are dropped, so later athletes move up: [5, 0, 7] gives [5, 7].
			if (athleteId == null || athleteId == 0)
				continue;
			Athlete athlete = PPI.getDataBaseObjectById(new ID((long) athleteId), Athlete.class);
			// Every athlete must belong to the team.
			if (!team.equals(athlete.getTeam()))
				throw new PersistenceException(KnownExceptions.ATHLETE_NOT_IN_TEAM_P2, athlete.getName(), team.getName());
			lineUp.add(athlete);
		}
		for (DisciplinListItem item : PPI.getDisciplinListItems(discipline, null)) {
			// The version is counted up only for slots whose line-up actually changes.
			if (team.equals(item.getAbstractAthlete()) && Objects.equals(subTeamIndex, item.getStarterIndex())
					&& !lineUp.equals(item.getMembers())) {
				((DiscListTeamMapper) item.getMapper()).setAssignedAthletes(lineUp);
				discipline.increaseListVersion();
			}
		}
	}
}
