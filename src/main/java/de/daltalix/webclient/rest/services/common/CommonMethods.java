/*
 * Static helper methods shared by the REST service classes. They query the data-retrieval,
 * competition-management, data-acquisition and discipline-setup ports that callers pass in, and
 * turn the replies into view objects such as discipline groups, ordered schedules, result choices
 * and color indexes. The central path starts in getAgeClassDisciplines, which loads every
 * discipline of a competition with its heats and per-squad starter counts. getDisciplineSchedule
 * then wraps and numbers the schedule items, and print states are read from UI info entries last.
 * Squad creation takes a second path: a rotated discipline order feeds setDefaultScheduleOrder,
 * which places one schedule item for each discipline that has a place. No static state is kept;
 * intermediate maps and lists travel between methods through Holder objects and caller-owned
 * lists.
 */
package de.daltalix.webclient.rest.services.common;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplineGroupType;
import de.daltalix.daltalix.junior.DisciplinePlaceScheduleType;
import de.daltalix.daltalix.junior.GlobalParametersType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.MissingResultType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.daltalix.junior.ScheduleItemInfoDataType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.daltalix.junior.SquadDisciplinePlaceType;
import de.daltalix.daltalix.junior.SquadInfoDataType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.ParticipantWarningHelper;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.services.Certificates;
import de.daltalix.webclient.rest.services.Results;
import de.daltalix.webclient.rest.services.classes.AbstractResults;
import de.daltalix.webclient.rest.services.classes.AgeClassDisciplines;
import de.daltalix.webclient.rest.services.classes.BibInfo;
import de.daltalix.webclient.rest.services.classes.Discipline;
import de.daltalix.webclient.rest.services.classes.DisciplineExtGroup;
import de.daltalix.webclient.rest.services.classes.DisciplineGroup;
import de.daltalix.webclient.rest.services.classes.HeatPos;
import de.daltalix.webclient.rest.services.classes.InfoKey;
import de.daltalix.webclient.rest.services.classes.OrderedScheduleItem;
import de.daltalix.webclient.rest.services.classes.PrintState;
import de.daltalix.webclient.rest.services.classes.WKAType;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.rest.services.data.results.WKATypesConfig;
import de.daltalix.webclient.templates.ResultTypeType;
import de.daltalix.webclient.tools.ConfigProvider;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

public class CommonMethods {

	/**
	 * Pairs an age-class id with its display name so generateAgeClassColors can order ids by name.
	 * Equality and hash use only the id, while compareTo orders by name and then by id. Two
	 * entries with the same id therefore collapse to one in a HashSet, even if their names differ.
	 */
	private static class IdSort implements Comparable<IdSort> {
		private Integer id;
		private String name;

		public IdSort(Integer id, String name) {
			this.id = id;
			// A missing name becomes the empty string, so compareTo never dereferences null and
			// unnamed ids sort before named ones.
			if (name == null) {
				this.name = "";
			} else {
				this.name = name;
			}
		}

		public Integer getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}

		@Override
		public boolean equals(Object oth) {
			if (oth instanceof IdSort) {
				return id.equals(((IdSort) oth).getId());
			}
			return false;
		}

