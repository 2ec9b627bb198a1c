/*
 * Answers the data-retrieval SOAP operations. Each operation resolves the given ids to persisted
 * objects through getObject and collects the matching entities, often narrowing them by optional
 * ids. It then converts them to their SOAP types, mostly through toSoap. Every operation except
 * getExceptionMessages runs inside the inherited call helper with false as its first argument. The
 * acquisition service passes true instead. Heavier work is delegated to TeamStarts,
 * ResultEvaluation, ScheduleIntermediateLayer and ParticipantListIntermediateLayer. The methods
 * that take several Holder outputs fill all of them from one looked-up entity.
 */
package de.daltalix.junior.dataretrieval;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.ClubShortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplineGroupType;
import de.daltalix.daltalix.junior.DisciplinePlaceScheduleType;
import de.daltalix.daltalix.junior.DisciplineScheduleItemType;
import de.daltalix.daltalix.junior.DuplicateSquadCustomNamesType;
import de.daltalix.daltalix.junior.ExceptionMessageType;
import de.daltalix.daltalix.junior.GlobalParametersType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.MissingResultType;
import de.daltalix.daltalix.junior.ParticipantsType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.SquadDisciplinePlaceType;
import de.daltalix.daltalix.junior.SquadScheduleItemType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamRegistration;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.AbstractServiceSkeleton;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.GlobalParameter;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.resultaggregators.ResultEvaluation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import javax.jws.WebService;
import javax.xml.ws.Holder;

/**
 * Uses the port type as endpoint interface, so the operation and parameter names come from that
 * interface.
 */
@WebService(serviceName = "DataRetrievalService", endpointInterface = "de.daltalix.daltalix.junior.DataRetrievalPortType")
public class DataRetrievalServiceSkeleton extends AbstractServiceSkeleton implements DataRetrievalPortType {

	private static PersistenceProviderImpl ppi() {
		return PersistenceProviderImpl.getInstance();
	}

	/** The object with the (SOAP) id; OBJECT_NOT_FOUND_P2 if there is none of that class. */
	static <T> T getObject(int id, Class<T> cls) throws PersistenceException {
		// Widens the int id to the long that ID takes; for example, 7 becomes new ID(7L).
		return ppi().getDataBaseObjectById(new ID((long) id), cls);
	}

	/**
	 * Skips absent holders. Methods that write holder.value directly instead need that holder to
	 * be present.
	 */
	private static <T> void set(Holder<T> holder, T value) {
		if (holder != null)
			holder.value = value;
	}

	/**
	 * Works like a Function but may throw PersistenceException, so conversions that throw it can
	 * be passed as method references.
	 */
	@FunctionalInterface
	private interface ToSoap<E, T> {
		T apply(E entity) throws PersistenceException;
	}

	/**
	 * Converts the entities in iteration order into a new list. An empty collection gives an empty
	 * list, and the first conversion that throws ends the whole call.
	 */
	private static <E, T> List<T> toSoap(Collection<E> entities, ToSoap<E, T> toSoap) throws PersistenceException {
		List<T> result = new ArrayList<>();
		for (E entity : entities)
			result.add(toSoap.apply(entity));
		return result;
	}

	/** @return the disciplines of the competition (sorted by age class, then in their order), or of one age class of it */
	static List<Disciplin> getDisciplines(Competition competition, AgeClass ageClass) throws PersistenceException {
		List<Disciplin> result = new ArrayList<>();
		// A null age class keeps every discipline of the competition.
		for (Disciplin discipline : ppi().getDatabaseObjects(Disciplin.class, competition, true)) {
			if (ageClass == null || ageClass.equals(discipline.getAgeClass()))
				result.add(discipline);
		}
		// The sort is stable, so the fetched order is kept within each age class. Age classes
		// follow ascending id, and disciplines without one go last through Long.MAX_VALUE; for
		// example, ids 5, none, 2 sort as 2, 5, none.
		result.sort(Comparator.comparing((Disciplin discipline) -> discipline.getAgeClass() == null ? Long.MAX_VALUE
				: discipline.getAgeClass().getId().getId()));
		return result;
	}

