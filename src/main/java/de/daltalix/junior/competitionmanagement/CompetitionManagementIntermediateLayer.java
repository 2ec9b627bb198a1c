package de.daltalix.junior.competitionmanagement;

import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.disciplinsetup.ParticipantAssignmentHelper;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.AthleteRegistration;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.DiscListAthleteMapper;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.StarterRegistration;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Removal of athletes, teams and clubs together with what hangs on them: discipline list slots (through
 * ParticipantAssignmentHelper, which guards assigned results), relay line-ups, registrations, bibs and ui infos.
 */
public class CompetitionManagementIntermediateLayer {

	private CompetitionManagementIntermediateLayer() {
	}

	/**
	 * Removes an athlete: it leaves its team and every discipline list, and its registrations, bibs and ui infos are
	 * deleted.
	 *
	 * @param forceRemoveAssignedResults  results assigned to the athlete are removed too; otherwise they make the removal fail
	 * @param forceRemoveFromTeamStarters the athlete is taken out of relay/team starter line-ups; otherwise being in
	 *                                    one makes the removal fail (ATHLETE_IN_TEAM_STARTER_P2)
	 * @param removeTeamIfEmpty           the athlete's team is removed too when it has no athletes left
	 * @param removeClubIfUnused          the athlete's club is removed too when no athlete or team refers to it any more
	 */
	public static void removeAthlete(Athlete athlete, boolean forceRemoveAssignedResults, boolean forceRemoveFromTeamStarters,
			boolean removeTeamIfEmpty, boolean removeClubIfUnused) throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.checkTransaction(true);
		Competition competition = athlete.getCompetition();
		Team team = athlete.getTeam();
		Club club = athlete.getClub();
		Squad squad = athlete.getSquad();
		List<Disciplin> disciplines = ppi.getDatabaseObjects(Disciplin.class, competition);
		List<DisciplinListItem> lineUps = new ArrayList<>();
		for (Disciplin discipline : disciplines) {
			if (!discipline.isTeamResult())
				continue;
			for (DisciplinListItem item : ppi.getDisciplinListItems(discipline, null)) {
				if (!item.getMembers().contains(athlete))
					continue;
				if (!forceRemoveFromTeamStarters)
					throw new PersistenceException(KnownExceptions.ATHLETE_IN_TEAM_STARTER_P2, athlete.getName(), discipline.getName());
				lineUps.add(item);
			}
		}
		for (DisciplinListItem item : lineUps) {
			List<Athlete> members = new ArrayList<>(item.getMembers());
			members.remove(athlete);
			((DiscListTeamMapper) item.getMapper()).setAssignedAthletes(members);
			item.getDisciplin().setChangedSinceAutoDistribution();
		}
		if (team != null)
			athlete.setTeam(null, forceRemoveAssignedResults);
		Set<Disciplin> listedIn = new LinkedHashSet<>();
		for (DiscListAthleteMapper slot : ppi.getDisciplinList(athlete, Optional.empty()))
			listedIn.add(slot.getDisciplinList().getDisciplin());
		for (Disciplin discipline : listedIn)
			ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(athlete, null, squad, false, discipline, forceRemoveAssignedResults);
		for (Disciplin discipline : disciplines) {
			for (StarterRegistration registration : new ArrayList<>(ppi.getRegistrations(discipline))) {
				if (registration instanceof AthleteRegistration && athlete.equals(((AthleteRegistration) registration).getAthlete()))
					ppi.removeDatabaseObject(registration);
			}
		}
		for (Bib bib : new ArrayList<>(athlete.getAssignedBibs()))
			ppi.removeDatabaseObject(bib);
		removeUiInfos(athlete);
		ppi.removeDatabaseObject(athlete);
		if (removeTeamIfEmpty && team != null && !ppi.getAthletesOfTeam(team).iterator().hasNext())
			removeTeam(team, forceRemoveAssignedResults, forceRemoveFromTeamStarters, false, false, false);
		if (removeClubIfUnused && club != null && isUnused(club))
			removeClub(club, false, false);
	}

	/**
	 * Removes a team: its starters leave every discipline list, its team registrations and ui infos are deleted, its
	 * athletes are removed or stay in the competition without a team.
	 *
	 * @param forceRemoveAssignedResults  results assigned to the team (or to removed athletes) are removed too;
	 *                                    otherwise they make the removal fail
	 * @param forceRemoveFromTeamStarters passed on when athletes are removed (see removeAthlete)
	 * @param removeAthletes              the team's athletes are removed too; otherwise they only leave the team
	 * @param removeBillingClubIfUnused   the billing club is removed too when nothing refers to it any more
	 * @param removeAthleteClubsIfUnused  passed on as removeClubIfUnused when athletes are removed
	 */
	public static void removeTeam(Team team, boolean forceRemoveAssignedResults, boolean forceRemoveFromTeamStarters, boolean removeAthletes,
			boolean removeBillingClubIfUnused, boolean removeAthleteClubsIfUnused) throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.checkTransaction(true);
		Competition competition = team.getCompetition();
		Club billingClub = team.getBillingClub();
		for (Athlete athlete : new ArrayList<>(ppi.getAthletesOfTeam(team))) {
			if (removeAthletes)
				removeAthlete(athlete, forceRemoveAssignedResults, forceRemoveFromTeamStarters, false, removeAthleteClubsIfUnused);
			else
				athlete.setTeam(null, forceRemoveAssignedResults);
		}
		team.setSquad(null, forceRemoveAssignedResults);
		Set<Disciplin> listedIn = new LinkedHashSet<>();
		for (DiscListTeamMapper slot : ppi.getDisciplinList(team, Optional.empty()))
			listedIn.add(slot.getDisciplinList().getDisciplin());
		for (Disciplin discipline : listedIn)
			ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(team, null, null, false, discipline, forceRemoveAssignedResults);
		for (Disciplin discipline : ppi.getDatabaseObjects(Disciplin.class, competition)) {
			for (StarterRegistration registration : new ArrayList<>(ppi.getRegistrations(discipline))) {
				if (registration instanceof TeamRegistration && team.equals(((TeamRegistration) registration).getTeam()))
					ppi.removeDatabaseObject(registration);
			}
		}
		removeUiInfos(team);
		ppi.removeDatabaseObject(team);
		if (removeBillingClubIfUnused && billingClub != null && isUnused(billingClub))
			removeClub(billingClub, false, false);
	}

	/**
	 * Removes a club with its ui infos.
	 *
	 * @param removeTeams    teams billed to the club are removed too (their athletes stay without team); otherwise
	 *                       they keep existing without billing club
	 * @param removeAthletes athletes of the club are removed too; otherwise they keep existing without club
	 */
	public static void removeClub(Club club, boolean removeTeams, boolean removeAthletes) throws PersistenceException, ApjRuntimeException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.checkTransaction(true);
		Competition competition = club.getCompetition();
		for (Team team : getTeams(competition)) {
			if (!club.equals(team.getBillingClub()))
				continue;
			if (removeTeams)
				removeTeam(team, false, false, false, false, false);
			else
				team.setBillingClub(null);
		}
		for (Athlete athlete : new ArrayList<>(ppi.getDatabaseObjects(Athlete.class, competition))) {
			if (!club.equals(athlete.getClub()))
				continue;
			if (removeAthletes)
				removeAthlete(athlete, false, false, false, false);
			else
				athlete.setClub(null);
		}
		removeUiInfos(club);
		ppi.removeDatabaseObject(club);
	}

	private static boolean isUnused(Club club) throws PersistenceException {
		Competition competition = club.getCompetition();
		for (Team team : getTeams(competition)) {
			if (club.equals(team.getBillingClub()))
				return false;
		}
		for (Athlete athlete : PersistenceProviderImpl.getInstance().getDatabaseObjects(Athlete.class, competition)) {
			if (club.equals(athlete.getClub()))
				return false;
		}
		return true;
	}

	private static List<Team> getTeams(Competition competition) throws PersistenceException {
		List<Team> teams = new ArrayList<>();
		for (AgeClass ageClass : PersistenceProviderImpl.getInstance().getDatabaseObjects(AgeClass.class, competition))
			teams.addAll(PersistenceProviderImpl.getInstance().getTeamsOfAgeClass(ageClass));
		return teams;
	}

	private static void removeUiInfos(ApjDataBaseObject object) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		for (UiInfo uiInfo : new ArrayList<>(ppi.getUiInfos(object)))
			ppi.removeDatabaseObject(uiInfo);
	}
}