		@Override
		public int compareTo(IdSort oth) {
			// Example: ("U10", 9) against ("U10", 2) has equal names, so the ids decide and 2
			// sorts first; ("", 4) sorts before both because the empty string is smallest.
			int comp = getName().compareTo(oth.getName());
			if (comp == 0) {
				return getId().compareTo(oth.getId());
			}
			return comp;

		}
	}

	/**
	 * Wraps the given disciplines into extended groups and returns one entry per discipline group
	 * in the order its first member appears in disciplines. Disciplines outside every group get a
	 * group of their own, and group members missing from disciplines are dropped.
	 */
	public static List<DisciplineExtGroup> buildDisciplineExtGroups(List<Discipline> disciplines, List<DisciplineGroupType> disciplineGroups) {
		List<DisciplineExtGroup> discGroups = new ArrayList<DisciplineExtGroup>();
		// Indexes every grouped discipline id to its group; if an id appears in several groups,
		// the group listed last overwrites the earlier ones.
		Map<Integer, DisciplineGroupType> discIdGroupMap = new HashMap<Integer, DisciplineGroupType>();
		for (DisciplineGroupType discGroup : disciplineGroups) {
			for (DisciplinType disc : discGroup.getDisciplines()) {
				discIdGroupMap.put(disc.getDisciplinID(), discGroup);
			}
		}
		// Collectors.toMap throws IllegalStateException if two entries of disciplines share a
		// discipline id, so the input must hold each id once.
		Map<Integer, Discipline> discIdMap = disciplines.stream().collect(Collectors.toMap(d -> d.getDiscipline().getDisciplinID(), Function.identity()));
		Set<DisciplineGroupType> mappedGroups = new HashSet<DisciplineGroupType>();
		// Keep order independent from discipline group list
		for (Discipline disc : disciplines) {
			DisciplineGroupType disciplineGroupType = discIdGroupMap.get(disc.getDiscipline().getDisciplinID());
			// An ungrouped discipline gets a synthetic group that carries the discipline's own id
			// as group id, is not recommended for start, and contains just that discipline.
			if (disciplineGroupType == null) {
				disciplineGroupType = new DisciplineGroupType();
				disciplineGroupType.setStartRecommended(false);
				disciplineGroupType.setDisciplineGroupID(disc.getDiscipline().getDisciplinID());
				DisciplineExtGroup discGroup = new DisciplineExtGroup(disciplineGroupType);
				discGroup.addDiscipline(disc);
				discGroups.add(discGroup);
			} else {
				if (mappedGroups.add(disciplineGroupType)) { // only generate group for first occurance of group
					// The group lands in the result at the position of its first member in
					// disciplines, but its members are added in the group's own order. Example:
					// with disciplines [B, A] and group {A, B}, the group appears when B is met
					// and lists A before B.
					DisciplineExtGroup disciplineGroup = new DisciplineExtGroup(disciplineGroupType);
					for (DisciplinType groupDisc : disciplineGroupType.getDisciplines()) {
						Discipline discipline = discIdMap.get(groupDisc.getDisciplinID());
						// Group members that are not in the input list have no Discipline wrapper
						// and are left out of the group.
						if (discipline != null) {
							disciplineGroup.addDiscipline(discipline);
						}
					}
					discGroups.add(disciplineGroup);
				}
			}
		}
		return discGroups;
	}

	public static String parsePersonData(String personString) {

		if (personString == null) {
			return null;
		} else {
			return personString.replaceAll(",", ", ");
		}
	}

	public static String parsePersonDataWithoutMail(String personString) {

		if (personString == null) {
			return "";
		} else {

			int lastSeparator = personString.lastIndexOf(',');
			if (lastSeparator < 0) {
				return personString;
			} else {
				return personString.substring(0, lastSeparator) + ")";
			}
		}
	}

	public static Map<InfoKey, String> loadTeamUIInfos(DataRetrievalPortType dr, Set<Integer> affectedTeamIds) throws ApException {
		Map<InfoKey, String> teamUiInfos = new HashMap<>();
		List<UiInfoKey> keys = new ArrayList<UiInfoKey>();
		for (Integer teamId : affectedTeamIds) {
			UiInfoKey key = new UiInfoKey();
			key.setAssotiatedId(teamId);
			keys.add(key);
		}
		if (!keys.isEmpty()) {
			for (UiInfoKeyValuePair uiInfoPair : dr.getUiInfos(keys)) {
				teamUiInfos.put(
						new InfoKey(uiInfoPair.getKey().getAssotiatedId(), uiInfoPair.getKey().getKey()),
						uiInfoPair.getValue());
			}
		}
		return teamUiInfos;
	}

	public static void filterWarningsForDiscListPrint(List<TeamAssignmentWarningsType> validationResults, boolean failOnStarterUndershoot) {
		ParticipantWarningHelper.removeWarningsOfType(validationResults, AssignmentWarningTypeType.NO_STARTERS);
		ParticipantWarningHelper.removeWarningsOfType(validationResults, AssignmentWarningTypeType.DISCIPLINEGROUP_NOT_REGISTERED_STARTER);
		if (!failOnStarterUndershoot) {
			ParticipantWarningHelper.removeWarningsOfType(validationResults, AssignmentWarningTypeType.STARTER_PER_DISCIPLINEGROUP_UNDERSHOOT);
			ParticipantWarningHelper.removeWarningsOfType(validationResults, AssignmentWarningTypeType.NO_OF_PARTICIPANTS_UNDERSHOOT);
		}
	}

	/**
	 * Same grouping as buildDisciplineExtGroups but on raw discipline types. Here a group's
	 * members are all taken from the group definition, even those not in the disciplines list.
	 */
	public static List<DisciplineGroup> buildDisciplineGroups(List<DisciplinType> disciplines, List<DisciplineGroupType> disciplineGroups) {
		List<DisciplineGroup> discGroups = new ArrayList<DisciplineGroup>();
		Map<Integer, DisciplineGroupType> discIdGroupMap = new HashMap<Integer, DisciplineGroupType>();
		for (DisciplineGroupType discGroup : disciplineGroups) {
			for (DisciplinType disc : discGroup.getDisciplines()) {
				discIdGroupMap.put(disc.getDisciplinID(), discGroup);
			}
		}

		Set<DisciplineGroupType> mappedGroups = new HashSet<DisciplineGroupType>();
		// Keep order independent from discipline group list
		for (DisciplinType disc : disciplines) {
			DisciplineGroupType disciplineGroupType = discIdGroupMap.get(disc.getDisciplinID());
			if (disciplineGroupType == null) {
				disciplineGroupType = new DisciplineGroupType();
				disciplineGroupType.setStartRecommended(false);
				disciplineGroupType.setDisciplineGroupID(disc.getDisciplinID());
				// The synthetic group also lists the discipline in its own disciplines collection,
				// so consumers reading the group type see its single member.
				disciplineGroupType.getDisciplines().add(disc);
				DisciplineGroup discGroup = new DisciplineGroup(disciplineGroupType);
				discGroup.addDiscipline(disc);
				discGroups.add(discGroup);
			} else {
				if (mappedGroups.add(disciplineGroupType)) { // only generate group for first occurance of group
					DisciplineGroup disciplineGroup = new DisciplineGroup(disciplineGroupType);
					for (DisciplinType groupDisc : disciplineGroupType.getDisciplines()) {
						disciplineGroup.addDiscipline(groupDisc);
					}
					discGroups.add(disciplineGroup);
				}
			}
		}
		return discGroups;
	}

	/**
	 * Returns the squad's disciplines rotated so the list starts at a chosen offset and wraps
	 * around. Example: [10, 20, 30] with startDiscId 20 gives offset 1 and the result [20, 30,
	 * 10]. An empty input yields an empty list, because the loop never runs and the modulo is
	 * never evaluated.
	 */
	public static List<Integer> getDisciplineDefaultOrderCircleId(DataRetrievalPortType dr, List<Integer> disciplinIdsForSquad, Integer ageClassId,
			Optional<Integer> startDiscId) throws APJRestException, ApException {

		List<Integer> discIds = new ArrayList<>();
		int defaultDiscOffset = 0;
		int size = disciplinIdsForSquad.size();
		if (startDiscId.isPresent()) {

			int index = disciplinIdsForSquad.indexOf(startDiscId.get());
			// A start discipline that is not among the squad's disciplines is rejected instead of
			// silently falling back to offset zero.
			if (index < 0) {
				throw new APJRestException(KnownWebClientExceptions.SQUAD_SCHEDULE_DISC_NOT_FOUND);
			}
			defaultDiscOffset = index;
		} else if (ageClassId != null) {
			Holder<AgeClassType> ageClassHolder = new Holder<AgeClassType>();
			Holder<CompetitionType> competitionHolder = new Holder<CompetitionType>();
			dr.getAgeClassInfo(ageClassId, null, null, ageClassHolder, competitionHolder);
			if (Integer.valueOf(1).equals(ageClassHolder.value.getMaleMembersLessThan())) {
				defaultDiscOffset = 1;
			}
		}

		for (int i = 0; i < size; i++) {
			// The modulo wraps indexes past the end back to the front. With size 3 and offset 1, i
			// = 2 reads element (2 + 1) % 3 = 0.
			discIds.add(disciplinIdsForSquad.get((i + defaultDiscOffset) % size));
		}
		return discIds;
	}

	/**
	 * Creates the squad first because its new id is needed to attach schedule items. It then
	 * schedules the squad's disciplines in the default rotated order and finally marks those
	 * disciplines as changed since the last auto-distribution.
	 */
	public static void addSquadAndScheduleItems(DataRetrievalPortType dr, CompetitionManagementPortType cm, DataAquisitionPortType da,
			DisciplinSetupPortType ds, int compId, Integer ageClassId, List<Integer> teamIdsOfSquad, List<Integer> disciplinIdsForSquad,
			Map<Integer, List<PlaceOfDisciplineType>> discIdPlacesMap, SquadInfoDataType squadInfo)
					throws ApException, DatatypeConfigurationException, APJRestException {
		// import disciplin squads
		SquadType newSquad = da.addSquad(compId, squadInfo, ageClassId, teamIdsOfSquad, false, false);

		// Optional.empty() means the rotation is chosen only from the age class, never from an
		// explicit start discipline.
		setDefaultScheduleOrder(dr, cm, getDisciplineDefaultOrderCircleId(dr, disciplinIdsForSquad, ageClassId, Optional.empty()), discIdPlacesMap,
				newSquad.getSquadID());
		ds.setChangedSinceAutodistribution(disciplinIdsForSquad, true);
	}

	/**
	 * Creates one schedule item per discipline in discIds for the given squad, on the discipline's
	 * first possible place. Items are chained in time: each starts after the place's existing
	 * schedule, or after the item created just before it, and each lasts
	 * DEFAULT_SCHEDULE_DURATION.
	 */
	public static void setDefaultScheduleOrder(DataRetrievalPortType dr, CompetitionManagementPortType cm, List<Integer> discIds,
			Map<Integer, List<PlaceOfDisciplineType>> discIdPlacesMap, int squadId) throws ApException, DatatypeConfigurationException {
		// End time of the item created in the previous iteration, used as the start for a place
		// that has no schedule of its own yet.
		XMLGregorianCalendar lastCalendar = null;

		for (Integer discId : discIds) {
			List<PlaceOfDisciplineType> disciplinePlaces = discIdPlacesMap.get(discId);
			// Disciplines without any place are skipped and leave lastCalendar unchanged, so the
			// next discipline continues from the last placed item.
			if (disciplinePlaces != null && !disciplinePlaces.isEmpty()) {
				// the first place of the discipline is used
				PlaceOfDisciplineType place = disciplinePlaces.iterator().next();
				List<DisciplinePlaceScheduleType> disciplinePlaceSchedules = null;
				// Looks up the place's type in the configured WKA types. A type that allows
				// parallel use gets an empty schedule list, so its new item ignores what is
				// already booked there. An unknown type leaves the list null and is treated like a
				// non-parallel place.
				for (WKATypesConfig.WKATypeConfig wkaType : ConfigProvider.getWKATypesConfig().getWkaTypes()) {
					if (!wkaType.getId().equals(place.getPlace().getTypeId())) {
						continue;
					}
					if (wkaType.getAllowParallel()) {
						disciplinePlaceSchedules = new ArrayList<DisciplinePlaceScheduleType>();
					}
					break;
				}

				if (disciplinePlaceSchedules == null) {
					// places that don't allow parallel use continue after their existing schedule
					disciplinePlaceSchedules = dr.getDisciplinePlaceSchedules(null,
							Collections.singletonList(place.getPlace().getDisciplinePlaceId()));
				}
				List<ScheduleItemType> scheduleItems;
				// Only the first schedule returned for the place is inspected, and only its last
				// item determines the next start time.
				if (disciplinePlaceSchedules.isEmpty()) {
					scheduleItems = new ArrayList<ScheduleItemType>();
				} else {
					scheduleItems = disciplinePlaceSchedules.get(0).getScheduleItems();
				}
				XMLGregorianCalendar startCalendar;
				if (scheduleItems.isEmpty()) {
					// On an empty schedule the first item of this call starts at the default start
					// time; later items continue where the previous one ended.
					if (lastCalendar == null) {
						startCalendar = CompetitionImportLogic.getScheduleDefaultStartTime();
					} else {
						startCalendar = lastCalendar;
					}
				} else {
					ScheduleItemType lastScheduleItem = scheduleItems.get(scheduleItems.size() - 1);
					// The last item's time is cloned because XMLGregorianCalendar.add changes the
					// object in place and would otherwise move the existing item's time.
					startCalendar = (XMLGregorianCalendar) lastScheduleItem.getTime().clone();
					startCalendar.add(CompetitionImportLogic.DEFAULT_SCHEDULE_DURATION);
				}
				// The end is a separate clone for the same reason, so adding the duration does not
				// also shift startCalendar.
				XMLGregorianCalendar endCalendar = (XMLGregorianCalendar) startCalendar.clone();
				endCalendar.add(CompetitionImportLogic.DEFAULT_SCHEDULE_DURATION);
				// An item that would end after the default end time restarts at the default start
				// time. Example: with a 30-minute duration, a start 20 minutes before the end
				// limit overflows by 10 minutes and is moved to the start of the day window.
				if (endCalendar.toGregorianCalendar().toInstant()
						.isAfter(CompetitionImportLogic.getScheduleDefaultEndTime().toGregorianCalendar().toInstant())) {
					startCalendar = CompetitionImportLogic.getScheduleDefaultStartTime();
					endCalendar = CompetitionImportLogic.getScheduleDefaultStartTime();
					endCalendar.add(CompetitionImportLogic.DEFAULT_SCHEDULE_DURATION);
				}

				// The possibly reset end becomes the base for the next discipline, so after a wrap
				// the following items chain from the default start time.
				lastCalendar = endCalendar;

				// A ScheduleItemType instance is used where the info data type is expected; only
				// time and planned end are filled in before it is sent.
				ScheduleItemInfoDataType scheduleItemInfo = new ScheduleItemType();
				scheduleItemInfo.setTime(startCalendar);
				scheduleItemInfo.setPlannedEnd(endCalendar);
				// The item is booked for the squad on this single place only, even when the
				// discipline has several possible places.
				cm.setScheduleItem(scheduleItemInfo//
						, squadId//
						, Collections.singletonList(place.getId()));
			}

		}

	}

	/**
	 * Groups every possible place by the id of its discipline and keeps the order in which places
	 * arrive. That order matters because setDefaultScheduleOrder always uses the first place of
	 * each list.
	 */
	public static Map<Integer, List<PlaceOfDisciplineType>> getDiscIdsMapForPossiblePlaces(List<SquadDisciplinePlaceType> possibleDisciplinePlaces) {
		Map<Integer, List<PlaceOfDisciplineType>> discIdPlacesMap = new HashMap<>();
		for (SquadDisciplinePlaceType placesOfDiscipline : possibleDisciplinePlaces) {
			for (PlaceOfDisciplineType place : placesOfDiscipline.getDisciplinePlaces()) {
				int disciplinID = place.getDiscipline().getDisciplinID();
				List<PlaceOfDisciplineType> places = discIdPlacesMap.get(disciplinID);
				if (places == null) {
					places = new ArrayList<PlaceOfDisciplineType>();
					discIdPlacesMap.put(disciplinID, places);
				}
				places.add(place);
			}
		}
		return discIdPlacesMap;
	}

	/**
	 * Collects, per age class id, the competition's disciplines that are assigned by schedule
	 * matrix; disciplines without an age class or with another assignment mode are ignored.
	 */
	public static Map<Integer, List<DisciplinType>> getAgeClassIdsWithSquadDisciplines(DataRetrievalPortType dr, int compId) throws ApException {
		Map<Integer, List<DisciplinType>> result = new HashMap<>();
		for (DisciplinType disc : dr.getDisciplines(compId, null, null)) {
			Integer ageClassId = disc.getAgeClassID();
			if (ageClassId != null && SquadAssignmentType.SCHEDULE_MATRIX.equals(disc.getSquadAssignment())) {
				List<DisciplinType> discList = result.get(ageClassId);
				if (discList == null) {
					discList = new ArrayList<>();
					result.put(ageClassId, discList);
				}
				discList.add(disc);
			}
		}
		return result;
	}

	/**
	 * Scans every bib of every athlete in the competition for the lowest and highest number.
	 * Example: bibs 5, 12 and 7 set min 5 and max 12. Without any bib neither value is set, and
	 * the maximum also stays unset when no bib is above zero.
	 */
	public static BibInfo getBibInfo(DataRetrievalPortType dr, int compId) throws ApException {

		BibInfo bibInfo = new BibInfo();
		int maxBib = 0;
		int minBib = Integer.MAX_VALUE;
		for (AthleteType athlete : dr.getAthletes(compId, null, null, null, null, null, null)) {
			for (Integer bib : athlete.getBib()) {
				maxBib = Math.max(maxBib, bib);
				minBib = Math.min(minBib, bib);
			}
		}
		if (minBib < Integer.MAX_VALUE) {
			bibInfo.setMinBib(minBib);
		}
		if (maxBib > 0) {
			bibInfo.setMaxBib(maxBib);
		}
		return bibInfo;
	}

	/**
	 * Builds the result kinds that can be entered for a discipline. The list depends on the
	 * discipline's configured result type and on the competition's sport code stored as UI info.
	 * When no sport code is stored, the empty string matches none of the sport-specific branches.
	 */
	public static List<AbstractResults.ResultChoice> getResultChoices(DataRetrievalPortType dr, int competitionId, int disciplineId) throws ApException {

		UiInfoKey key = new UiInfoKey();
		key.setAssotiatedId(competitionId);
		CompetitionInfo competitionInfo = new CompetitionInfo(null, dr.getUiInfos(Collections.singletonList(key)));
		MetaData<String> saMeta = competitionInfo.getMeta(CompetitionImportLogic.SPORTART_ID, String.class);

		String sportart = "";
		if (saMeta != null) {
			sportart = saMeta.getValue();
		}

		// A null converted result type throws NullPointerException at the switch below, so the
		// discipline's result type UI info must resolve to a known value.
		ResultTypeType discResultInfo = CompetitionImportLogic
				.convertResultType(dr.getUiInfo(CompetitionImportLogic.UI_INFO_DISCIPLINE_RESULT_TYPE, disciplineId));

		List<AbstractResults.ResultChoice> resultChoices = new ArrayList<>();
		switch (discResultInfo) {
		case TIME:
			resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.TIME));
			if ("SWI".equals(sportart)) {
				resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.TIME_DISQ));

				List<GlobalParametersType> globalParameters = dr.getGlobalParameters(competitionId);
				// -1 marks "no penalty configured"; the first parameter with the penalty key wins,
				// and a value of zero or less adds no penalty choices.
				double penaltySec = -1;
				for (GlobalParametersType param : globalParameters) {
					if (CompetitionImportLogic.GLOBALPARAM_PENALTY_SECS.equals(param.getKey())) {
						penaltySec = param.getValue();
						break;
					}
				}
				if (penaltySec > 0) {
					// Every result value whose enum name starts with PENALTY_ is offered. The
					// number after the first underscore is parsed as the penalty count and
					// multiplied by the penalty seconds; for example, a constant named PENALTY_3
					// with 5.0 seconds would carry 15.0.
					for (ResultValueType resultType : ResultValueType.values()) {
						if (resultType.name().startsWith("PENALTY_")) {
							int penaltyCount = Integer.parseInt(resultType.name().split("_")[1]);
							resultChoices.add(new AbstractResults.ResultChoice(resultType, penaltySec * penaltyCount));
						}
					}
				}
			}
			if ("LEA".equals(sportart)) {
				resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.INFO, ResultInfo.AUFG));
			}
			break;
		case DISTANCE:
			resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.DISTANCE));
			if ("SWI".equals(sportart)) {
				resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.DISTANCE_DISQ));
			}
			if ("LEA".equals(sportart)) {
				resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.INFO, ResultInfo.OGV));
			}
			break;
		case RANK:
			resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.RANK));
			break;
		default:
			break;
		}

		// These two info choices are added for this sport code whatever the result type is, after
		// any type-specific choices.
		if ("LEA".equals(sportart)) {
			resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.INFO, ResultInfo.DISQ));
			resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.INFO, ResultInfo.AB));
		}

		// For this sport code the discipline is loaded only to check whether its result table is a
		// team table, and only team tables get the DISQ info choice.
		if ("GET".equals(sportart)) {
			Holder<DisciplinType> discipline = new Holder<>();
			Holder<CompetitionType> competition = new Holder<CompetitionType>();
			dr.getDisciplineInfo(disciplineId, null, null, discipline, competition);
			if (discipline.value.getResultTableType().isTeam()) {
				resultChoices.add(new AbstractResults.ResultChoice(ResultValueType.INFO, ResultInfo.DISQ));
			}

		}

		return resultChoices;
	}

	/**
	 * Treats two result table types as equal when results per row, unit pattern, team flag and
	 * ranking direction all match. Objects.equals tolerates null properties, but both arguments
	 * themselves must be non-null.
	 */
	public static boolean compareResultTableType(ResultTableType resultTableType1, ResultTableType resultTableType2) {
		if (!Objects.equals(resultTableType1.getResultsPerRow(), resultTableType2.getResultsPerRow())) {
			return false;
		}
		if (!Objects.equals(resultTableType1.getResultUnitPattern(), resultTableType2.getResultUnitPattern())) {
			return false;
		}

		if (!Objects.equals(resultTableType1.isTeam(), resultTableType2.isTeam())) {
			return false;
		}
		if (!Objects.equals(resultTableType1.isLowerValuesAreHigherRanked(), resultTableType2.isLowerValuesAreHigherRanked())) {
			return false;
		}
		return true;

	}

	/**
	 * Loads all place schedules of the competition and returns its ordered schedule. The
	 * discipline map and the age-class lists built along the way are discarded here.
	 */
	public static List<OrderedScheduleItem> getDisciplineSchedule(int compId, HashMap<String, WKAType> wkaTypes, DataRetrievalPortType dr,
			boolean checkMissingResults)
					throws ApException {
	
		Holder<Map<Integer, Discipline>> discMap = new Holder<>();
		return getDisciplineSchedule(dr.getDisciplinePlaceSchedules(compId, null), discMap, new ArrayList<>(), new ArrayList<>(), compId, wkaTypes, dr,
				checkMissingResults);
	}

	/**
	 * Wraps each distinct schedule item with its WKA type, participant counts and optionally
	 * missing results, sorts the items, and numbers those that have starters. As side effects it
	 * fills ageClassDisciplines and discIds and stores the discipline map in discMap.
	 */
	private static List<OrderedScheduleItem> getDisciplineSchedule(List<DisciplinePlaceScheduleType> disciplinePlaceSchedules,
			Holder<Map<Integer, Discipline>> discMap, List<AgeClassDisciplines<Discipline>> ageClassDisciplines, List<Integer> discIds, int compId,
			HashMap<String, WKAType> wkaTypes, DataRetrievalPortType dr, boolean checkMissingResults) throws ApException {
		List<OrderedScheduleItem> schedule = new ArrayList<OrderedScheduleItem>();
		Set<Integer> ids = new HashSet<Integer>();
		// Must run before getMissingResults, because it is this call that fills discIds with the
		// competition's discipline ids.
		discMap.value = getAgeClassDisciplines(dr, compId, ageClassDisciplines, discIds);
		boolean groupBySquad = CompetitionImportLogic.UIINFO_SCHEDULE_MODE_SQUAD_ORDER_ONLY.equals(dr.getUiInfo(CompetitionImportLogic.UIINFO_SCHEDULE_MODE, compId));
		List<MissingResultType> missingResults;
		if (checkMissingResults) {
			missingResults = dr.getMissingResults(discIds, null);
		} else {
			missingResults = new ArrayList<>();
		}

		for (DisciplinePlaceScheduleType ssi : disciplinePlaceSchedules) {
			for (ScheduleItemType scheduleItem : ssi.getScheduleItems()) {
				// The same schedule item can be listed under several places, so ids ensures each
				// item is wrapped only once.
				if (!ids.contains(scheduleItem.getScheduleItemId())) {
					ids.add(scheduleItem.getScheduleItemId());
					OrderedScheduleItem orderedScheduleItem = new OrderedScheduleItem(//
							scheduleItem//
							, wkaTypes == null ? null : wkaTypes.get(scheduleItem.getDisciplinePlace().get(0).getPlace().getTypeId())//
							, hasParticipants(scheduleItem.getDisciplinePlace(), discMap.value));
					for (PlaceOfDisciplineType place : scheduleItem.getDisciplinePlace()) {
						int disciplinID = place.getDiscipline().getDisciplinID();
						Discipline discipline = discMap.value.get(disciplinID);
						SquadType squad = scheduleItem.getSquad();
						if (squad == null) {
							orderedScheduleItem.addDiscPlaceParticipantsInfo(disciplinID, discipline.getParticipantInfo());
						} else {
							// A squad-bound item shows only that squad's starters, while an item
							// without a squad shows the discipline's total participant info.
							orderedScheduleItem.addDiscPlaceParticipantsInfo(disciplinID, discipline.getSquadParticipantInfo(squad.getSquadID()));
							// The heats are copied before the place's list is cleared, because the
							// filter reads from that list. Afterwards the place keeps only the
							// heats in which this squad has participants.
							List<BigInteger> assignedHeats = new ArrayList<>(place.getAssignedHeats());
							place.getAssignedHeats().clear();
							place.getAssignedHeats().addAll(filterHeatsOfPlace(assignedHeats, discipline, squad.getSquadID()));
						}

					}
					if (checkMissingResults) {
						orderedScheduleItem.setTransferMissingResults(true);
						addMissingResultsToOrderedScheduleItem(orderedScheduleItem, missingResults, scheduleItem);
					}

					schedule.add(orderedScheduleItem);
				}
			}
		}

		// With squad-order-only mode, items are grouped by squad first and ordered by time within
		// a squad; otherwise time alone decides.
		Collections.sort(schedule, (s1, s2) -> compareSchedule(s1, s2, groupBySquad));
		int orderNumber = 1;
		// Order numbers start at 1 and skip items without starters. Example: items with starters,
		// none, starters get numbers 1, unchanged, 2.
		for (OrderedScheduleItem scheduleItem : schedule) {
			if (scheduleItem.hasParticipants()) {
				scheduleItem.setOrderNumber(orderNumber++);
			}
		}

		return schedule;
	}

	/**
	 * Returns zero from the squad comparison when squad grouping is off or both squads rank equal,
	 * letting the item times break the tie.
	 */
	private static int compareSchedule(OrderedScheduleItem s1, OrderedScheduleItem s2, boolean groupBySquad) {
		int comp = 0;
		if (groupBySquad) {
			comp = compareSquads(s1.getScheduleItem().getSquad(), s2.getScheduleItem().getSquad());
		}
		if (comp == 0) {
			comp = s1.getScheduleItem().getTime().compare(s2.getScheduleItem().getTime());
		}
		return comp;
	}

	/**
	 * Orders squads with nulls last. Squads without a custom name come first, sorted by order
	 * index, and named squads follow, sorted by compareSquadName. Example: unnamed index 2,
	 * unnamed index 5 and named "A" sort in exactly that order.
	 */
	public static int compareSquads(SquadInfoDataType squad1, SquadInfoDataType squad2) {
		if (squad1 == null) {
			if (squad2 == null) {
				return 0;
			} else {
				return 1;
			}
		} else {
			if (squad2 == null) {
				return -1;
			}
		}
		String customName1 = squad1.getCustomName();
		String customName2 = squad2.getCustomName();
		if (customName1 == null || customName1.isEmpty()) {
			if (customName2 == null || customName2.isEmpty()) {
				return squad1.getOrderIndex() - squad2.getOrderIndex();
			} else {
				return -1;
			}
		} else {
			if (customName2 == null || customName2.isEmpty()) {
				return 1;
			} else {
				return compareSquadName(customName1, customName2);
			}
		}
	}

	/**
	 * Numeric names sort before non-numeric ones. Numbers compare by value, so "9" comes before
	 * "10", and the rest compare as plain strings. Example: "3" against "A" returns -1 because
	 * only "3" parses.
	 */
	private static int compareSquadName(String customName1, String customName2) {
		Integer valueOf1 = null;
		try {
			valueOf1 = Integer.valueOf(customName1);
		} catch (NumberFormatException e) {
		}
		Integer valueOf2 = null;
		try {
			valueOf2 = Integer.valueOf(customName2);
		} catch (NumberFormatException e) {
		}
		if (valueOf1 == null) {
			if (valueOf2 == null) {
				return customName1.compareTo(customName2);
			} else {
				return 1;
			}
		} else {
			if (valueOf2 == null) {
				return -1;
			} else {
				return valueOf1 - valueOf2;
			}
		}
	}

	/**
	 * Keeps only heat numbers for which the discipline recorded this squad, as collected by
	 * setSquadParticipants from the heat lists.
	 */
	private static List<BigInteger> filterHeatsOfPlace(List<BigInteger> assignedHeats, Discipline discipline, int squadId) {
		List<BigInteger> heats = new ArrayList<>();
		for (BigInteger heatNo : assignedHeats) {
			if (discipline.isSquadInHeatInfo(heatNo.intValue(), squadId)) {
				heats.add(heatNo);
			}
		}
		return heats;

	}

	/**
	 * Marks on the wrapped item each missing result whose discipline is scheduled on one of the
	 * item's places. One addMissingResult call is made per matching entry, so a discipline with
	 * several missing entries is added several times.
	 */
	public static void addMissingResultsToOrderedScheduleItem(OrderedScheduleItem orderedScheduleItem, List<MissingResultType> missingResults,
			ScheduleItemType scheduleItem) {
		Set<Integer> scheduleItemDiscIds = new HashSet<>();
		for (PlaceOfDisciplineType place : scheduleItem.getDisciplinePlace()) {
			scheduleItemDiscIds.add(place.getDiscipline().getDisciplinID());
		}
		for (MissingResultType mr : missingResults) {
			int disciplinID = mr.getDiscipline().getDisciplinID();
			if (scheduleItemDiscIds.contains(disciplinID)) {
				orderedScheduleItem.addMissingResult(disciplinID);
			}
		}

	}

	/**
	 * utility method to check if a given Schedule Item has at least one participant
	 *
	 * @param disciplinePlaces
	 * @param discMap
	 * @return true if at least one starters is assigned
	 */
	private static boolean hasParticipants(List<PlaceOfDisciplineType> disciplinePlaces, Map<Integer, Discipline> discMap) {
		// Disciplines absent from the map are skipped, and the check uses the discipline's total
		// starters rather than per-squad counts.
		for (PlaceOfDisciplineType place : disciplinePlaces) {
			Discipline discipline = discMap.get(place.getDiscipline().getDisciplinID());
			if (discipline != null) {
				if (discipline.getParticipantInfo().getNoOfStarters() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Convenience variant that fetches every place schedule of the competition first.
	 */
	public static List<AgeClassDisciplines<Discipline>> getAgeClassDisciplines(int compId, DataRetrievalPortType dr)
			throws ApException {
		return getAgeClassDisciplines(compId, dr.getDisciplinePlaceSchedules(compId, null), dr);
	}

	/**
	 * Returns the competition's disciplines grouped by age class and enriched for overview pages.
	 * Each discipline gets its schedule item, its missing heat positions and the print states
	 * stored as UI infos, and each age class gets its certificate and team-list print states.
	 */
	public static List<AgeClassDisciplines<Discipline>> getAgeClassDisciplines(int compId,
			List<DisciplinePlaceScheduleType> disciplinePlaceSchedules, DataRetrievalPortType dr)
					throws ApException {
		List<AgeClassDisciplines<Discipline>> ageClassDisciplines = new ArrayList<AgeClassDisciplines<Discipline>>();
		List<Integer> discIds = new ArrayList<Integer>();
		Holder<Map<Integer, Discipline>> discMap = new Holder<>();
		// Builds the schedule without WKA types and without missing results only to obtain
		// discMap, discIds and the filled ageClassDisciplines; missing results are fetched
		// separately below.
		List<OrderedScheduleItem> disciplineSchedule = getDisciplineSchedule(disciplinePlaceSchedules, discMap, ageClassDisciplines, discIds, compId, null,
				dr, false);
		List<MissingResultType> missingResults = dr.getMissingResults(discIds, null);
		for (OrderedScheduleItem scheduleItem : disciplineSchedule) {
			for (PlaceOfDisciplineType place : scheduleItem.getScheduleItem().getDisciplinePlace()) {
				Discipline discipline = discMap.value.get(place.getDiscipline().getDisciplinID());
				if (discipline != null) {
					// If a discipline sits on several schedule items, the item that comes last in
					// sorted order is the one kept.
					discipline.setScheduleItem(scheduleItem);
				}
			}
		}
		for (MissingResultType mr : missingResults) {
			Discipline discipline = discMap.value.get(mr.getDiscipline().getDisciplinID());
			if (discipline != null) {
				for (Integer pos : mr.getHeatPositions()) {
					// One HeatPos per missing position, each carrying the heat number and the
					// participant group's first missing attempt.
					discipline.addMissingResults(new HeatPos(mr.getHeatNo(), pos, mr.getParticipantGroup().getFirstMissingAttempt()));
				}
			}
		}

		List<UiInfoKey> keys = new ArrayList<UiInfoKey>();
		// Starts with all discipline ids and adds the age-class ids, so the team-result-list key
		// is requested once per distinct id across both kinds.
		Set<Integer> ids = new HashSet<Integer>(discIds);
		Map<Integer, AgeClassDisciplines<Discipline>> ageClassMap = new HashMap<Integer, AgeClassDisciplines<Discipline>>();
		for (AgeClassDisciplines<Discipline> ac : ageClassDisciplines) {
			AgeClassType ageClass = ac.getAgeClass();
			if (ageClass != null) {
				int ageClassID = ageClass.getAgeClassID();
				ageClassMap.put(ageClassID, ac);
				ids.add(ageClassID);
				UiInfoKey uiInfo = new UiInfoKey();
				uiInfo.setAssotiatedId(ageClassID);
				uiInfo.setKey(Certificates.UIINFO_PRINTED_CERT);
				keys.add(uiInfo);
			}
		}
		for (Integer id : ids) {
			UiInfoKey uiInfo = new UiInfoKey();
			uiInfo.setAssotiatedId(id);
			uiInfo.setKey(Results.UIINFO_PRINTED_TEAM_RESULTLIST);
			keys.add(uiInfo);
		}
		List<UiInfoKeyValuePair> uiInfos = dr.getUiInfos(keys);

		for (UiInfoKeyValuePair uiInfo : uiInfos) {
			String value = uiInfo.getValue();
			if (value != null && !"".equals(value)) {
				PrintState printState = PrintState.parse(value);
				Discipline disc = discMap.value.get(uiInfo.getKey().getAssotiatedId());
				// An id found among the disciplines is handled as a discipline, so the age-class
				// branch is reached only for ids that match no discipline.
				if (disc == null) { // its an age class
					AgeClassDisciplines<Discipline> ac = ageClassMap.get(uiInfo.getKey().getAssotiatedId());
					if (ac != null) {
						if (Certificates.UIINFO_PRINTED_CERT.equals(uiInfo.getKey().getKey())) {
							ac.setCertPrintState(printState);
						} else if (Results.UIINFO_PRINTED_TEAM_RESULTLIST.equals(uiInfo.getKey().getKey())) {
							ac.setPrintState(printState);
						}
					}
				} // end age class
				else {
					// Disciplines only take the team-result-list state; a certificate entry under
					// a discipline id is ignored.
					if (Results.UIINFO_PRINTED_TEAM_RESULTLIST.equals(uiInfo.getKey().getKey())) {
						disc.setPrintState(printState);
					}
				}
			}
		}

		return ageClassDisciplines;
	}

	/**
	 * Loads the competition's age classes and disciplines and groups each discipline under its age
	 * class, in the order disciplines arrive. For each discipline it fetches the heat participants
	 * and counts starters in total and per squad. Results are appended to the caller's lists, and
	 * the returned map is keyed by discipline id.
	 */
	public static Map<Integer, Discipline> getAgeClassDisciplines(DataRetrievalPortType dr, int compId,
			List<AgeClassDisciplines<Discipline>> ageClassDisciplines, List<Integer> discIds) throws ApException {
		Map<Integer, AgeClassDisciplines<Discipline>> ageClassMap = new HashMap<Integer, AgeClassDisciplines<Discipline>>();
		Map<Integer, Discipline> discMap = new HashMap<Integer, Discipline>();
		int discId;
		List<AgeClassType> ageClasses = dr.getAgeClasses(compId, null);
		List<DisciplinType> disciplines = dr.getDisciplines(compId, null, null);

		for (DisciplinType disc : disciplines) {
			discId = disc.getDisciplinID();
			discIds.add(discId);

			Integer ageClassID = disc.getAgeClassID();
			// Disciplines without an age class share one group keyed by null, which has no age
			// class set and keeps its default team count.
			AgeClassDisciplines<Discipline> ageClassDisciplineList = ageClassMap.get(ageClassID);
			if (ageClassDisciplineList == null) {
				ageClassDisciplineList = new AgeClassDisciplines<Discipline>();
				for (AgeClassType ageClass : ageClasses) {
					// The null check comes first because comparing with == unboxes ageClassID,
					// which would throw on null.
					if (ageClassID != null && ageClass.getAgeClassID() == ageClassID) {
						ageClassDisciplineList.setAgeClass(ageClass);
						// The team count of an age class is fetched only once, when its group is
						// created, and is then passed to every discipline of that group.
						ageClassDisciplineList.setNoOfTeams(
								dr.getTeams(null, ageClass.getAgeClassID(), null, null).size());
						break;
					}
				}
				ageClassDisciplines.add(ageClassDisciplineList);
				ageClassMap.put(ageClassID, ageClassDisciplineList);
			}
			Holder<List<HeatParticipantsType>> heatList = new Holder<List<HeatParticipantsType>>();
			Holder<LockType> participantsListLocked = new Holder<LockType>();
			Holder<Integer> maxParticipantsPerHeat = new Holder<Integer>();
			Holder<Integer> listVersion = new Holder<Integer>();

			dr.getDisciplinParticipants(discId, null, heatList, participantsListLocked, maxParticipantsPerHeat,
					listVersion);
			Discipline discipline = new Discipline(disc, ageClassDisciplineList.getNoOfTeams(),
					getNoOfStarters(heatList.value));
			setSquadParticipants(discipline, heatList);
			ageClassDisciplineList.getDisciplines().add(discipline);

			discMap.put(discId, discipline);

		}
		return discMap;
	}

	/**
	 * Counts, per squad id, the starters, the distinct teams and the starters of each team, and
	 * records which heats contain the squad. Example: squad 7 with two athletes of team 3 and one
	 * of team 4 yields 3 starters, 2 teams and the per-team map {3=2, 4=1}.
	 */
	private static void setSquadParticipants(Discipline discipline, Holder<List<HeatParticipantsType>> heatList) {
		Map<Integer, Integer> squadIdStarterMap = new HashMap<Integer, Integer>();
		Map<Integer, Map<Integer, Integer>> squadIdTeamIdStarterMap = new HashMap<>();
		Map<Integer, Set<Integer>> squadIdTeamMap = new HashMap<Integer, Set<Integer>>();
		for (HeatParticipantsType heat : heatList.value) {
			for (VersionedParticipantsType part : heat.getVersionedParticipants()) {
				TeamType team;
				if (part.getAthlete() != null) {
					// An athlete entry with athlete id 0 counts for no team; team entries are
					// skipped when the team wrapper is missing or the team id is 0.
					team = part.getAthlete().getAthleteID() == 0 ? null : part.getAthlete().getTeam();
				} else {
					team = part.getTeam() == null || part.getTeam().getTeam().getTeamID() == 0 ? null : part.getTeam().getTeam();
				}
				if (team != null) {
					Integer squadId = team.getSquadID();
					// Participants whose team has no squad are still counted by getNoOfStarters
					// but do not appear in any squad statistics.
					if (squadId != null) {
						discipline.addHeatSquadInfo(heat.getHeatNo(), squadId);
						Set<Integer> teams = squadIdTeamMap.get(squadId);
						if (teams == null) {
							teams = new HashSet<>();
							squadIdTeamMap.put(squadId, teams);
						}
						int teamID = team.getTeamID();
						teams.add(teamID);
						Integer noOfStarter = squadIdStarterMap.get(squadId);
						if (noOfStarter == null) {
							noOfStarter = 0;
						}
						squadIdStarterMap.put(squadId, noOfStarter + 1);

						Map<Integer, Integer> teamStarter = squadIdTeamIdStarterMap.get(squadId);
						if (teamStarter == null) {
							teamStarter = new HashMap<>();
							squadIdTeamIdStarterMap.put(squadId, teamStarter);
						}
						noOfStarter = teamStarter.get(teamID);
						if (noOfStarter == null) {
							noOfStarter = 0;
						}
						teamStarter.put(teamID, noOfStarter + 1);
					}
				}
			}
		}
		for (Map.Entry<Integer, Integer> item : squadIdStarterMap.entrySet()) {
			Set<Integer> teams = squadIdTeamMap.get(item.getKey());
			Integer noOfTeams = 0;
			// The team set is always filled together with the starter count, so the null check
			// only guards the zero default.
			if (teams != null) {
				noOfTeams = teams.size();
			}
			discipline.putSquadParticipantInfo(item.getKey(), noOfTeams, item.getValue(), squadIdTeamIdStarterMap.get(item.getKey()));
		}
	}

	/**
	 * Counts occupied heat positions across all heats, skipping entries with athlete id 0 or with
	 * a missing or 0 team id, the same rule setSquadParticipants applies.
	 */
	private static int getNoOfStarters(List<HeatParticipantsType> participants) {
		int noOfStarters = 0;
		for (HeatParticipantsType participant : participants) {
			for (VersionedParticipantsType part : participant.getVersionedParticipants()) {
				if (part.getAthlete() != null) {
					if (part.getAthlete().getAthleteID() != 0) {
						noOfStarters++;
					}
				} else {
					if (part.getTeam() != null && part.getTeam().getTeam().getTeamID() != 0) {
						noOfStarters++;
					}
				}
			}
		}
		return noOfStarters;
	}

	/**
	 * Replaces each character other than ASCII letters, digits, dot, hyphen and the German umlauts
	 * and ß with an underscore. Example: "Lauf 100m/2" becomes "Lauf_100m_2". A null name throws
	 * NullPointerException.
	 */
	public static String replaceSpecialCharsForFileName(String name) {
		return name.replaceAll("[^a-zA-Z0-9\\.\\-äöüÄÖÜß]", "_");
	}

	/**
	 * Appends the athlete's bibs to currentBibs, separated by comma and space, adding a separator
	 * only when text is already present. Example: "" with bibs 3 and 7 gives "3, 7"; "1" with bib
	 * 3 gives "1, 3".
	 */
	public static String concatBibs(AthleteType ath, String currentBibs) {
		String bibs = currentBibs;
		for (Integer bib : ath.getBib()) {
			if (!"".equals(bibs)) {
				bibs += ", ";
			}
			bibs += bib.toString();
		}
		return bibs;
	}

	/**
	 * Maps each group's age-class id to its name; every group must carry an age class.
	 */
	public static Map<Integer, String> generateAgeClassName(List<AgeClassDisciplines<Discipline>> ageClassDisciplines) {
		Map<Integer, String> ageClassIdNameMap = new HashMap<>();
		for (AgeClassDisciplines<Discipline> ac : ageClassDisciplines) {
			ageClassIdNameMap.put(ac.getAgeClass().getAgeClassID(), ac.getAgeClass().getName());
		}
		return ageClassIdNameMap;
	}

	public static Map<Integer, String> generateAgeClassNameForAgeClasses(List<AgeClassType> ageClasses) {
		Map<Integer, String> ageClassIdNameMap = new HashMap<>();
		for (AgeClassType ac : ageClasses) {
			ageClassIdNameMap.put(ac.getAgeClassID(), ac.getName());
		}
		return ageClassIdNameMap;
	}

	/**
	 * Assigns consecutive color indexes from 0 to the distinct age classes that appear in the
	 * schedule, ordered by name and then id. Example: (5, "U12"), (2, "U10") and (9, "U10") map 2
	 * to 0, 9 to 1 and 5 to 2. Ids without a name sort first.
	 */
	public static Map<Integer, Integer> generateAgeClassColors(List<DisciplinePlaceScheduleType> disciplinePlaceSchedules,
			Map<Integer, String> ageClassIdNameMap) {
		Map<Integer, Integer> colorIndexMap = new HashMap<>();
		Set<IdSort> ageClassIdSorts = new HashSet<>();

		for (DisciplinePlaceScheduleType dps : disciplinePlaceSchedules) {
			for (ScheduleItemType si : dps.getScheduleItems()) {
				for (PlaceOfDisciplineType discPlace : si.getDisciplinePlace()) {
					DisciplinType discipline = discPlace.getDiscipline();
					Integer ageClassID = discipline.getAgeClassID();
					ageClassIdSorts.add(new IdSort(ageClassID, ageClassIdNameMap.get(ageClassID)));
				}
			}
		}
		List<IdSort> ageClassIds = new ArrayList<>(ageClassIdSorts);
		Collections.sort(ageClassIds);
		Integer colorIndex = 0;
		for (IdSort ageClassIdSort : ageClassIds) {
			colorIndexMap.put(ageClassIdSort.getId(), colorIndex++);
		}
		return colorIndexMap;
	}

	/**
	 * Gives each scheduled squad a shade index within its age class. Squads are deduplicated by
	 * id, sorted by order index, and counted from 0 again for every age class. Example: squads
	 * with order indexes 4 and 1 in one age class get 1 and 0. Squads without an age class get no
	 * entry.
	 */
	public static Map<Integer, Integer> generateSquadColorShades(List<DisciplinePlaceScheduleType> disciplinePlaceSchedules) {
		Map<Integer, Map<Integer, SquadType>> ageClassIdSquadMap = new HashMap<>();

		for (DisciplinePlaceScheduleType dps : disciplinePlaceSchedules) {
			for (ScheduleItemType si : dps.getScheduleItems()) {
				SquadType squad = si.getSquad();
				if (squad != null) {
					AgeClassType squadAgeClass = squad.getAgeClass();
					if (squadAgeClass != null) {
						Map<Integer, SquadType> squads = ageClassIdSquadMap.get(squadAgeClass.getAgeClassID());
						if (squads == null) {
							squads = new HashMap<>();
							ageClassIdSquadMap.put(squadAgeClass.getAgeClassID(), squads);
						}
						squads.put(squad.getSquadID(), squad);
					}
				}
			}
		}
		Map<Integer, Integer> colorIndexMap = new HashMap<>();
		for (Map<Integer, SquadType> squadIdMap : ageClassIdSquadMap.values()) {
			List<SquadType> squads = new ArrayList<>(squadIdMap.values());
			squads.sort((a, b) -> a.getOrderIndex().compareTo(b.getOrderIndex()));

			Integer colorIndex = 0;
			for (SquadType squad : squads) {
				colorIndexMap.put(squad.getSquadID(), colorIndex++);
			}
		}

		return colorIndexMap;
	}

	/**
	 * Private so the class, which holds only static methods, cannot be instantiated.
	 */
	private CommonMethods() {
	}

}