	/** The messages of all known errors; the back end has them in German only, so every language gets those. */
	@Override
	public List<ExceptionMessageType> getExceptionMessages(String language) throws ApException {
		List<ExceptionMessageType> result = new ArrayList<>();
		// Adds one entry per KnownExceptions constant, in declaration order, without the call
		// wrapper.
		for (KnownExceptions exception : KnownExceptions.values()) {
			ExceptionMessageType message = new ExceptionMessageType();
			message.setExceptionID(exception.getId());
			message.setExceptionMessage(exception.getMessage());
			result.add(message);
		}
		return result;
	}

	@Override
	public List<CompetitionType> getCompetitions() throws ApException {
		return call(false, () -> {
			List<CompetitionType> result = new ArrayList<>();
			for (Competition competition : ppi().getDatabaseObjects(Competition.class, false))
				result.add(competition.getSoapType());
			return result;
		});
	}

	@Override
	public List<AgeClassType> getAgeClasses(Integer competitionId, Integer ageClassId) throws ApException {
		return call(false, () -> {
			List<AgeClassType> result = new ArrayList<>();
			for (AgeClass ageClass : ppi().getDatabaseObjects(AgeClass.class, getObject(competitionId, Competition.class))) {
				// A null ageClassId keeps every age class of the competition. Otherwise only the
				// one with that SOAP id is kept, so an age class of another competition gives an
				// empty list.
				if (ageClassId == null || ageClassId == ageClass.getId().getSoapId())
					result.add(ageClass.getSoapType());
			}
			return result;
		});
	}

	@Override
	public void getAgeClassInfo(int ageClassId, Holder<List<TeamType>> teams, Holder<List<DisciplinType>> disciplines, Holder<AgeClassType> ageClass, Holder<CompetitionType> competition) throws ApException {
		call(false, () -> {
			AgeClass info = getObject(ageClassId, AgeClass.class);
			// Teams and disciplines are queried only for holders that are present; the disciplines
			// come sorted as getDisciplines returns them.
			if (teams != null)
				teams.value = toSoap(ppi().getTeamsOfAgeClass(info), Team::getSoapType);
			if (disciplines != null)
				disciplines.value = toSoap(getDisciplines(info.getCompetition(), info), Disciplin::getSoapType);
			set(ageClass, info.getSoapType());
			set(competition, info.getCompetition().getSoapType());
			return null;
		});
	}

	@Override
	public List<AthleteType> getAthletes(Integer competitionId, Integer ageClassId, Integer teamId, Integer clubId, Integer squadId, Integer disciplineId, Integer bib) throws ApException {
		return call(false, () -> {
			List<Athlete> athletes;
			// The source list comes from the narrowest id given: team, then age class, then
			// competition. competitionId is read only when the other two are null.
			if (teamId != null)
				athletes = ppi().getAthletesOfTeam(getObject(teamId, Team.class));
			else if (ageClassId != null)
				athletes = ppi().getAthletesOfAgeClass(getObject(ageClassId, AgeClass.class));
			else
				athletes = ppi().getDatabaseObjects(Athlete.class, getObject(competitionId, Competition.class), true);
			List<AthleteType> result = new ArrayList<>();
			for (Athlete athlete : athletes) {
				// The remaining ids filter that list. An athlete without a club or squad fails the
				// club or squad filter. The discipline filter keeps an athlete only if
				// getDisciplinList for that discipline is non-empty.
				if (clubId != null && (athlete.getClub() == null || athlete.getClub().getId().getSoapId() != clubId)
						|| squadId != null && (athlete.getSquad() == null || athlete.getSquad().getId().getSoapId() != squadId)
						|| disciplineId != null && ppi().getDisciplinList(athlete, Optional.of(getObject(disciplineId, Disciplin.class))).isEmpty())
					continue;
				AthleteType soap = athlete.getSoapType();
				// The bib filter checks the athlete's SOAP form, which can list several bibs; for
				// example, bib 12 matches an athlete holding 12 and 40.
				if (bib == null || soap.getBib().contains(bib))
					result.add(soap);
			}
			return result;
		});
	}

	@Override
	public void getAthleteInfo(int athleteId, Holder<TeamType> team, Holder<ClubShortType> club, Holder<AgeClassType> ageClass, Holder<AthleteType> athlete, Holder<CompetitionType> competition) throws ApException {
		call(false, () -> {
			// The age class comes from the athlete's team, so it is null without a team or when
			// the team has no age class.
			Athlete info = getObject(athleteId, Athlete.class);
			set(team, info.getTeam() == null ? null : info.getTeam().getSoapType());
			set(club, info.getClub() == null ? null : info.getClub().getSoapType());
			set(ageClass, info.getTeam() == null || info.getTeam().getAgeClass() == null ? null : info.getTeam().getAgeClass().getSoapType());
			set(athlete, info.getSoapType());
			set(competition, info.getCompetition().getSoapType());
			return null;
		});
	}

