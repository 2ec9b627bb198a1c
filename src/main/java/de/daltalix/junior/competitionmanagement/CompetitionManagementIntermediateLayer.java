package de.daltalix.junior.competitionmanagement;

import de.daltalix.daltalix.junior.GlobalParametersInfoType;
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
import de.daltalix.junior.persistence.DisciplinList;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.GlobalParameter;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResAggInputMapperDisc;
import de.daltalix.junior.persistence.ResAggInputMapperResAgg;
import de.daltalix.junior.persistence.ResAggParameter;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.ResultAthleteMapper;
import de.daltalix.junior.persistence.ResultBibMapper;
import de.daltalix.junior.persistence.ResultLaneMapper;
import de.daltalix.junior.persistence.ResultTeamMapper;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadDiscMapper;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.StarterRegistration;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.uistorage.CompetitionIdCollection;

import java.util.ArrayList;
import java.util.Arrays;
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
		// Every removal here has to run inside a write transaction.
		ppi.checkTransaction(true);
		Competition competition = athlete.getCompetition();
		// Team, club and squad are read before the athlete changes: the team is cleared below, and
		// all three are still needed after the athlete is deleted.
		Team team = athlete.getTeam();
		Club club = athlete.getClub();
		Squad squad = athlete.getSquad();
		List<Disciplin> disciplines = ppi.getDatabaseObjects(Disciplin.class, competition);
		List<DisciplinListItem> lineUps = new ArrayList<>();
		// This first pass only checks; if a line-up holds the athlete and forcing is off, it
		// throws before anything has been changed.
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
			// The members are copied, so the item's own list is not changed in place.
			List<Athlete> members = new ArrayList<>(item.getMembers());
			members.remove(athlete);
			((DiscListTeamMapper) item.getMapper()).setAssignedAthletes(members);
			item.getDisciplin().setChangedSinceAutoDistribution();
		}
		if (team != null)
			athlete.setTeam(null, forceRemoveAssignedResults);
		// Collected into a set first, so a discipline with several slots of the athlete is handled
		// once and the slots are not iterated while they are being removed.
		Set<Disciplin> listedIn = new LinkedHashSet<>();
		for (DiscListAthleteMapper slot : ppi.getDisciplinList(athlete, Optional.empty()))
			listedIn.add(slot.getDisciplinList().getDisciplin());
		for (Disciplin discipline : listedIn)
			ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(athlete, null, squad, false, discipline, forceRemoveAssignedResults);
		for (Disciplin discipline : disciplines) {
			// Iterates a copy, since registrations are removed inside the loop.
			for (StarterRegistration registration : new ArrayList<>(ppi.getRegistrations(discipline))) {
				if (registration instanceof AthleteRegistration && athlete.equals(((AthleteRegistration) registration).getAthlete()))
					ppi.removeDatabaseObject(registration);
			}
		}
		for (Bib bib : new ArrayList<>(athlete.getAssignedBibs()))
			ppi.removeDatabaseObject(bib);
		removeUiInfos(athlete);
		// The athlete is deleted only after everything above that refers to it has been removed.
		ppi.removeDatabaseObject(athlete);
		// Checked after the athlete is gone, so a team whose last athlete this was counts as
		// empty. Only the athlete's own club is checked for removal below, not the team's billing
		// club.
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
		// Iterates a copy, since each athlete leaves the team inside the loop.
		for (Athlete athlete : new ArrayList<>(ppi.getAthletesOfTeam(team))) {
			if (removeAthletes)
				removeAthlete(athlete, forceRemoveAssignedResults, forceRemoveFromTeamStarters, false, removeAthleteClubsIfUnused);
			else
				athlete.setTeam(null, forceRemoveAssignedResults);
		}
		team.setSquad(null, forceRemoveAssignedResults);
		// The same set-based handling as for athletes: each discipline is visited once, whatever
		// the number of slots.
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
		// The billing club was read before the team was deleted; it is checked only afterwards, so
		// the deleted team no longer counts as a user.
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
		// getTeams builds a new list, so removing teams inside the loop does not change what is
		// iterated.
		for (Team team : getTeams(competition)) {
			if (!club.equals(team.getBillingClub()))
				continue;
			if (removeTeams)
				removeTeam(team, false, false, false, false, false);
			else
				team.setBillingClub(null);
		}
		// Iterates a copy, since athletes are removed inside the loop.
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

	/**
	 * A club is unused when no team of the competition bills to it and no athlete of the
	 * competition belongs to it.
	 */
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

	/**
	 * Teams are collected through the competition's age classes; a team not reachable from one of
	 * them is not returned.
	 */
	private static List<Team> getTeams(Competition competition) throws PersistenceException {
		List<Team> teams = new ArrayList<>();
		for (AgeClass ageClass : PersistenceProviderImpl.getInstance().getDatabaseObjects(AgeClass.class, competition))
			teams.addAll(PersistenceProviderImpl.getInstance().getTeamsOfAgeClass(ageClass));
		return teams;
	}

	private static void removeUiInfos(ApjDataBaseObject object) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		// Iterates a copy, since the ui infos are removed inside the loop.
		for (UiInfo uiInfo : new ArrayList<>(ppi.getUiInfos(object)))
			ppi.removeDatabaseObject(uiInfo);
	}

	/** The entity classes of a competition, in the order in which they can be deleted. */
	private static final List<Class<? extends ApjDataBaseObject>> COMPETITION_CLASSES = Arrays.asList(ResultAthleteMapper.class,
			ResultTeamMapper.class, ResultBibMapper.class, ResultLaneMapper.class, Result.class, DiscListAthleteMapper.class,
			DiscListTeamMapper.class, DisciplinList.class, AthleteRegistration.class, TeamRegistration.class, ResAggParameter.class,
			ResAggInputMapperDisc.class, ResAggInputMapperResAgg.class, ResultAggregator.class, SquadScheduleItem.class,
			DisciplinePlaceDisciplineMapper.class, DisciplinePlace.class, SquadDiscMapper.class, DisciplineGroup.class, Bib.class,
			Athlete.class, Team.class, Squad.class, Club.class, Disciplin.class, AgeClass.class, GlobalParameter.class, UiInfo.class,
			CompetitionIdCollection.class);

	/**
	 * Deletes a competition with everything that belongs to it, reporting the progress per kind of object.
	 */
	public static void removeCompetition(Competition competition) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.checkTransaction(true);
		// Total steps are the class count plus one for the competition itself: 29 classes give 30
		// steps.
		CompetitionManagementServiceSkeleton.reportProgress(null, "Veranstaltung löschen", (double) COMPETITION_CLASSES.size() + 1);
		// A new entity class has to go into COMPETITION_CLASSES before every class it refers to;
		// objects of a kind are deleted only after everything that points to them.
		for (Class<? extends ApjDataBaseObject> cls : COMPETITION_CLASSES) {
			for (ApjDataBaseObject obj : ppi.getDatabaseObjects(cls, competition))
				ppi.removeDatabaseObject(obj);
			// Flushed per class, so the deletes of one kind are written before the next kind is
			// deleted.
			ppi.flush();
			CompetitionManagementServiceSkeleton.reportProgress(1d, "Veranstaltung löschen", null);
		}
		ppi.removeDatabaseObject(competition);
		CompetitionManagementServiceSkeleton.reportProgress(1d, "Veranstaltung gelöscht", null);
	}

	/**
	 * Sets the ui info of an object; a null value deletes it.
	 */
	public static void setUiInfo(String key, String value, int associatedId, boolean valueAsId) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ID id = new ID((long) associatedId);
		List<UiInfo> uiInfos = ppi.getUiInfos(id, key);
		// A null value removes every ui info with this key, not just the first.
		if (value == null) {
			for (UiInfo uiInfo : uiInfos)
				ppi.removeDatabaseObject(uiInfo);
		} else if (uiInfos.isEmpty()) {
			// The object is looked up by id so the new ui info can be attached to it.
			ppi.storeDatabaseObject(new UiInfo(ppi.getDataBaseObjectById(id, ApjDataBaseObject.class), key, value, valueAsId));
		} else {
			// When several ui infos share the key, only the first one gets the new value.
			uiInfos.get(0).setValue(value, valueAsId);
		}
	}

	/**
	 * Sets global parameters of a competition (new keys are added, existing ones get the new value).
	 */
	public static void setGlobalParameters(Competition competition, List<GlobalParametersInfoType> parameters) throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		List<GlobalParameter> stored = ppi.getDatabaseObjects(GlobalParameter.class, competition);
		for (GlobalParametersInfoType parameter : parameters) {
			// Keys are compared with equals, so the match is exact and case-sensitive; the first
			// stored parameter with the key is updated.
			Optional<GlobalParameter> existing = stored.stream().filter(p -> p.getKey().equals(parameter.getKey())).findFirst();
			if (existing.isPresent())
				existing.get().setValue(parameter.getValue());
			else
				ppi.storeDatabaseObject(new GlobalParameter(competition, parameter.getKey(), parameter.getValue()));
		}
	}
}
