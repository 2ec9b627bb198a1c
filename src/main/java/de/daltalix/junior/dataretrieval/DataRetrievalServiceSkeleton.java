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
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.GlobalParameter;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.resultaggregators.ResultEvaluation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.jws.WebService;
import javax.xml.ws.Holder;

@WebService(serviceName = "DataRetrievalService", endpointInterface = "de.daltalix.daltalix.junior.DataRetrievalPortType")
public class DataRetrievalServiceSkeleton extends AbstractServiceSkeleton implements DataRetrievalPortType {

	private static PersistenceProviderImpl ppi() {
		return PersistenceProviderImpl.getInstance();
	}

	/** The object with the (SOAP) id; OBJECT_NOT_FOUND_P2 if there is none of that class. */
	static <T> T getObject(int id, Class<T> cls) throws PersistenceException {
		return ppi().getDataBaseObjectById(new ID((long) id), cls);
	}

	/** The messages of all known errors; the back end has them in German only, so every language gets those. */
	@Override
	public List<ExceptionMessageType> getExceptionMessages(String language) throws ApException {
		List<ExceptionMessageType> result = new ArrayList<>();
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
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void getAgeClassInfo(int ageClassId, Holder<List<TeamType>> teams, Holder<List<DisciplinType>> disciplines, Holder<AgeClassType> ageClass, Holder<CompetitionType> competition) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public List<AthleteType> getAthletes(Integer competitionId, Integer ageClassId, Integer teamId, Integer clubId, Integer squadId, Integer disciplineId, Integer bib) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void getAthleteInfo(int athleteId, Holder<TeamType> team, Holder<ClubShortType> club, Holder<AgeClassType> ageClass, Holder<AthleteType> athlete, Holder<CompetitionType> competition) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public List<AthleteType> getAthletesWithRegistrations(int teamId) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public List<AthleteType> getAthletesWithoutValidSingleResults(List<Integer> resultProviderIds) throws ApException {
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
			heatList.value = ParticipantListIntermediateLayer.getHeats(disc, heatNo);
			participantsListLocked.value = disc.isParticipantsLocked() ? LockType.LOCKED : LockType.UNLOCKED;
			maxParticipantsPerHeat.value = disc.getMaxParticipantsPerHeat();
			listVersion.value = disc.getListVersion();
			return null;
		});
	}

	@Override
	public List<DisciplineGroupType> getDisciplineGroups(int competitionId) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void getDisciplineInfo(int disciplineId, Holder<AgeClassType> ageClass, Holder<DisciplineGroupType> disciplineGroup, Holder<DisciplinType> discipline, Holder<CompetitionType> competition) throws ApException {
		call(false, () -> {
			Disciplin disc = getObject(disciplineId, Disciplin.class);
			if (ageClass != null)
				ageClass.value = disc.getAgeClass() == null ? null : disc.getAgeClass().getSoapType();
			if (disciplineGroup != null) {
				DisciplineGroup group = ppi().getDisciplineGroup(disc);
				disciplineGroup.value = group == null ? null : group.getSoapType();
			}
			discipline.value = disc.getSoapType();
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
			Competition competition = disc != null ? disc.getCompetition()
					: place != null ? place.getCompetition() : getObject(competitionId, Competition.class);
			return ScheduleIntermediateLayer.getDisciplineSchedule(competition, disc, place);
		});
	}

	@Override
	public List<DisciplinType> getDisciplines(Integer competitionId, Integer disciplineGroupId, Integer ageClassId) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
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
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void getTeamInfo(int teamId, Holder<AgeClassType> ageClass, Holder<List<AthleteType>> athletes, Holder<TeamType> team, Holder<CompetitionType> competition) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public List<TeamType> getTeams(Integer competitionId, Integer ageClassId, Integer clubId, Integer squadId) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public String getUiInfo(String key, int associatedId) throws ApException {
		return call(false, () -> {
			List<UiInfo> uiInfos = ppi().getUiInfos(new ID((long) associatedId), key);
			return uiInfos.isEmpty() ? null : uiInfos.get(0).getValue();
		});
	}

	@Override
	public List<UiInfoKeyValuePair> getUiInfos(List<UiInfoKey> keys) throws ApException {
		return call(false, () -> {
			List<UiInfoKeyValuePair> result = new ArrayList<>();
			for (UiInfoKey key : keys)
				for (UiInfo uiInfo : ppi().getUiInfos(new ID((long) key.getAssotiatedId()), key.getKey()))
					result.add(uiInfo.getSoapType());
			return result;
		});
	}

	@Override
	public List<TeamAssignmentWarningsType> validateTeamDisciplineParticipations(List<Integer> teamIds) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}
}