	@Override
	public List<AthleteType> getAthletesWithRegistrations(int teamId) throws ApException {
		return call(false, () -> toSoap(new TeamStarts(getObject(teamId, Team.class)).getStartingAthletes(), Athlete::getSoapType));
	}

	@Override
	public List<AthleteType> getAthletesWithoutValidSingleResults(List<Integer> resultProviderIds) throws ApException {
		// Both result-evaluation queries pass the provider ids straight to a new ResultEvaluation.
		return call(false, () -> new ResultEvaluation().getAthletesWithoutValidSingleResults(resultProviderIds));
	}

	@Override
	public List<Integer> checkResultRankingPlausibility(List<Integer> resultProviderIds, Integer ageClassId) throws ApException {
		return call(false, () -> new ResultEvaluation().checkResultRankingPlausibility(resultProviderIds, ageClassId));
	}

	@Override
	public void getDisciplinParticipants(int disciplineId, Integer heatNo, Holder<List<HeatParticipantsType>> heatList, Holder<LockType> participantsListLocked, Holder<Integer> maxParticipantsPerHeat, Holder<Integer> listVersion) throws ApException {
		call(false, () -> {
			Disciplin disc = getObject(disciplineId, Disciplin.class);
			// All four holders are written directly, so each must be supplied; heatNo is passed
			// through to ParticipantListIntermediateLayer.
			heatList.value = ParticipantListIntermediateLayer.getHeats(disc, heatNo);
			participantsListLocked.value = disc.isParticipantsLocked() ? LockType.LOCKED : LockType.UNLOCKED;
			maxParticipantsPerHeat.value = disc.getMaxParticipantsPerHeat();
			listVersion.value = disc.getListVersion();
			return null;
		});
	}

	@Override
	public List<DisciplineGroupType> getDisciplineGroups(int competitionId) throws ApException {
		return call(false, () -> toSoap(ppi().getDisciplineGroups(getObject(competitionId, Competition.class)), DisciplineGroup::getSoapType));
	}

	@Override
	public void getDisciplineInfo(int disciplineId, Holder<AgeClassType> ageClass, Holder<DisciplineGroupType> disciplineGroup, Holder<DisciplinType> discipline, Holder<CompetitionType> competition) throws ApException {
		call(false, () -> {
			Disciplin disc = getObject(disciplineId, Disciplin.class);
			if (ageClass != null)
				ageClass.value = disc.getAgeClass() == null ? null : disc.getAgeClass().getSoapType();
			if (disciplineGroup != null) {
				// A discipline outside any group reports null.
				DisciplineGroup group = ppi().getDisciplineGroup(disc);
				disciplineGroup.value = group == null ? null : group.getSoapType();
			}
			discipline.value = disc.getSoapType();
			// The flag is taken from the table that ResultEvaluation builds for this discipline,
			// overwriting whatever getSoapType set there.
			discipline.value.getResultTableType().setAllInputsComplete(new ResultEvaluation().getTable(disc).type().isAllInputsComplete());
			competition.value = disc.getCompetition().getSoapType();
			return null;
		});
	}

	@Override
	public List<DisciplinePlaceScheduleType> getDisciplinePlaceSchedules(Integer competitionId, List<Integer> disciplinePlaceIds) throws ApException {
		return call(false, () -> {
			List<DisciplinePlace> places = new ArrayList<>();
			if (disciplinePlaceIds != null) {
				for (Integer placeId : disciplinePlaceIds) {
					// Explicit ids go through the entity manager, whose find returns null, so
					// unknown ids are skipped rather than failing. The id list wins over
					// competitionId; with neither, the schedule is built from an empty list.
					DisciplinePlace place = ppi().getEntityManager().find(DisciplinePlace.class, placeId.longValue());
					if (place != null)
						places.add(place);
				}
			} else if (competitionId != null) {
				places.addAll(ppi().getDatabaseObjects(DisciplinePlace.class, getObject(competitionId, Competition.class), true));
			}
			return ScheduleIntermediateLayer.getPlaceSchedules(places);
		});
	}

	@Override
	public List<DisciplineScheduleItemType> getDisciplineSchedule(Integer competitionId, Integer disciplineId, Integer disciplinePlaceId) throws ApException {
		return call(false, () -> {
			Disciplin disc = disciplineId == null ? null : getObject(disciplineId, Disciplin.class);
			DisciplinePlace place = disciplinePlaceId == null ? null : getObject(disciplinePlaceId, DisciplinePlace.class);
			// The competition comes from the discipline first, then the place, and only then from
			// competitionId.
			Competition competition = disc != null ? disc.getCompetition()
					: place != null ? place.getCompetition() : getObject(competitionId, Competition.class);
			return ScheduleIntermediateLayer.getDisciplineSchedule(competition, disc, place);
		});
	}

	@Override
	public List<DisciplinType> getDisciplines(Integer competitionId, Integer disciplineGroupId, Integer ageClassId) throws ApException {
		return call(false, () -> {
			// A group wins over an age class, which wins over the competition. The TreeSet sorts
			// the group's disciplines by their natural order and drops duplicates.
			if (disciplineGroupId != null)
				return toSoap(new TreeSet<>(getObject(disciplineGroupId, DisciplineGroup.class).getDisciplines()), Disciplin::getSoapType);
			if (ageClassId != null) {
				AgeClass ageClass = getObject(ageClassId, AgeClass.class);
				return toSoap(getDisciplines(ageClass.getCompetition(), ageClass), Disciplin::getSoapType);
			}
			return toSoap(getDisciplines(getObject(competitionId, Competition.class), null), Disciplin::getSoapType);
		});
	}

	@Override
	public List<GlobalParametersType> getGlobalParameters(int competitionId) throws ApException {
		return call(false, () -> {
			List<GlobalParametersType> result = new ArrayList<>();
			for (GlobalParameter parameter : ppi().getDatabaseObjects(GlobalParameter.class, getObject(competitionId, Competition.class)))
				result.add(parameter.getSoapType());
			return result;
		});
	}

	@Override
	public List<MissingResultType> getMissingResults(List<Integer> resultProviderIds, Integer heatNo) throws ApException {
		return call(false, () -> new ResultEvaluation().getMissingResults(resultProviderIds, heatNo));
	}

	@Override
	public List<SquadDisciplinePlaceType> getPossibleDisciplinePlaces(int competitionId, Integer squadId) throws ApException {
		return call(false, () -> {
			// Without a squad every discipline-place mapping of the competition is kept; with one,
			// only mappings whose discipline is assigned to it. Everything goes into one
			// SquadDisciplinePlaceType, so the list always has exactly one element.
			Set<Disciplin> squadDisciplines = squadId == null ? null : ppi().getDisciplinsForSquad(getObject(squadId, Squad.class));
			SquadDisciplinePlaceType result = new SquadDisciplinePlaceType();
			for (DisciplinePlaceDisciplineMapper place : ppi().getDatabaseObjects(DisciplinePlaceDisciplineMapper.class,
					getObject(competitionId, Competition.class), true))
				if (squadDisciplines == null || squadDisciplines.contains(place.getDiscipline()))
					result.getDisciplinePlaces().add(place.getSoapType());
			return Collections.singletonList(result);
		});
	}

	@Override
	public void getResultTable(int resultProviderId, Holder<ResultTableType> resultTableType, Holder<List<AssignedResultType>> results) throws ApException {
		// The holders are filled after call returns, from the table's type and results, so both
		// must be present.
		ResultEvaluation.Table table = call(false, () -> new ResultEvaluation().getTable(resultProviderId));
		resultTableType.value = table.type();
		results.value = table.results();
	}

	@Override
	public void getScheduleItemInfo(int scheduleItemId, Holder<ScheduleItemType> scheduleItem, Holder<CompetitionType> competition) throws ApException {
		call(false, () -> {
			SquadScheduleItem item = getObject(scheduleItemId, SquadScheduleItem.class);
			scheduleItem.value = item.getSoapType();
			competition.value = item.getCompetition().getSoapType();
			return null;
		});
	}

	@Override
	public SquadType getSquadInfo(int squadID) throws ApException {
		return call(false, () -> getObject(squadID, Squad.class).getSoapType());
	}

	@Override
	public List<SquadScheduleItemType> getSquadSchedule(Integer competitionId, Integer squadId) throws ApException {
		// A squad id takes precedence, and the competition is then passed as null; without one,
		// the squad is null.
		return call(false, () -> squadId != null ? ScheduleIntermediateLayer.getSquadSchedule(null, getObject(squadId, Squad.class))
				: ScheduleIntermediateLayer.getSquadSchedule(getObject(competitionId, Competition.class), null));
	}

	@Override
	public void getSquads(int competitionId, Integer ageClassId, Integer teamId, Holder<List<SquadType>> squads, Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames) throws ApException {
		call(false, () -> {
			ScheduleIntermediateLayer.getSquads(getObject(competitionId, Competition.class), ageClassId, teamId, squads, duplicateSquadCustomNames);
			return null;
		});
	}

	@Override
	public void getTeamDisciplineParticipations(int teamId, Holder<List<ParticipantsType>> teamDisciplineParticipations, Holder<List<TeamRegistration>> teamRegistrations) throws ApException {
		call(false, () -> {
			// One TeamStarts evaluation feeds both outputs.
			TeamStarts starts = new TeamStarts(getObject(teamId, Team.class));
			set(teamDisciplineParticipations, starts.getParticipations());
			set(teamRegistrations, starts.getTeamRegistrations());
			return null;
		});
	}

	@Override
	public void getTeamInfo(int teamId, Holder<AgeClassType> ageClass, Holder<List<AthleteType>> athletes, Holder<TeamType> team, Holder<CompetitionType> competition) throws ApException {
		call(false, () -> {
			Team info = getObject(teamId, Team.class);
			set(ageClass, info.getAgeClass().getSoapType());
			if (athletes != null)
				athletes.value = toSoap(ppi().getAthletesOfTeam(info), Athlete::getSoapType);
			set(team, info.getSoapType());
			set(competition, info.getCompetition().getSoapType());
			return null;
		});
	}

	@Override
	public List<TeamType> getTeams(Integer competitionId, Integer ageClassId, Integer clubId, Integer squadId) throws ApException {
		return call(false, () -> {
			List<Team> teams = new ArrayList<>();
			// Teams are gathered per age class, so only teams reached through an age class of the
			// competition are listed.
			if (ageClassId != null) {
				teams.addAll(ppi().getTeamsOfAgeClass(getObject(ageClassId, AgeClass.class)));
			} else {
				for (AgeClass ageClass : ppi().getDatabaseObjects(AgeClass.class, getObject(competitionId, Competition.class)))
					teams.addAll(ppi().getTeamsOfAgeClass(ageClass));
			}
			// The club filter uses the billing club. A team without a billing club, or without a
			// squad, is dropped whenever that filter is set.
			teams.removeIf(team -> clubId != null && (team.getBillingClub() == null || team.getBillingClub().getId().getSoapId() != clubId)
					|| squadId != null && (team.getSquad() == null || team.getSquad().getId().getSoapId() != squadId));
			return toSoap(teams, Team::getSoapType);
		});
	}

	@Override
	public String getUiInfo(String key, int associatedId) throws ApException {
		return call(false, () -> {
			List<UiInfo> uiInfos = ppi().getUiInfos(new ID((long) associatedId), key);
			// Only the first stored value for the key and id is returned, or null when there is
			// none.
			return uiInfos.isEmpty() ? null : uiInfos.get(0).getValue();
		});
	}

	@Override
	public List<UiInfoKeyValuePair> getUiInfos(List<UiInfoKey> keys) throws ApException {
		return call(false, () -> {
			List<UiInfoKeyValuePair> result = new ArrayList<>();
			// Unlike getUiInfo, every stored value of each key is returned, in key order; a key
			// without values adds nothing.
			for (UiInfoKey key : keys)
				for (UiInfo uiInfo : ppi().getUiInfos(new ID((long) key.getAssotiatedId()), key.getKey()))
					result.add(uiInfo.getSoapType());
			return result;
		});
	}

	@Override
	public List<TeamAssignmentWarningsType> validateTeamDisciplineParticipations(List<Integer> teamIds) throws ApException {
		return call(false, () -> {
			List<TeamAssignmentWarningsType> result = new ArrayList<>();
			for (Integer teamId : teamIds) {
				// Teams without warnings are left out, so the list can be shorter than teamIds.
				TeamAssignmentWarningsType warnings = new TeamStarts(getObject(teamId, Team.class)).validate();
				if (warnings != null)
					result.add(warnings);
			}
			return result;
		});
	}
}
