/*
 * Builds the template data for printed competition documents: results per age class, discipline
 * and discipline group, team result sheets, team participant lists, heat and lane start lists, and
 * team and squad overviews. Each public prepare method loads data through dr, builds a header from
 * the competition metadata and one or more PrintPage objects made of nested Properties, then runs
 * validations that may throw before the PrintContext is returned. Result pages go through
 * getSpecialResult, getDiscResult or getDiscGroupResult into getAggResults or
 * getAggResultsTeamMap. Those build result tables in prepareResultTables and format each row with
 * getStarter and setResultAndPenaltyProperties. Apart from the final dr reference the instance has
 * no fields, so each call works on fresh local collections.
 */
package de.daltalix.webclient.documents;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.ClubShortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplinePlaceLightType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.IntegerConstraints;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.daltalix.junior.SquadInfoDataType;
import de.daltalix.daltalix.junior.SquadScheduleItemType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.TeamWithAthletesType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.junior.businessobjects.ResultUnit;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.ParticipantWarningHelper;
import de.daltalix.webclient.businesslogic.classes.GeoRegion;
import de.daltalix.webclient.businesslogic.exceptions.TeamAssignmentWarningsValidationException;
import de.daltalix.webclient.documents.tools.DiscPlaceSorter;
import de.daltalix.webclient.documents.tools.IsResultCounted;
import de.daltalix.webclient.documents.tools.ScheduleSorter;
import de.daltalix.webclient.documents.tools.TimeSorter;
import de.daltalix.webclient.mappings.GeoEbene;
import de.daltalix.webclient.mappings.RegistrationResult;
import de.daltalix.webclient.mappings.Sportart;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ChangedSinceAutoDistributionContext;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.exceptions.ResultProviderContext;
import de.daltalix.webclient.rest.services.Disciplines.PartStructureType;
import de.daltalix.webclient.rest.services.classes.AbstractResults.ResultChoice;
import de.daltalix.webclient.rest.services.classes.AgeClassDisciplines;
import de.daltalix.webclient.rest.services.classes.Discipline;
import de.daltalix.webclient.rest.services.classes.DisciplineExtGroup;
import de.daltalix.webclient.rest.services.classes.InfoKey;
import de.daltalix.webclient.rest.services.classes.LightDiscipline;
import de.daltalix.webclient.rest.services.classes.OrderedScheduleItem;
import de.daltalix.webclient.rest.services.classes.PrintHashes;
import de.daltalix.webclient.rest.services.classes.ScheduleHeatList;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.common.HashGeneration;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.rest.services.data.results.AbstractResultTable;
import de.daltalix.webclient.rest.services.data.results.AbstractResultTableRow;
import de.daltalix.webclient.rest.services.data.results.AthleteResultTable;
import de.daltalix.webclient.rest.services.data.results.AthleteResultTableRow;
import de.daltalix.webclient.rest.services.data.results.DisciplineResult;
import de.daltalix.webclient.rest.services.data.results.DisciplineResultHeader;
import de.daltalix.webclient.rest.services.data.results.ResultTable;
import de.daltalix.webclient.rest.services.data.results.SpecialResultMapping;
import de.daltalix.webclient.rest.services.data.results.SubTeamIdType;
import de.daltalix.webclient.rest.services.data.results.TeamResultTable;
import de.daltalix.webclient.rest.services.data.results.TeamResultTableRow;
import de.daltalix.webclient.rest.services.helper.AgeClassTeamSorter;
import de.daltalix.webclient.rest.services.helper.BibAthleteSorter;
import de.daltalix.webclient.templates.ResultTypeType;
import de.daltalix.webclient.tools.HeightListHelper;
import de.daltalix.webclient.tools.LaneHelper;
import de.daltalix.webclient.tools.WindHelper;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

import org.apache.commons.lang3.time.FastDateFormat;

public class ParticipantsListsContext {

	/**
	 * The PROP_ and tag constants are the keys the print templates read from the Properties maps,
	 * so changing a value changes what a template sees. The public ones are also visible to other
	 * classes.
	 */
	private static final String PROP_TEAMRESULT = "mannschaftsergebnis";
	private static final String SPORTART_ID = "sportartId";
	private static final String PROP_DISCIPLINE_IS_TEAM = "teamDisziplin";
	private static final String PROP_DISCIPLINE_FULLNAME = "disziplinwkname";
	private static final String PROP_DISCIPLINE_SP = "sonderprogramm";
	private static final String PROP_DISC_SPEC = "disziplinspezifisch";
	private static final String PROP_AGECLASS = "wk";
	private static final String PROP_ANNOTATION = "anmerkung";
	private static final String PROP_DISCIPLINE_NAME = "disziplinname";
	private static final String PROP_GROUP_DISCIPLINE_NAMES = "gruppendisziplinnamen";
	private static final String PROP_DISCIPLINE_STARTER_SIZE = "teilnehmerProStarter";
	private static final String PROP_DISCIPLINE_MAX_STARTER = "maximaleStarteranzahl";
	private static final String PROP_DISCIPLINE_MIN_STARTER = "minimaleStarteranzahl";
	private static final String PROP_AGECLASS_MIN_MEMBERS = "minimaleTeilnehmerzahl";
	/**
	 * Marks a placeholder starter for an unoccupied lane or position. It is set both on empty heat
	 * entries when fullHeatList is requested and in EMPTY_STARTER.
	 */
	private static final String STARTER_EMPTY = "empty";
	private static final String PROP_DISCIPLINE_ATTEMPTS = "versuche";
	private static final String PROP_ERGEBNIS_HEADER = "ergebnisHeader";
	private static final String PROP_LEISTUNGEN = "leistungen";
	private static final String PROP_DISQ = "disq";
	private static final String PROP_LEISTUNG = "leistung";
	private static final String PROP_PLACE = "platzierung";
	public static final String PROP_HEAT_START_TIME = "startTime";
	public static final String PROP_HEAT_PLACE = "place";
	public static final String PROP_HEAT_PLACE_OBJ = "placeObj";
	public static final String PROP_HEAT_PLACE_TYPE = "placeType";
	public static final String PROP_HEAT_PLACE_TYPE_INDEX = "placeTypeIndex";
	public static final String PROP_HEAT_NO = "laufnr";
	private static final String PROP_HEAT_MIN_MEMBERS = "minTeilnehmerInStarter";
	private static final String PROP_HEAT_SQUAD_NEXT_DISC = "riegenfolgedisziplin";
	private static final String PROP_HEAT_SQUAD_NEXT_DISC_LOOP = "letzteRiegenfolgedisziplin";
	private static final String PROP_LISTENTYP = "listentyp";
	public static final String PROP_START_LIST = "startList";
	public static final String PROP_START_LIST_NO = "startListNo";
	public static final String PROP_DISCIPLINE_OF_HEAT = "discipline";
	private static final String PROP_DISC_CHANGED_SINCE_AUTDISTRIBUTION = "changedSinceAutodistribution";
	private static final String PROP_STARTERS = "starters";
	private static final String PROP_LANE = "bahn";
	private static final String PROP_LANE_STARTERS_MAP = "lanestartersmap";
	private static final String PROP_SQUAD_MODE = "Riegenmodus";
	private static final String PROP_SQUADS = "Riegen";
	private static final String PROP_SQUAD = "Riege";
	private static final String PROP_SCHEDULE_ID = "scheduleId";
	/**
	 * Used at two levels: on a page it holds the list of result blocks, and inside each team
	 * result block it holds the per-team Properties that getTeamProperty reads.
	 */
	public static final String PROP_RESULTS = "ergebnisse";
	private static final String PROP_FINAL_REGION = "finalregion";
	private static final String PROP_FINAL_REGION_ID = "finalregionid";
	private static final String PROP_DISCIPLINE_TYPE = "disciplineType";
	private static final String PROP_MULTI_REGION = "mehrereRegionen";
	public static final String TEAMS_TAG = "mannschaften";
	public static final String TEAM_NAME_TAG = "name";
	public static final String TEAM_TAG = "mannschaft";
	private static final String TEAM_ID_TAG = "teamId";
	public static final String TEAM_EXT_ID_TAG = "teamExtId";
	public static final String WK_NAME_TAG = "wettkampfname";
	/**
	 * The SPECIAL_MAPPING_ ids match the ids of SpecialResultMapping and ResultTable, so
	 * getResultsWithDisplayName on a row can find the values of one table by these names.
	 */
	public static final String SPECIAL_MAPPING_TEAM_RANK = "teamRank";
	public static final String SPECIAL_MAPPING_TEAM_RESULT = "teamResult";
	public static final String SPECIAL_MAPPING_TEAM_INTERMEDIATE_RESULT = "teamIntermediateResult";
	public static final String SPECIAL_MAPPING_TEAM_INTERMEDIATE_RANK = "teamIntermediateRank";
	public static final String SPECIAL_MAPPING_TEAM_ADDITIONAL_RESULT_1 = "teamAdditionalResult1";
	public static final String SPECIAL_MAPPING_TEAM_ADDITIONAL_RESULT_2 = "teamAdditionalResult2";
	public static final String SPECIAL_MAPPING_DISC_RANKING = "disciplineRanking";
	private static final String SPECIAL_MAPPING_TEAM_DISC_RANKING = "disciplineTeamRanking";
	private static final String SPECIAL_MAPPING_DISC_GROUP_POINTS = "disciplineGroupPoints";
	private static final String SPECIAL_MAPPING_DISC_GROUP_RANKING = "disciplineGroupRanking";
	private static final String SPECIAL_MAPPING_TEAM_DISC_GROUP_RANKING = "disciplineGroupTeamRanking";
	/**
	 * SPECIAL_MAPPING_DISC_RESULT_MAPPING_ID and DISC_RESULT_MAPPING_ID hold the same string, so
	 * either name selects the same discipline result table.
	 */
	private static final String SPECIAL_MAPPING_DISC_POINTS_MAPPING_ID = "disciplinePoints";
	private static final String SPECIAL_MAPPING_DISC_RESULT_MAPPING_ID = "disciplineResult";
	private static final String DISC_RESULT_MAPPING_ID = "disciplineResult";
	private static final String DISC_TEAM_RESULT_MAPPING_ID = "disciplineTeamResult";
	private static final String DISC_GROUP_TEAM_RESULT_MAPPING_ID = "disciplineGroupTeamPoints";
	/**
	 * Compared with the discipline type UI info. A match makes getPrintResultType return LANES and
	 * makes the lane layout add turnaround pages.
	 */
	private static final String DISCIPLINE_TYPE_MAD = "MAD";
	/**
	 * Shared template for an empty starter. setLaneStarterContext copies it with putAll into a new
	 * Properties object, because it later adds the heat number and must not change this shared
	 * object.
	 */
	private static final Properties EMPTY_STARTER = createEmptyStarter();
	/**
	 * Formats the competition date for the header as day.month.four-digit year. Commons Lang
	 * FastDateFormat instances are thread-safe, so one static instance serves all calls.
	 */
	private static FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("dd.MM.yyyy");
	/**
	 * Every read of competitions, teams, athletes, participants, result tables and UI infos goes
	 * through this port. Most methods call it several times per request.
	 */
	private final DataRetrievalPortType dr;

	public ParticipantsListsContext(DataRetrievalPortType dr) {
		this.dr = dr;
	}

	/**
	 * Holds, for one lane within one schedule item, the starter of each heat number.
	 * prepareContextForListPrint feeds it so that two disciplines of one schedule item cannot put
	 * starters on the same lane in the same heat.
	 */
	private class LaneStarter {
		private Map<Integer, Properties> starters = new HashMap<>();

		public Map<Integer, Properties> getStarter() {
			return starters;
		}

		/**
		 * A second starter for a heat number already taken fails with LANE_ALREADY_OCCUPIED
		 * instead of silently replacing the first.
		 */
		private void addStarter(Integer heatNo, Properties starter) throws APJRestException {
			if (starters.get(heatNo) != null) {
				throw new APJRestException(KnownWebClientExceptions.LANE_ALREADY_OCCUPIED);
			}
			starters.put(heatNo, starter);
		}

	}

	/**
	 * Wraps one ordered schedule entry with its discipline places and the highest heat number seen
	 * for it. setLaneStarterContext uses maxHeatNo to emit one row per heat from 1 up to that
	 * number.
	 */
	private class ScheduleItem {
		private OrderedScheduleItem scheduleItem;
		private int maxHeatNo;
		private List<PlaceOfDisciplineType> disciplines = new ArrayList<>();

		public ScheduleItem(OrderedScheduleItem scheduleItem) {
			this.scheduleItem = scheduleItem;
			// Starts at 0, so a schedule item whose disciplines have no heats produces no heat
			// rows in the lane layout.
			this.maxHeatNo = 0;
		}

		public void addDiscipline(PlaceOfDisciplineType discipline) {
			this.disciplines.add(discipline);
		}

		public List<PlaceOfDisciplineType> getDisciplines() {
			return disciplines;
		}

		public int getMaxHeatNo() {
			return maxHeatNo;
		}

		public void setMaxHeatNo(int maxHeatNo) {
			this.maxHeatNo = maxHeatNo;
		}

		public OrderedScheduleItem getScheduleItem() {
			return scheduleItem;
		}

	}

	/**
	 * Builds one page per age class that lists each team with its result blocks: the age-class
	 * overall result if that age class is selected, then one block per discipline group containing
	 * a selected discipline. Teams without any block are left out. Pages are checked before
	 * return: no page throws NOTHING_TO_PRINT, team validation runs on the printed teams, and
	 * missing results throw INCOMPLETE_RESULTS unless ignoreWarnings is true.
	 */
	public PrintContext prepareContextForTeamResultPrint(int compId, Boolean ignoreWarnings,
			List<Integer> disciplineIds, List<Integer> ageClassIds)
			throws ApException, APJRestException, TeamAssignmentWarningsValidationException {
		CompetitionInfo competitionInfo = getCompetitionInfo(compId);

		Properties header = getCompetitionHeaderKeys(competitionInfo);
		List<PrintPage> pages = new ArrayList<>();

		// Age classes, athletes and teams are loaded once here and handed to every per-group call
		// below, so the result tables of all groups are matched against the same data.
		List<AgeClassDisciplines<Discipline>> ageClassDisciplines = CommonMethods.getAgeClassDisciplines(compId, dr);
		List<AthleteType> athletes = dr.getAthletes(compId, null, null, null, null, null, null);
		List<TeamType> orginalTeams = dr.getTeams(compId, null, null, null);
		// Each key carries only a team id. The returned pairs are indexed by associated id and key
		// name, so the later lookups through InfoKey.getVLInfoKey and InfoKey.getBetreuerInfoKey
		// find the person strings of each team.
		List<UiInfoKey> keys = new ArrayList<>();
		for (TeamType team : orginalTeams) {
			UiInfoKey key = new UiInfoKey();
			key.setAssotiatedId(team.getTeamID());
			keys.add(key);
		}
		Map<InfoKey, String> teamUiInfos = new HashMap<>();
		// With no teams there is nothing to look up, so the remote call is skipped.
		if (!keys.isEmpty()) {
			for (UiInfoKeyValuePair uiInfoPair : dr.getUiInfos(keys)) {
				teamUiInfos.put(
						new InfoKey(uiInfoPair.getKey().getAssotiatedId(), uiInfoPair.getKey().getKey()),
						uiInfoPair.getValue());
			}
		}
		List<Integer> incompleteDisciplines = new ArrayList<>();
		Set<Integer> affectedTeamIds = new HashSet<>();
		for (AgeClassDisciplines<Discipline> ageClassDiscipline : ageClassDisciplines) {
			// The page starts as final. Missing results in the age class or in any printed
			// discipline turn finalResults off on the page.
			Properties replacements = new Properties();
			replacements.put("finalResults", true);
			boolean finalResults = true;
			replacements.put(WK_NAME_TAG, ageClassDiscipline.getAgeClass().getName());

			boolean printOverallResult = false;
			Map<Integer, List<Properties>> teamResultMap = new HashMap<>();

			// Starts with every discipline of the age class and drops each one found with missing
			// results. setIncompletedDiscs then splits the groups into completed and open lists
			// from it.
			Set<Integer> completedDisciplinesSet = ageClassDiscipline.getDisciplines().stream()
					.map(disc -> disc.getDiscipline().getDisciplinID()).collect(Collectors.toSet());

			// Filled by TeamResultTable.sort through getSpecialResult. It stays null when the age
			// class is not selected, which the later Boolean.TRUE check treats as a single region.
			Holder<Boolean> moreThanOneRegion = new Holder<>();
			// The overall age-class result is built only when its id is in ageClassIds. The local
			// finalResults decides whether the final or the intermediate rank and result tables
			// are used.
			if (ageClassIds.contains(ageClassDiscipline.getAgeClass().getAgeClassID())) {
				if (ageClassDiscipline.isMissingResults()) {
					finalResults = false;
					replacements.put("finalResults", false);
				}
				// getSpecialResultTeamMap gives one Properties per team for the overall result.
				// Merging now puts it first in each team's result list, ahead of the discipline
				// group blocks added below.
				mergeTeamMap(teamResultMap, getSpecialResultTeamMap(ageClassDiscipline.getAgeClass(), compId, athletes,
						orginalTeams, finalResults, competitionInfo.hasFilterPerRegion()));

				// The full overall table is also put on the page under its own key, grouped by
				// team and by region if the competition filters per region.
				replacements.put("gesamtergebnisse",
						getSpecialResult(ageClassDiscipline.getAgeClass(), compId, athletes, orginalTeams,
								finalResults, true, competitionInfo.hasFilterPerRegion(), moreThanOneRegion));
				printOverallResult = true;
			}
			List<DisciplineExtGroup> disciplineGroups = CommonMethods.buildDisciplineExtGroups(
					ageClassDiscipline.getDisciplines(), dr.getDisciplineGroups(compId));
			for (DisciplineExtGroup disciplineGroup : disciplineGroups) {
				boolean discGroupIncluded = false;
				for (LightDiscipline disc : disciplineGroup.getDisciplines()) {
					int disciplinId = disc.getDiscipline().getDisciplinID();
					boolean discIncluded = disciplineIds.contains(disciplinId);
					if (discIncluded) {
						discGroupIncluded = true;
					}
					// A missing result counts only for disciplines that will be printed, either as
					// selected disciplines or as part of a printed overall result.
					if ((printOverallResult || discIncluded) && disc.hasMissingResults()) {
						replacements.put("finalResults", false);
						incompleteDisciplines.add(disciplinId);

						completedDisciplinesSet.remove(disciplinId);
					}
				}
				// Relay participants are loaded only for groups that are printed. For disciplines
				// with more than one participant per starter, the heat list fills the DiscInfo
				// holders and becomes a map from team and subteam index to athletes.
				if (discGroupIncluded) {
					Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap = new HashMap<>();
					for (LightDiscipline disc : disciplineGroup.getDisciplines()) {
						Map<SubTeamIdType, List<AthleteType>> relayParticipantMap = new HashMap<>();
						int disciplinId = disc.getDiscipline().getDisciplinID();
						if (disc.getDiscipline().getParticipantsPerStarter().intValue() > 1) {
							DiscInfo discInfo = new DiscInfo();
							dr.getDisciplinParticipants(disciplinId, null, discInfo.getHeatList(),
									discInfo.getParticipantsListLocked(), discInfo.getMaxParticipantsPerHeat(),
									discInfo.getListVersion());
							relayParticipantMap = getRelayParticipantMap(discInfo);
						}
						discIdRelayParticipantMap.put(disciplinId, relayParticipantMap);
					}
					// Group results count as final only when the overall result is printed and
					// complete. Otherwise the intermediate rank and result tables are used.
					mergeTeamMap(teamResultMap,
							getDiscGroupResultTeamMap(disciplineGroup, compId, athletes, orginalTeams,
									discIdRelayParticipantMap, printOverallResult && finalResults));
				}
			}
			// A throwaway Properties object takes the group ids that setIncompletedDiscs writes
			// for hashing, because this print produces no hashes.
			setIncompletedDiscs(replacements, new Properties(), disciplineGroups, completedDisciplinesSet);

			List<Properties> teams = new ArrayList<>();
			for (TeamType team : orginalTeams) {
				Properties teamProperties = new Properties();
				teamProperties.put(TEAM_NAME_TAG, team.getName());
				teamProperties.put(TEAM_ID_TAG, team.getTeamID());
				teamProperties.put(TEAM_EXT_ID_TAG,
						CompetitionImportLogic.parseJTFOId(team.getExternalCompetitionSystemId()));
				ClubShortType billingClub = team.getBillingClub();
				if (billingClub != null) {
					teamProperties.put("schule", billingClub.getName());
				}
				teamProperties.put("vl", getName(
						teamUiInfos.get(InfoKey.getVLInfoKey(team.getTeamID()))));
				teamProperties.put("betreuer",
						getName(teamUiInfos.get(InfoKey.getBetreuerInfoKey(team.getTeamID()))));
				List<Properties> teamResults = teamResultMap.get(team.getTeamID());
				// A team appears only if at least one merged block names it. mergeTeamMap creates
				// a list only when it adds an entry, so a list found here is never empty.
				if (teamResults == null) {
					continue;
				}
				if (teamResults.size() > 0) {
					teamProperties.put(PROP_RESULTS, teamResults);
				}
				teams.add(teamProperties);
				affectedTeamIds.add(team.getTeamID());
			}
			// Teams are ordered by region and then by place through sortPlace. The region part
			// applies only when the overall result spanned more than one region.
			if (teams.size() > 0) {
				boolean multiRegion = Boolean.TRUE.equals(moreThanOneRegion.value);
				teams.sort((props1, props2) -> sortPlace(props1, props2, multiRegion));

				replacements.put(TEAMS_TAG, teams);
				PrintPage page = new PrintPage(replacements);
				pages.add(page);
			}
		}
		// The empty check comes before validation, so a selection that matches nothing reports
		// NOTHING_TO_PRINT rather than warnings.
		if (pages.isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.NOTHING_TO_PRINT);
		}
		ParticipantWarningHelper.validateBeforeCreatingResults(dr, affectedTeamIds);
		// A null ignoreWarnings counts as false, so incomplete results abort unless the caller
		// explicitly passes true.
		if (!(ignoreWarnings != null && ignoreWarnings.booleanValue()) && !incompleteDisciplines.isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.INCOMPLETE_RESULTS,
					new ResultProviderContext(incompleteDisciplines));
		}
		PrintContext result = new PrintContext(pages);
		result.setHeader(header);
		return result;
	}

	/**
	 * Comparator for team pages. With multiRegion, regions compare as strings with missing ones
	 * last. Ties fall through to places, which are parsed as integers, with missing or non-numeric
	 * places last. For example, places "2", "1" and "x" sort as 1, 2, then x.
	 */
	private Integer sortPlace(Properties props1, Properties props2, boolean multiRegion) {
		int comp = 0;
		if (multiRegion) {
			String region1 = getRegion(props1);
			String region2 = getRegion(props2);
			comp = Comparator.nullsLast(new Comparator<String>() {
				@Override
				public int compare(String arg0, String arg1) {
					return arg0.compareTo(arg1);
				}
			}).compare(region1, region2);
		}
		if (comp != 0) {
			return comp;
		}
		Integer place1 = getPlace(props1);
		Integer place2 = getPlace(props2);
		return Comparator.nullsLast(new Comparator<Integer>() {
			@Override
			public int compare(Integer arg0, Integer arg1) {
				return Integer.compare(arg0, arg1);
			}
		}).compare(place1, place2);
	}

	/**
	 * The region id comes from the first team result block, see getTeamProperty. A value that is
	 * not a String counts as missing.
	 */
	private String getRegion(Properties props) {
		return getTeamProperty(props, PROP_FINAL_REGION_ID);
	}

	/**
	 * Places are stored as formatted strings, so they are parsed here. A failed parse returns
	 * null, which sortPlace puts last.
	 */
	private Integer getPlace(Properties props) {
		String prop = getTeamProperty(props, PROP_PLACE);
		if (prop == null) {
			return null;
		}
		try {
			return Integer.valueOf(prop);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private String getTeamProperty(Properties teamProperties, String propertyKey) {
		List<Properties> results = (List<Properties>) teamProperties.get(PROP_RESULTS);
		for (Properties result : results) {
			Properties teamresult = (Properties) result.get(PROP_RESULTS);
			teamresult = (Properties) teamresult.get(PROP_TEAMRESULT);
			if (teamresult != null) {
				Object value = teamresult.get(propertyKey);
				if (value instanceof String) {
					return (String) value;
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Splits the discipline groups into completed and open lists. A group is completed only if
	 * every one of its disciplines is still in completedDisciplinesSet. The group objects go to
	 * the template, and the group ids go into ageClassHashProps so the age-class print hash
	 * changes when a group's completion changes.
	 */
	public void setIncompletedDiscs(Properties replacements, Properties ageClassHashProps,
			List<DisciplineExtGroup> disciplineGroups, Set<Integer> completedDisciplinesSet) {
		List<DisciplineExtGroup> completedDisciplineList = new ArrayList<>();
		List<DisciplineExtGroup> incompleteDisciplineList = new ArrayList<>();
		for (DisciplineExtGroup discGroup : disciplineGroups) {
			boolean hasIncompletedDiscs = false;
			for (LightDiscipline disc : discGroup.getDisciplines()) {
				if (!completedDisciplinesSet.contains(disc.getDiscipline().getDisciplinID())) {
					hasIncompletedDiscs = true;
					break;
				}
			}
			if (hasIncompletedDiscs) {
				incompleteDisciplineList.add(discGroup);
			} else {
				completedDisciplineList.add(discGroup);
			}
		}
		replacements.put("abgeschlosseneDisziplingruppen", completedDisciplineList);
		replacements.put("offeneDisziplingruppen", incompleteDisciplineList);

		ageClassHashProps.put("abgeschlosseneDisziplingruppen",
				completedDisciplineList.stream().map(disc -> disc.getDisciplineGroupID()).collect(Collectors.toList()));
		ageClassHashProps.put("offeneDisziplingruppen",
				incompleteDisciplineList.stream().map(disc -> disc.getDisciplineGroupID()).collect(Collectors.toList()));
	}

	/**
	 * Appends each source entry to the target list of its team, creating the list on first use.
	 * The order of calls therefore sets the order of blocks per team.
	 */
	private void mergeTeamMap(Map<Integer, List<Properties>> targetMap, Map<Integer, Properties> sourceMap) {
		for (Map.Entry<Integer, Properties> entry : sourceMap.entrySet()) {
			int teamId = entry.getKey();
			List<Properties> properties = targetMap.get(teamId);
			if (properties == null) {
				properties = new ArrayList<>();
				targetMap.put(teamId, properties);
			}
			properties.add(entry.getValue());
		}
	}

	/**
	 * Builds one page per age class with its overall result (if selected) and its discipline
	 * results, and returns it with PrintHashes keyed by discipline id and age-class id. With
	 * teamGrouped, a whole discipline group becomes one block ranked per team; otherwise each
	 * selected discipline gets its own block. skipResultCheck skips the empty check and the team
	 * validation, but the incomplete-results check still runs.
	 */
	public Entry<PrintContext, PrintHashes> prepareContextForResultPrint(int compId, Boolean ignoreWarnings,
			List<Integer> disciplineIds, List<Integer> ageClassIds, boolean teamGrouped, boolean skipResultCheck)
			throws ApException, APJRestException, TeamAssignmentWarningsValidationException {
		CompetitionInfo competitionInfo = getCompetitionInfo(compId);

		Properties header = getCompetitionHeaderKeys(competitionInfo);
		List<PrintPage> pages = new ArrayList<>();

		List<AgeClassDisciplines<Discipline>> ageClassDisciplines = CommonMethods.getAgeClassDisciplines(compId, dr);
		List<Integer> incompleteDisciplines = new ArrayList<>();
		List<AthleteType> athletes = dr.getAthletes(compId, null, null, null, null, null, null);
		List<TeamType> teams = dr.getTeams(compId, null, null, null);
		PrintHashes printHashes = new PrintHashes();
		Set<Integer> affectedAgeClassIds = new HashSet<>();
		for (AgeClassDisciplines<Discipline> ageClassDiscipline : ageClassDisciplines) {
			Properties replacements = new Properties();
			replacements.put("finalResults", true);
			boolean finalResults = true;
			replacements.put(WK_NAME_TAG, ageClassDiscipline.getAgeClass().getName());
			List<Properties> results = new ArrayList<>();

			boolean printOverallResult = false;

			int ageClassID = ageClassDiscipline.getAgeClass().getAgeClassID();

			Properties ageClassResult = null;
			if (ageClassIds.contains(ageClassID)) {
				if (ageClassDiscipline.isMissingResults()) {
					finalResults = false;
					replacements.put("finalResults", false);
				}
				affectedAgeClassIds.add(ageClassID);
				// The region holder is created only for this call and then dropped, because this
				// page is not sorted by region.
				ageClassResult = getSpecialResult(ageClassDiscipline.getAgeClass(), compId, athletes, teams, finalResults,
						teamGrouped, competitionInfo.hasFilterPerRegion(), new Holder<Boolean>());

				results.add(ageClassResult);
				printOverallResult = true;
			}
			List<DisciplineExtGroup> disciplineGroups = CommonMethods.buildDisciplineExtGroups(
					ageClassDiscipline.getDisciplines(), dr.getDisciplineGroups(compId));
			Set<Integer> completedDisciplinesSet = ageClassDiscipline.getDisciplines().stream()
					.map(disc -> disc.getDiscipline().getDisciplinID()).collect(Collectors.toSet());
			for (DisciplineExtGroup disciplineGroup : disciplineGroups) {
				boolean discGroupIncluded = false;
				// Position of the discipline within its group. getDiscResult uses it as the order
				// index of the default result mapping, so the first discipline of a group gets 0.
				int index = 0;
				for (LightDiscipline disc : disciplineGroup.getDisciplines()) {
					int disciplinId = disc.getDiscipline().getDisciplinID();
					boolean discIncluded = disciplineIds.contains(disciplinId);
					if (discIncluded) {
						discGroupIncluded = true;
						affectedAgeClassIds.add(ageClassID);
					}
					if ((printOverallResult || discIncluded) && disc.hasMissingResults()) {
						replacements.put("finalResults", false);
						incompleteDisciplines.add(disciplinId);
						completedDisciplinesSet.remove(disciplinId);
					}
					// Per-discipline blocks are built only in the ungrouped mode. In grouped mode
					// the same disciplines are handled once per group further down.
					if (discIncluded && !teamGrouped) {
						Map<SubTeamIdType, List<AthleteType>> relayParticipantMap = new HashMap<>();
						if (disc.getDiscipline().getParticipantsPerStarter().intValue() > 1) {
							DiscInfo discInfo = new DiscInfo();
							dr.getDisciplinParticipants(disciplinId, null, discInfo.getHeatList(),
									discInfo.getParticipantsListLocked(), discInfo.getMaxParticipantsPerHeat(),
									discInfo.getListVersion());
							relayParticipantMap = getRelayParticipantMap(discInfo);
						}
						Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap = new HashMap<>();
						discIdRelayParticipantMap.put(disc.getDiscipline().getDisciplinID(), relayParticipantMap);
						Properties discResult = getDiscResult(disc, index, athletes, teams, discIdRelayParticipantMap,
								compId, printOverallResult && finalResults,
								completedDisciplinesSet.contains(disciplinId));
						// Each discipline block gets its own hash under its discipline id. Hashes
						// are taken after the block is fully built.
						printHashes.addHash(disciplinId, HashGeneration.createPrintHash(discResult));
						results.add(discResult);
					}
					index++;
				}
				// In grouped mode the group block counts as completed only if none of its
				// disciplines lost its place in completedDisciplinesSet.
				if (teamGrouped && discGroupIncluded) {
					Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap = new HashMap<>();
					boolean completedGroup = true;
					for (LightDiscipline disc : disciplineGroup.getDisciplines()) {
						Map<SubTeamIdType, List<AthleteType>> relayParticipantMap = new HashMap<>();
						int disciplinId = disc.getDiscipline().getDisciplinID();
						if (disc.getDiscipline().getParticipantsPerStarter().intValue() > 1) {
							DiscInfo discInfo = new DiscInfo();
							dr.getDisciplinParticipants(disciplinId, null, discInfo.getHeatList(),
									discInfo.getParticipantsListLocked(), discInfo.getMaxParticipantsPerHeat(),
									discInfo.getListVersion());
							relayParticipantMap = getRelayParticipantMap(discInfo);
						}
						discIdRelayParticipantMap.put(disciplinId, relayParticipantMap);
						if (!completedDisciplinesSet.contains(disciplinId)) {
							completedGroup = false;
						}
					}
					Properties discResult = getDiscGroupResult(disciplineGroup, athletes, teams,
							discIdRelayParticipantMap, compId, printOverallResult && finalResults, completedGroup);

					// The same group hash is stored under every discipline id of the group, so a
					// later check on any of those disciplines sees the group's content.
					for (LightDiscipline disc : disciplineGroup.getDisciplines()) {
						printHashes.addHash(disc.getDiscipline().getDisciplinID(), HashGeneration.createPrintHash(discResult));
					}
					results.add(discResult);
				}
			}
			// Only age classes that produced at least one block become pages. The age-class hash
			// combines the overall result with the completed and open group ids.
			if (results.size() > 0) {
				replacements.put(PROP_RESULTS, results);
				Properties ageClassHashProps = new Properties();
				setIncompletedDiscs(replacements, ageClassHashProps, disciplineGroups, completedDisciplinesSet);
				if (ageClassResult != null) {
					ageClassHashProps.put("result", ageClassResult);
					printHashes.addHash(ageClassID, HashGeneration.createPrintHash(ageClassHashProps));
				}
				PrintPage page = new PrintPage(replacements);
				pages.add(page);
			}
		}
		if (!skipResultCheck) {
			if (pages.isEmpty()) {
				throw new APJRestException(KnownWebClientExceptions.NOTHING_TO_PRINT);
			}
			Set<Integer> affectedTeamIds = new HashSet<>();
			// Affected teams are all teams of every age class that contributed something, fetched
			// per age class, not only teams that appear in the results.
			for (Integer ageClassID : affectedAgeClassIds) {
				affectedTeamIds.addAll(dr.getTeams(null, ageClassID, null, null).stream().map(t -> t.getTeamID()).collect(Collectors.toList()));
			}
			ParticipantWarningHelper.validateBeforeCreatingResults(dr, affectedTeamIds);
		}
		if (!(ignoreWarnings != null && ignoreWarnings.booleanValue()) && !incompleteDisciplines.isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.INCOMPLETE_RESULTS,
					new ResultProviderContext(incompleteDisciplines));
		}
		PrintContext result = new PrintContext(pages);
		// The hashes carry the same print date as the context, so a stored hash can be tied to
		// this printout.
		printHashes.setDate(result.getPrintDate());
		result.setHeader(header);
		return Map.entry(result, printHashes);
	}

	/**
	 * Combines the competition record with all UI infos whose associated id is the competition id.
	 * The header and region filtering read their metadata from these infos.
	 */
	private CompetitionInfo getCompetitionInfo(int compId) throws ApException, APJRestException {
		CompetitionType competition = getCompetition(compId);
		UiInfoKey key = new UiInfoKey();
		key.setAssotiatedId(compId);
		List<UiInfoKeyValuePair> uiInfos = dr.getUiInfos(Collections.singletonList(key));
		return new CompetitionInfo(competition, uiInfos);
	}

	/**
	 * Maps each team and subteam index to the athletes entered for that starter, over all heats. A
	 * null heat list gives an empty map, and an entry repeated in a later heat overwrites the
	 * earlier one.
	 */
	private Map<SubTeamIdType, List<AthleteType>> getRelayParticipantMap(DiscInfo discInfo) {
		Map<SubTeamIdType, List<AthleteType>> athleteMap = new HashMap<>();
		List<HeatParticipantsType> heatList = discInfo.getHeatList().value;
		if (heatList != null) {
			for (HeatParticipantsType heat : heatList) {
				for (VersionedParticipantsType part : heat.getVersionedParticipants()) {
					BigInteger subTeamIndex = part.getTeam().getSubTeamIndex();
					athleteMap.put(
							new SubTeamIdType(part.getTeam().getTeam().getTeamID(),
									subTeamIndex == null ? null : subTeamIndex.intValue()),
							part.getTeam().getAthletes());
				}
			}
		}
		return athleteMap;
	}

	/**
	 * Builds the block for one discipline ranked by SPECIAL_MAPPING_DISC_RANKING. The configured
	 * mappings come from the discipline's UI infos, and a default mapping for its own result is
	 * added unless an equal one is already configured, as decided by SpecialResultMapping.equals.
	 */
	private Properties getDiscResult(LightDiscipline discipline, int discOrderIndex, List<AthleteType> athletes,
			List<TeamType> teams, Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap, int competitionId, boolean finalResults, boolean completed)
			throws ApException, APJRestException {
		Properties replacements = createDisciplineProperties(discipline.getDiscipline(), null);

		replacements.put("gesamtergebnis", false);
		// This literal is the same key as PROP_PLACE. false here tells the template that this
		// block has no placement column of its own.
		replacements.put("platzierung", false);
		replacements.put("finalResult", completed);
		int disciplinID = discipline.getDiscipline().getDisciplinID();
		UiInfoKey key = new UiInfoKey();
		key.setAssotiatedId(disciplinID);
		List<SpecialResultMapping> specialResultMappings = SpecialResultMapping
				.createFromUIInfo(dr.getUiInfos(Collections.singletonList(key)));
		
		SpecialResultMapping discDefaultMapping = new SpecialResultMapping(DISC_RESULT_MAPPING_ID,
				getDiscShortString(discipline.getDiscipline()), discipline.getDiscipline().getResultTableType().isTeam(), disciplinID, discOrderIndex);
		if (!specialResultMappings.contains(discDefaultMapping)) {
			specialResultMappings.add(discDefaultMapping);
		}

		getAggResults(replacements, specialResultMappings, SPECIAL_MAPPING_DISC_RANKING, false,
				discipline.getDiscipline().getResultTableType().isTeam(), athletes, teams, discIdRelayParticipantMap, competitionId, Collections.singletonList(disciplinID),
				finalResults, false, getResultsCountedFromDisc(discipline.getDiscipline()), new Holder<>());
		return replacements;
	}

	/**
	 * Builds one block for a whole discipline group, headed by the first discipline and listing
	 * all discipline names. A group of several disciplines reads its mappings from the group id,
	 * and a single-discipline group from that discipline's id. Rows are sorted by the team group
	 * ranking or the team discipline ranking depending on group size.
	 */
	private Properties getDiscGroupResult(DisciplineExtGroup disciplineGroup, List<AthleteType> athletes,
			List<TeamType> teams, Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap, int competitionId, boolean finalResults, boolean completed)
			throws ApException, APJRestException {
		DisciplinType firstDisciplineOfGroup = disciplineGroup.getDisciplines().iterator().next().getDiscipline();
		Properties replacements = createDisciplineProperties(firstDisciplineOfGroup, null);
		replacements.put(PROP_GROUP_DISCIPLINE_NAMES,
				disciplineGroup.getDisciplines().stream().map(d -> d.getDiscipline().getName()).collect(Collectors.toList()));

		replacements.put("gesamtergebnis", false);
		replacements.put("platzierung", true);
		replacements.put("finalResult", completed);
		UiInfoKey key = new UiInfoKey();
		if (disciplineGroup.getDisciplines().size() > 1) {
			key.setAssotiatedId(disciplineGroup.getDisciplineGroupID());
		} else {
			key.setAssotiatedId(disciplineGroup.getDisciplines().get(0).getDiscipline().getDisciplinID());
		}
		List<SpecialResultMapping> specialResultMappings = SpecialResultMapping
				.createFromUIInfo(dr.getUiInfos(Collections.singletonList(key)));

		List<SpecialResultMapping> definedSpecialResultMappings = new ArrayList<>(specialResultMappings);
		int index = 0;
		for (LightDiscipline disc : disciplineGroup.getDisciplines()) {
			SpecialResultMapping discDefaultMapping = new SpecialResultMapping(DISC_RESULT_MAPPING_ID,
					getDiscShortString(disc.getDiscipline()), disc.getDiscipline().getResultTableType().isTeam(), disc.getDiscipline().getDisciplinID(), index);
			// Default per-discipline mappings are added only when none of the configured mappings
			// has the discipline result id. Once a configuration defines that id, it fully
			// controls which discipline columns appear.
			if (!specialResultMappings.contains(discDefaultMapping)) {
				if (!definedSpecialResultMappings.stream().filter(srm -> DISC_RESULT_MAPPING_ID.equals(srm.getId())).findAny().isPresent()) {
					specialResultMappings.add(discDefaultMapping);
				}
			}
			index++;
		}
		String mappingIdToSort;
		if (disciplineGroup.getDisciplines().size() > 1) {
			mappingIdToSort = SPECIAL_MAPPING_TEAM_DISC_GROUP_RANKING;
		} else {
			mappingIdToSort = SPECIAL_MAPPING_TEAM_DISC_RANKING;
		}
		getAggResults(replacements, specialResultMappings, mappingIdToSort, false, firstDisciplineOfGroup.getResultTableType().isTeam(),
				athletes, teams, discIdRelayParticipantMap, competitionId,
				disciplineGroup.getDisciplines().stream().map(d -> d.getDiscipline().getDisciplinID())
						.collect(Collectors.toList()),
				finalResults, true, getResultsCountedFromDisc(disciplineGroup), new Holder<>());
		return replacements;
	}

	/**
	 * Column label from the first word of the discipline name, cut to at most four characters. For
	 * example, "Sprint 50 m" gives "Spri" and "Lauf" stays "Lauf".
	 */
	private String getDiscShortString(DisciplinType discipline) {
		String name = discipline.getName().split(" ")[0];
		if (name.length() > 4) {
			name = name.substring(0, 4);
		}
		return name;
	}

	/**
	 * Builds one Properties per team for a discipline group, used on team result pages. Unlike
	 * getDiscGroupResult, a default mapping is added for each discipline that lacks an equal
	 * configured one, and all of them use the team flag of the first discipline.
	 */
	private Map<Integer, Properties> getDiscGroupResultTeamMap(DisciplineExtGroup disciplineGroup,
			int competitionId, List<AthleteType> athletes, List<TeamType> orginalTeams,
			Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap, boolean finalResults)
			throws ApException, APJRestException {
		DisciplinType firstDisciplineOfGroup = disciplineGroup.getDisciplines().iterator().next().getDiscipline();

		Map<Integer, Properties> teams = new HashMap<>();
		UiInfoKey key = new UiInfoKey();
		if (disciplineGroup.getDisciplines().size() > 1) {
			key.setAssotiatedId(disciplineGroup.getDisciplineGroupID());
		} else {
			key.setAssotiatedId(disciplineGroup.getDisciplines().get(0).getDiscipline().getDisciplinID());
		}
		List<SpecialResultMapping> specialResultMappings = SpecialResultMapping
				.createFromUIInfo(dr.getUiInfos(Collections.singletonList(key)));
		boolean isTeamDisc = firstDisciplineOfGroup.getResultTableType().isTeam();
		
		int index = 0;
		for (LightDiscipline disc : disciplineGroup.getDisciplines()) {
			SpecialResultMapping discDefaultMapping = new SpecialResultMapping(DISC_RESULT_MAPPING_ID,
					getDiscShortString(disc.getDiscipline()), isTeamDisc, disc.getDiscipline().getDisciplinID(), index);
			if (!specialResultMappings.contains(discDefaultMapping)) {
				specialResultMappings.add(discDefaultMapping);
			}
			index++;
		}
		// The discipline properties are created before the aggregation because
		// getAggResultsTeamMap writes the sorted headings and the multi-region flag into them.
		// Each team's copy below then includes those entries.
		Properties discProperties = createDisciplineProperties(firstDisciplineOfGroup, null);
		discProperties.put(PROP_GROUP_DISCIPLINE_NAMES,
				disciplineGroup.getDisciplines().stream().map(d -> d.getDiscipline().getName()).collect(Collectors.toList()));

		Map<Integer, Properties> starterresults = getAggResultsTeamMap(specialResultMappings, SPECIAL_MAPPING_DISC_RANKING,
				false, athletes, orginalTeams, discIdRelayParticipantMap, competitionId, disciplineGroup.getDisciplines().stream()
						.map(d -> d.getDiscipline().getDisciplinID()).collect(Collectors.toList()),
				finalResults, getResultsCountedFromDisc(disciplineGroup), discProperties);
		for (Map.Entry<Integer, Properties> entry : starterresults.entrySet()) {
			Properties teamProperties = new Properties();
			teamProperties.putAll(discProperties);
			teamProperties.put("gesamtergebnis", false);
			teamProperties.put(PROP_RESULTS, entry.getValue());

			teams.put(entry.getKey(), teamProperties);
		}
		return teams;
	}

	/**
	 * A group is counted with the constraints of its first discipline only.
	 */
	private IsResultCounted getResultsCountedFromDisc(DisciplineExtGroup disciplineGroup) {
		return getResultsCountedFromDisc(disciplineGroup.getDisciplines().iterator().next().getDiscipline());
	}

	/**
	 * Relays (more than one participant per starter) use only the team minimum. Other disciplines
	 * also pass the male and female minimums per starter. Missing constraints become null.
	 */
	private IsResultCounted getResultsCountedFromDisc(DisciplinType discipline) {
		boolean relay = discipline.getParticipantsPerStarter().intValue() > 1;
		return new IsResultCounted(getMinConstraints(discipline.getTeamParticipantsConstraints()),
				relay ? null : getMinConstraints(discipline.getMaleParticipantsPerStarter()),
				relay ? null : getMinConstraints(discipline.getFemaleParticipantsPerStarter()));
	}

	/**
	 * Returns null for a missing constraint or a missing minimum, otherwise the minimum as an int.
	 */
	private Integer getMinConstraints(IntegerConstraints constraints) {
		Integer min = null;
		if (constraints != null) {
			BigInteger minPart = constraints.getMinValue();
			if (minPart != null) {
				min = minPart.intValue();
			}
		}
		return min;
	}

	/**
	 * Per-team version of the overall age-class result. There are no discipline ids, so no result
	 * choices and no relay participants, and counting has no constraints. The sort uses the final
	 * or the intermediate team rank depending on finalResults.
	 */
	private Map<Integer, Properties> getSpecialResultTeamMap(AgeClassType ageClass, int competitionId,
			List<AthleteType> athletes, List<TeamType> originalTeams, boolean finalResults, boolean groupByRegion)
			throws APJRestException, ApException {
		Map<Integer, Properties> teams = new HashMap<>();
		UiInfoKey key = new UiInfoKey();
		key.setAssotiatedId(ageClass.getAgeClassID());
		List<SpecialResultMapping> specialResultMappings = SpecialResultMapping
				.createFromUIInfo(dr.getUiInfos(Collections.singletonList(key)));

		Properties acProperties = getSpecialResultProperties(ageClass);
		Map<Integer, Properties> starterresults = getAggResultsTeamMap(specialResultMappings,
				finalResults ? SPECIAL_MAPPING_TEAM_RANK : SPECIAL_MAPPING_TEAM_INTERMEDIATE_RANK, groupByRegion,
				athletes, originalTeams, new HashMap<>(), competitionId, null, finalResults,
				IsResultCounted.NO_CONSTRAINTS, acProperties);
		for (Map.Entry<Integer, Properties> entry : starterresults.entrySet()) {
			Properties teamProperties = new Properties();
			teamProperties.putAll(acProperties);

			teams.put(entry.getKey(), teamProperties);
			teamProperties.put(PROP_RESULTS, entry.getValue());
		}
		return teams;
	}

	/**
	 * Full overall table for an age class. It sorts by the final or intermediate team rank, may
	 * group by region, and reports through moreThanOneRegion whether more than one region
	 * appeared.
	 */
	private Properties getSpecialResult(AgeClassType ageClass, int competitionId,
			List<AthleteType> athletes, List<TeamType> originalTeams, boolean finalResults, boolean teamGrouped, boolean groupByRegion, Holder<Boolean> moreThanOneRegion)
			throws APJRestException, ApException {
		Properties replacements = getSpecialResultProperties(ageClass);
		replacements.put("finalResult", finalResults);
		UiInfoKey key = new UiInfoKey();
		key.setAssotiatedId(ageClass.getAgeClassID());
		List<SpecialResultMapping> specialResultMappings = SpecialResultMapping
				.createFromUIInfo(dr.getUiInfos(Collections.singletonList(key)));
		getAggResults(replacements, specialResultMappings,
				finalResults ? SPECIAL_MAPPING_TEAM_RANK : SPECIAL_MAPPING_TEAM_INTERMEDIATE_RANK, groupByRegion, false,
				athletes, originalTeams, new HashMap<>(), competitionId, null, finalResults, teamGrouped, IsResultCounted.NO_CONSTRAINTS, moreThanOneRegion);
		return replacements;
	}

	/**
	 * Common heading flags for overall results: overall and placement on, and team mode on,
	 * because overall rankings are per team.
	 */
	private Properties getSpecialResultProperties(AgeClassType ageClass) {
		Properties replacements = new Properties();
		replacements.put("gesamtergebnis", true);
		replacements.put("platzierung", true);

		replacements.put(PROP_DISCIPLINE_IS_TEAM, true);
		replacements.put(PROP_DISCIPLINE_NAME, ageClass.getName());
		return replacements;
	}

	/**
	 * Loads one result table per mapping, one remote call each, and sorts it into the team or
	 * athlete list by the mapping's team flag. Result choices (penalty definitions) are loaded
	 * only for a discipline. Without one the list stays empty and getPenaltyString cannot resolve
	 * penalty results.
	 */
	private ResultTables prepareResultTables(int competitionId, Integer disciplineId,
			List<SpecialResultMapping> specialResultMappings)
			throws ApException {
		List<ResultTable> teamResultTables = new ArrayList<>();
		List<ResultTable> athleteResultTables = new ArrayList<>();
		List<ResultChoice> resultChoices = new ArrayList<>();
		if (disciplineId != null) {
			resultChoices = CommonMethods.getResultChoices(dr, competitionId, disciplineId);
		}
		for (SpecialResultMapping srm : specialResultMappings) {
			Holder<ResultTableType> resultTableType = new Holder<>();
			Holder<List<AssignedResultType>> results = new Holder<>();
			dr.getResultTable(srm.getAssociatedAggregatorId(), resultTableType, results);

			ResultTable resultTable = new ResultTable(srm.getId(), srm.getAssociatedAggregatorId(),
					srm.getDisplayName(), srm.getOrderIndex(), resultTableType.value, results.value);
			if (srm.isTeam()) {
				teamResultTables.add(resultTable);
			} else {
				athleteResultTables.add(resultTable);
			}
		}
		return new ResultTables(teamResultTables, athleteResultTables, resultChoices);
	}

	/**
	 * Fills discPropertiesToEnrich with ranked starter rows, sorted headings, the print result
	 * type and whether points appeared. Athlete tables take precedence unless teamGrouped.
	 * Otherwise team tables give whole-team rows, subteam rows, or in grouped mode team rows with
	 * their members nested. With neither kind of table the type is DEFAULT and the row list stays
	 * empty.
	 */
	private void getAggResults(Properties discPropertiesToEnrich, List<SpecialResultMapping> specialResultMappings,
			String mappingIdToSort, boolean groupTeamByRegion, boolean subTeams, List<AthleteType> athletes,
			List<TeamType> teams, Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap, int competitionId, List<Integer> disciplineIds, boolean finalResults,
			boolean teamGrouped, IsResultCounted inWertung, Holder<Boolean> moreThanOneRegion)
			throws ApException, APJRestException {
		List<Properties> starters = new ArrayList<>();
		Holder<Boolean> hasPoints = new Holder<>();
		hasPoints.value = false;
		
		Integer firstDisciplineId = null;
		boolean disciplineGroup = false;
		
		// More than one discipline id makes this a group block, which switches the later lookups
		// to the group points and group ranking tables. Only the first id is used to load result
		// choices and relay participants.
		if (disciplineIds != null && !disciplineIds.isEmpty()) {
			firstDisciplineId = disciplineIds.get(0);
			if (disciplineIds.size() > 1) {
				disciplineGroup = true;
			}
		}
		
		ResultTables resultTables = prepareResultTables(competitionId, firstDisciplineId, specialResultMappings);
		
		List<ResultTable> teamResultTables = resultTables.getTeamResultTables();
		List<ResultTable> athleteResultTables = resultTables.getAthleteResultTables();
		List<ResultChoice> resultChoices = resultTables.getResultChoices();
		List<DisciplineResultHeader> resultHeadings = new ArrayList<>();
		if (!athleteResultTables.isEmpty() && !teamGrouped) {
			AthleteResultTable athleteResultTableObject = new AthleteResultTable(athletes, athleteResultTables);
			List<AthleteResultTableRow> athleteResultTable = athleteResultTableObject.sort(mappingIdToSort);

			for (AthleteResultTableRow row : athleteResultTable) {
				Properties starter = new Properties();
				starter.put("teilnehmer", getPropertiesOfAthlete(row.getAbstractAthlete()));

				TeamType team = row.getAbstractAthlete().getTeam();
				if (team != null) {
					starter.put("mannschaftsname", team.getName());
					ClubShortType billingClub = team.getBillingClub();
					if (billingClub != null) {
						starter.put("schule", billingClub.getName());
					}
				}
				if (setResultAndPenaltyProperties(resultChoices, row, resultHeadings, starter, false,
						athleteResultTableObject, false)) {
					hasPoints.value = true;
				}
				starters.add(starter);
			}
			// Without discipline ids the type comes from the team result table, otherwise from the
			// discipline result table.
			discPropertiesToEnrich.put("ergebnistyp", getPrintResultType(discPropertiesToEnrich,
					athleteResultTableObject.getResultTableType(disciplineIds == null ? SPECIAL_MAPPING_TEAM_RESULT : DISC_RESULT_MAPPING_ID)));
		} else if (!teamResultTables.isEmpty()) {
			// Relay members are looked up for the first discipline only. A missing entry becomes
			// an empty map so TeamResultTable always gets one.
			Map<SubTeamIdType, List<AthleteType>> relayParticipantMap = discIdRelayParticipantMap.get(firstDisciplineId);
			if (relayParticipantMap == null) {
				relayParticipantMap = new HashMap<>();
			}
			TeamResultTable teamResultTableObject = new TeamResultTable(teams, teamResultTables, relayParticipantMap);
			ResultTableType resultTableType = teamResultTableObject.getResultTableType(disciplineIds == null ? SPECIAL_MAPPING_TEAM_RESULT : DISC_RESULT_MAPPING_ID); 
			List<TeamResultTableRow> teamResultTable = teamResultTableObject.sort(mappingIdToSort,
					groupTeamByRegion, dr, moreThanOneRegion);
			
			for (TeamResultTableRow row : teamResultTable) {
				Holder<Boolean> rowHasPoints = new Holder<>(false);
				// A row without a subteam index is a whole team. It is printed when grouping by
				// team or when the discipline has no subteams. Subteam rows are printed only in
				// the ungrouped mode, so a relay discipline listed ungrouped shows its starters
				// rather than team totals.
				if (row.getAbstractAthlete().getSubTeamIndex() == null) {
					if (teamGrouped || !subTeams) {
						Properties starter = getStarter(finalResults, true, resultChoices, row, resultHeadings,
								teamResultTableObject, rowHasPoints, disciplineGroup, moreThanOneRegion.value);
						starters.add(starter);
						starter.put("gewertet", true);
						if (rowHasPoints.value) {
							hasPoints.value = true;
						}
						// In grouped mode the team row is cloned before the nested list is
						// attached, so the first entry of the list is the team line itself and
						// does not contain the list.
						if (teamGrouped) {
							List<Properties> teamStarters = new ArrayList<>();
							Properties starterClone = (Properties) starter.clone();
							teamStarters.add(starterClone);
							if (!athleteResultTables.isEmpty()) {
								// When athlete tables exist, the print type switches to that of
								// the athlete discipline result, because the nested rows are
								// athletes.
								resultTableType = createParticipantsOfStarter(inWertung, athleteResultTables,
										athletes, resultChoices, row, resultHeadings, rowHasPoints,
										teamStarters, disciplineGroup);
								if (rowHasPoints.value) {
									hasPoints.value = true;
								}
							}
							if (!teamResultTables.isEmpty()) {
								createParticipantsOfStarter(finalResults, inWertung, teamResultTables,
										teams, resultChoices, row, resultHeadings, rowHasPoints, teamStarters,
										relayParticipantMap, disciplineGroup);
								if (rowHasPoints.value) {
									hasPoints.value = true;
								}
							}
							starter.put("starter", teamStarters);
						}
					}
				} else {
					if (!teamGrouped) {
						Properties starter = getStarter(finalResults, false, resultChoices, row,
								resultHeadings, teamResultTableObject,
								rowHasPoints, disciplineGroup, moreThanOneRegion.value);
						starters.add(starter);
						if (rowHasPoints.value) {
							hasPoints.value = true;
						}
					}
				}
			}
			discPropertiesToEnrich.put("ergebnistyp", getPrintResultType(discPropertiesToEnrich, resultTableType));
			discPropertiesToEnrich.put(PROP_MULTI_REGION, moreThanOneRegion.value);
		} else {
			discPropertiesToEnrich.put("ergebnistyp", PrintResultType.DEFAULT);
		}
		// Headings are collected while rows are formatted, so they can only be sorted once every
		// row has been seen.
		Collections.sort(resultHeadings);
		discPropertiesToEnrich.put(PROP_ERGEBNIS_HEADER, resultHeadings);
		discPropertiesToEnrich.put("starterresults", starters);
		discPropertiesToEnrich.put("punkte", hasPoints.value);
	}

	/**
	 * Returns a Properties per team id for team result pages. Whole-team rows go under
	 * PROP_TEAMRESULT, with athlete rows of that team attached when athlete tables exist. Subteam
	 * rows are appended to the team's starter list and flagged as counted by their position.
	 * Without team tables the map stays empty and disciplineProperties is left unchanged.
	 */
	private Map<Integer, Properties> getAggResultsTeamMap(
			List<SpecialResultMapping> specialResultMappings, String mappingIdToSort, boolean groupByRegion,
			List<AthleteType> athletes, List<TeamType> originalTeams,
			Map<Integer, Map<SubTeamIdType, List<AthleteType>>> discIdRelayParticipantMap, int competitionId, List<Integer> disciplineIds, boolean finalResults,
			IsResultCounted inWertung, Properties disciplineProperties)
			throws ApException, APJRestException {
		Map<Integer, Properties> teams = new HashMap<>();

		Integer firstDisciplineId = null;
		boolean disciplineGroup = false;
		
		if (disciplineIds != null && !disciplineIds.isEmpty()) {
			firstDisciplineId = disciplineIds.get(0);
			if (disciplineIds.size() > 1) {
				disciplineGroup = true;
			}
		}
		
		ResultTables resultTables = prepareResultTables(competitionId, firstDisciplineId, specialResultMappings);
		
		List<ResultTable> teamResultTables = resultTables.getTeamResultTables();
		List<ResultTable> athleteResultTables = resultTables.getAthleteResultTables();
		List<ResultChoice> resultChoices = resultTables.getResultChoices();
		
		Map<SubTeamIdType, List<AthleteType>> relayParticipantMap = discIdRelayParticipantMap.get(firstDisciplineId);
		if (relayParticipantMap == null) {
			relayParticipantMap = new HashMap<>();
		}

		if (!teamResultTables.isEmpty()) {
			TeamResultTable teamResultTableObject = new TeamResultTable(originalTeams, teamResultTables,
					relayParticipantMap);
			Holder<Boolean> moreThanOneRegion = new Holder<>();
			List<TeamResultTableRow> teamResultTable = teamResultTableObject.sort(mappingIdToSort, groupByRegion, dr,
					moreThanOneRegion);
			List<DisciplineResultHeader> resultHeadings = new ArrayList<>();
			for (TeamResultTableRow row : teamResultTable) {
				Holder<Boolean> hasPoints = new Holder<>();

				// Whole-team and subteam rows of one team share this entry. It is created from
				// whichever row of that team comes first in the sort order.
				Properties ergebnisse = teams.get(row.getAbstractAthlete().getTeam().getTeamID());
				if (ergebnisse == null) {
					ergebnisse = new Properties();
					ergebnisse.put("ergebnistyp", getPrintResultType(disciplineProperties, teamResultTableObject.getResultTableType(SPECIAL_MAPPING_DISC_RESULT_MAPPING_ID)));
					ergebnisse.put("punkte", false);
					teams.put(row.getAbstractAthlete().getTeam().getTeamID(), ergebnisse);
				}

				if (row.getAbstractAthlete().getSubTeamIndex() == null) {
					ergebnisse.put(PROP_TEAMRESULT, getStarter(finalResults, true, resultChoices, row, resultHeadings,
							teamResultTableObject, hasPoints, disciplineGroup, moreThanOneRegion.value));
					if (!athleteResultTables.isEmpty()) {
						ResultTableType resultType = createParticipantsOfStarter(inWertung, athleteResultTables, athletes, resultChoices, row,
								resultHeadings, hasPoints, getOrCreateStarterResults(ergebnisse), disciplineGroup);
						ergebnisse.put("ergebnistyp", getPrintResultType(disciplineProperties, resultType));
					}
				} else {
					List<Properties> starterresults = getOrCreateStarterResults(ergebnisse);
					Properties starter = getStarter(finalResults, false, resultChoices, row, resultHeadings,
							teamResultTableObject, hasPoints, disciplineGroup, false);
					// The position passed is the number of subteam rows already listed for this
					// team, so the first subteam in sort order is checked with 0, the second with
					// 1, and so on.
					starter.put("gewertet",
							inWertung.isResultCounted(starterresults.size(), 0, GenderType.NOT_SPECIFIED));
					starterresults.add(starter);
				}
				if (hasPoints.value) {
					ergebnisse.put("punkte", true);
				}
			}
			Collections.sort(resultHeadings);
			disciplineProperties.put(PROP_ERGEBNIS_HEADER, resultHeadings);
			disciplineProperties.put(PROP_MULTI_REGION, moreThanOneRegion.value);
		}
		return teams;
	}

	/**
	 * Adds, in discipline ranking order, every subteam row of the given team from a freshly sorted
	 * copy of the tables. It counts their positions for the counted flag and sets hasPoints if any
	 * of them has points. Whole-team rows and rows of other teams are skipped.
	 */
	private void createParticipantsOfStarter(boolean finalResults, IsResultCounted inWertung,
			List<ResultTable> participantResultTables, List<TeamType> teams, List<ResultChoice> resultChoices,
			TeamResultTableRow row, List<DisciplineResultHeader> resultHeadings, Holder<Boolean> hasPoints,
			List<Properties> starterresults, Map<SubTeamIdType, List<AthleteType>> relayParticipantMap, boolean disciplineGroup)
			throws APJRestException, ApException {
		TeamResultTable teamResultTableObject = new TeamResultTable(teams, participantResultTables,
				relayParticipantMap);
		List<TeamResultTableRow> teamResultTable = teamResultTableObject.sort(SPECIAL_MAPPING_DISC_RANKING);
		Iterator<TeamResultTableRow> it = teamResultTable.iterator();
		int participantCount = 0;
		while (it.hasNext()) {
			TeamResultTableRow athRow = it.next();
			if (athRow.getAbstractAthlete().getSubTeamIndex() == null
					|| row.getAbstractAthlete().getTeam().getTeamID() != athRow.getAbstractAthlete().getTeam()
							.getTeamID()) {
				continue;
			}
			Holder<Boolean> starterHasPoints = new Holder<>();
			Properties starterresult = getStarter(finalResults, false, resultChoices, athRow,
					resultHeadings, teamResultTableObject, starterHasPoints, disciplineGroup, false);
			if (starterHasPoints.value) {
				hasPoints.value = true;
			}
			starterresult.put("gewertet",
					inWertung.isResultCounted(participantCount, 0, GenderType.NOT_SPECIFIED));
			participantCount++;
			starterresults.add(starterresult);
			it.remove();
		}
	}

	/**
	 * Adds, in ranking order, every athlete row belonging to the team of the given row. Each is
	 * flagged as counted using its overall position and its position within its gender. Athletes
	 * of unspecified gender pass 0 as the gender position and do not advance either gender count.
	 * Returns the type of the discipline result table for the print type.
	 */
	private ResultTableType createParticipantsOfStarter(IsResultCounted inWertung, List<ResultTable> participantResultTables, List<AthleteType> athletes, List<ResultChoice> resultChoices,
			TeamResultTableRow row, List<DisciplineResultHeader> resultHeadings, Holder<Boolean> hasPoints,
			List<Properties> starterresults, boolean disciplineGroup) throws APJRestException, ApException {
		AthleteResultTable athleteResultTableObject = new AthleteResultTable(athletes, participantResultTables);
		List<AthleteResultTableRow> athleteResultTable = athleteResultTableObject.sort(disciplineGroup ? SPECIAL_MAPPING_DISC_GROUP_RANKING : SPECIAL_MAPPING_DISC_RANKING);
		Iterator<AthleteResultTableRow> it = athleteResultTable.iterator();
		int participantCount = 0;
		int participantCountM = 0;
		int participantCountW = 0;
		while (it.hasNext()) {
			AthleteResultTableRow athRow = it.next();
			if (row.getAbstractAthlete().getTeam().getTeamID() == athRow.getAbstractAthlete().getTeam()
					.getTeamID()) {
				Properties starterresult = new Properties();
				starterresult.put("teilnehmer", getPropertiesOfAthlete(athRow.getAbstractAthlete()));
				switch (athRow.getAbstractAthlete().getGender()) {
				case FEMALE:
					starterresult.put("gewertet", inWertung.isResultCounted(participantCount, participantCountW,
							GenderType.FEMALE));
					participantCountW++;
					break;
				case MALE:
					starterresult.put("gewertet",
							inWertung.isResultCounted(participantCount, participantCountM, GenderType.MALE));
					participantCountM++;
					break;
				default:
					starterresult.put("gewertet",
							inWertung.isResultCounted(participantCount, 0, GenderType.NOT_SPECIFIED));
					break;
				}
				participantCount++;
				if (setResultAndPenaltyProperties(resultChoices, athRow, resultHeadings, starterresult,
						false, athleteResultTableObject, disciplineGroup)) {
					hasPoints.value = true;
				}
				starterresults.add(starterresult);
				it.remove();
			}
		}
		return athleteResultTableObject.getResultTableType(DISC_RESULT_MAPPING_ID);
	}

	/**
	 * Chooses the print layout. A discipline of type "MAD" always gets LANES. A table where lower
	 * values rank higher gets RANK_POINTS if its unit pattern is the rank pattern, otherwise TIME.
	 * Everything else, including a null table type, gets DEFAULT.
	 */
	private PrintResultType getPrintResultType(Properties disciplineProperties, ResultTableType resultTableType) {
		if (disciplineProperties != null) {
			if (DISCIPLINE_TYPE_MAD.equals(disciplineProperties.getProperty(PROP_DISCIPLINE_TYPE))) {
				return PrintResultType.LANES;
			}
		}
		if (resultTableType != null && Boolean.TRUE.equals(resultTableType.isLowerValuesAreHigherRanked())) {
			if (ResultUnit.UNIT_PATTERN_RANK.equals(resultTableType.getResultUnitPattern())) {
				return PrintResultType.RANK_POINTS;
			}
			return PrintResultType.TIME;
		}
		return PrintResultType.DEFAULT;
	}

	@SuppressWarnings("unchecked")
	private List<Properties> getOrCreateStarterResults(Properties ergebnisse) {
		List<Properties> starterresults = (List<Properties>) ergebnisse.get("starterergebnisse");
		if (starterresults == null) {
			starterresults = new ArrayList<>();
			ergebnisse.put("starterergebnisse", starterresults);
		}
		return starterresults;
	}

	@SuppressWarnings("unchecked")
	private Properties getStarter(boolean finalResults, boolean teamresult, List<ResultChoice> resultChoices,
			TeamResultTableRow row, List<DisciplineResultHeader> resultHeadings, AbstractResultTable<?, ?> resultTableObject,
			Holder<Boolean> hasPoints, boolean disciplineGroup, boolean addRegionInfo) throws APJRestException, ApException {
		Properties starter = new Properties();
		TeamWithAthletesType subTeam = row.getAbstractAthlete();

		if (subTeam.getSubTeamIndex() != null) {
			List<Properties> relayMembers = new ArrayList<>();
			for (AthleteType athlete : subTeam.getAthletes()) {
				relayMembers.add(getPropertiesOfAthlete(athlete));
			}
			starter.put("staffelteilnehmer", relayMembers);
			starter.put("starterindex", subTeam.getSubTeamIndex());
		}

		starter.put("mannschaftsname", subTeam.getTeam().getName());
		starter.put(TEAM_ID_TAG, subTeam.getTeam().getTeamID());
		if (addRegionInfo) {
			GeoRegion geoRegion = row.getGeoRegion();
			if (geoRegion != null) {
				starter.put(PROP_FINAL_REGION_ID, geoRegion.getId());
				starter.put(PROP_FINAL_REGION, geoRegion.getDisplayName());
			}
		}
		ClubShortType billingClub = subTeam.getTeam().getBillingClub();
		if (billingClub != null) {
			starter.put("schule", billingClub.getName());
		}
		String specialMappingTeamRank = SPECIAL_MAPPING_TEAM_RANK;
		if (!finalResults) {
			specialMappingTeamRank = SPECIAL_MAPPING_TEAM_INTERMEDIATE_RANK;
		}
		// Only the first entry of the rank list is used. A rank that cannot be formatted becomes
		// an empty string rather than a missing key.
		List<DisciplineResult> rankList = row.getResultsWithDisplayName(specialMappingTeamRank);
		if (rankList != null) {
			AssignedResultType rank = rankList.get(0).getResult();
			String resultString = getResultString(rank,
					resultTableObject.getResultTableType(specialMappingTeamRank).getResultUnitPattern());
			if (resultString == null) {
				resultString = "";
			}
			starter.put(PROP_PLACE, resultString);
		}
		String specialMappingTeamResult = SPECIAL_MAPPING_TEAM_RESULT;
		if (!finalResults) {
			specialMappingTeamResult = SPECIAL_MAPPING_TEAM_INTERMEDIATE_RESULT;
		}
		Map<Integer, Map<Integer, Properties>> resultMap = new HashMap<>();
		List<DisciplineResult> resultList = row.getResultsWithDisplayName(specialMappingTeamResult);
		if (resultList != null) {
			DisciplineResult disciplineResult = resultList.get(0);
			AssignedResultType result = disciplineResult.getResult();
			String resultString = getResultString(result, resultTableObject.getResultTableType(specialMappingTeamResult).getResultUnitPattern());
			Properties resultProperties = new Properties();
			// A team result that cannot be formatted is shown as disqualified. A formatted one is
			// stored per result provider id and attempt.
			if (resultString == null) {
				resultProperties.put(PROP_DISQ, true);
			} else {
				resultProperties.put(PROP_DISQ, false);
				resultProperties.put(PROP_LEISTUNG, resultString);
			}
			Map<Integer, Properties> attempts = resultMap.computeIfAbsent(disciplineResult.getResProvId(), id -> new HashMap<>());
			attempts.put(result.getAttempt(), resultProperties);
			starter.put(PROP_LEISTUNGEN, resultMap);
			addResultHeadingChecked(resultHeadings, disciplineResult);
		}
		// Additional results share the result map with the team result, but that map is put on the
		// starter only when a team result exists. If setResultAndPenaltyProperties finds
		// per-discipline results, it replaces PROP_LEISTUNGEN with its own map.
		appendAdditionalResult(row, resultTableObject, resultMap, SPECIAL_MAPPING_TEAM_ADDITIONAL_RESULT_1, resultHeadings);
		appendAdditionalResult(row, resultTableObject, resultMap, SPECIAL_MAPPING_TEAM_ADDITIONAL_RESULT_2, resultHeadings);
		hasPoints.value = setResultAndPenaltyProperties(resultChoices, row, resultHeadings, starter, teamresult, resultTableObject, disciplineGroup);

		return starter;
	}

	private void appendAdditionalResult(TeamResultTableRow row,
			AbstractResultTable<?, ?> resultTableObject, Map<Integer, Map<Integer, Properties>> resultMap, String specialMappingId,
			List<DisciplineResultHeader> resultHeadings) {
		List<DisciplineResult> additionalResults = row.getResultsWithDisplayName(specialMappingId);
		if (additionalResults != null) {
			DisciplineResult additionalResult = additionalResults.get(0);
			AssignedResultType result = additionalResult.getResult();
			Map<Integer, Properties> attempts = resultMap.computeIfAbsent(additionalResult.getResProvId(), id -> new HashMap<>());
			Properties resultProperties = new Properties();
			resultProperties.put(PROP_LEISTUNG, getResultString(result,
					resultTableObject.getResultTableType(specialMappingId).getResultUnitPattern()));
			attempts.put(result.getAttempt(), resultProperties);
			addResultHeadingChecked(resultHeadings, additionalResult);
		}
	}

	@SuppressWarnings("unchecked")
	private boolean setResultAndPenaltyProperties(List<ResultChoice> resultChoices, AbstractResultTableRow<?> row,
			List<DisciplineResultHeader> resultHeadings, Properties starter, boolean teamresult, AbstractResultTable<?, ?> resultTableObject, boolean disciplineGroup) {
		Boolean hasPoints = false;
		String resAggId;
		if (teamresult) {
			resAggId = disciplineGroup ? DISC_GROUP_TEAM_RESULT_MAPPING_ID : DISC_TEAM_RESULT_MAPPING_ID;
		} else {
			resAggId = DISC_RESULT_MAPPING_ID;
		}
		List<DisciplineResult> resultList = row.getResultsWithDisplayName(resAggId);
		if (resultList != null) {
			Map<Integer, Map<Integer, Properties>> resultMap = new HashMap<>();
			for (DisciplineResult resultItem : resultList) {
				AssignedResultType result = resultItem.getResult();
				String resultString = getResultString(result, getResultUnitPattern(resultTableObject, resAggId));

				Properties resultProperties = new Properties();
				resultProperties.put(PROP_DISQ, false);
				if (resultString == null) {
					// An unformattable result shows a dash when its info is UNG and is blank
					// otherwise. The penalty text beside it still comes from getPenaltyString.
					if (ResultInfo.UNG.equals(result.getInfo())) {
						resultString = "–";
					} else {
						resultString = "";
					}
				}
				resultProperties.put("disziplinInfo", resultItem.getDisplayName());
				resultProperties.put(PROP_LEISTUNG, resultString);
				resultProperties.put("sanktionen", getPenaltyString(result, resultChoices));
				int resProvId = resultItem.getResProvId();
				Map<Integer, Properties> attempts = resultMap.computeIfAbsent(resProvId, id -> new HashMap<>());
				int attempt = result.getAttempt();
				attempts.put(attempt, resultProperties);
				// Headings come only from athlete and subteam rows, so team aggregate columns do
				// not add columns of their own.
				if (!teamresult) {
					addResultHeadingChecked(resultHeadings, resultItem);
				}
			}
			starter.put(PROP_LEISTUNGEN, resultMap);
		}
		resAggId = disciplineGroup ? SPECIAL_MAPPING_DISC_GROUP_POINTS : SPECIAL_MAPPING_DISC_POINTS_MAPPING_ID;
		resultList = row.getResultsWithDisplayName(resAggId);
		if (resultList != null) {
			AssignedResultType result = resultList.get(0).getResult();
			String resultString = getResultString(result, getResultUnitPattern(resultTableObject, resAggId));
			if (resultString == null) {
				// Unformattable points show "disq" when the result info is DISQ, otherwise blank.
				if (ResultInfo.DISQ.equals(result.getInfo())) {
					resultString = "disq";
				} else {
					resultString = "";
				}
			}
			starter.put("punkte", resultString);
			hasPoints = true;
		}
		if (teamresult) {
			resAggId = disciplineGroup ? SPECIAL_MAPPING_TEAM_DISC_GROUP_RANKING : SPECIAL_MAPPING_TEAM_DISC_RANKING;
		} else {
			resAggId = SPECIAL_MAPPING_DISC_RANKING;
		}
		resultList = row.getResultsWithDisplayName(resAggId);
		if (resultList != null) {
			AssignedResultType result = resultList.get(0).getResult();
			String resultString = getResultString(result, getResultUnitPattern(resultTableObject, resAggId));
			if (resultString == null) {
				resultString = "";
			}
			starter.put(PROP_PLACE, resultString);
		}
		return hasPoints;
	}

	/**
	 * Keeps one heading per result provider id, creating it from the first result seen. Every
	 * later result of that provider passes its attempt number, so the heading can widen to the
	 * largest attempt printed.
	 */
	private void addResultHeadingChecked(List<DisciplineResultHeader> resultHeadings, DisciplineResult resultItem) {
		int resProvId = resultItem.getResProvId();
		DisciplineResultHeader correspondingHeading = null;
		for (DisciplineResultHeader resultHeading : resultHeadings) {
			if (resultHeading.getResProvId() == resProvId) {
				correspondingHeading = resultHeading;
				break;
			}
		}
		if (correspondingHeading == null) {
			correspondingHeading = new DisciplineResultHeader(resultItem);
			resultHeadings.add(correspondingHeading);
		}
		correspondingHeading.setNewMaxAttemptChecked(resultItem.getResult().getAttempt());
	}

	/**
	 * Returns null when the row's table has no type for this id. getResultString then falls back
	 * to its default formats.
	 */
	private String getResultUnitPattern(AbstractResultTable<?, ?> resultTableObject, String resAggId) {
		String resultUnitPattern = null;
		ResultTableType resultTableType = resultTableObject.getResultTableType(resAggId);
		if (resultTableType != null) {
			resultUnitPattern = resultTableType.getResultUnitPattern();
		}
		return resultUnitPattern;
	}

	/**
	 * Penalty types 1 to 20 look up their seconds among the result choices and print them without
	 * decimals, for example 5.0 gives "+5". If no choice matches, an IllegalStateException ends
	 * the print, which includes any penalty result when the choice list is empty. INFO results map
	 * to short status texts, and the disqualified types map to "disq.".
	 */
	private String getPenaltyString(AssignedResultType result, List<ResultChoice> resultChoices) {
		String resultString = "";
		switch (result.getType()) {
		case PENALTY_1:
		case PENALTY_2:
		case PENALTY_3:
		case PENALTY_4:
		case PENALTY_5:
		case PENALTY_6:
		case PENALTY_7:
		case PENALTY_8:
		case PENALTY_9:
		case PENALTY_10:
		case PENALTY_11:
		case PENALTY_12:
		case PENALTY_13:
		case PENALTY_14:
		case PENALTY_15:
		case PENALTY_16:
		case PENALTY_17:
		case PENALTY_18:
		case PENALTY_19:
		case PENALTY_20:
			for (ResultChoice rc : resultChoices) {
				if (result.getType().equals(rc.getResultInfo())) {
					return "+" + String.format("%.0f", rc.getPenaltySec());
				}
			}
			throw new IllegalStateException("Interner Fehler: Strafzeiten konnten nicht gefunden werden");
		case INFO:
			switch (result.getInfo()) {
			case UNG:
				resultString = "";
				break;
			case OGV:
				resultString = "o.g.V.";
				break;
			case AUFG:
				resultString = "aufg.";
				break;
			case AB:
				resultString = "n.a.S.";
				break;
			default:
				resultString = "disq.";
				break;
			}
			break;
		case DISTANCE_DISQ:
		case INFO_STRING:
		case TIME_DISQ:
			resultString = "disq.";
			break;
		default:
			break;
		}
		return resultString;
	}

	/**
	 * Formats a result value, or returns null when the type has no printable value. Distances
	 * without a pattern use the default locale's number format with up to four decimals. Times and
	 * penalties use the given pattern or the long time pattern. Ranks print as integers.
	 */
	private String getResultString(AssignedResultType result, String resultUnitPattern) {
		String resultString = null;
		switch (result.getType()) {
		case DISTANCE:
			if (resultUnitPattern == null) {
				NumberFormat nf = NumberFormat.getNumberInstance();
				nf.setMaximumFractionDigits(4);
				resultString = nf.format(result.getDistanceInMeter());
			} else {
				resultString = RegistrationResult.formatResult(result.getDistanceInMeter(), resultUnitPattern);
			}
			break;
		case PENALTY_1:
		case PENALTY_2:
		case PENALTY_3:
		case PENALTY_4:
		case PENALTY_5:
		case PENALTY_6:
		case PENALTY_7:
		case PENALTY_8:
		case PENALTY_9:
		case PENALTY_10:
		case PENALTY_11:
		case PENALTY_12:
		case PENALTY_13:
		case PENALTY_14:
		case PENALTY_15:
		case PENALTY_16:
		case PENALTY_17:
		case PENALTY_18:
		case PENALTY_19:
		case PENALTY_20:
		case TIME:
			if (resultUnitPattern == null) {
				resultUnitPattern = ResultUnit.UNIT_PATTERN_TIME_LONG;
			}
			resultString = RegistrationResult.formatResult(result.getTimeInSeconds(), resultUnitPattern);
			break;
		case RANK:
			resultString = result.getRank().toString();
			break;
		default:
			break;
		}
		return resultString;
	}

	/**
	 * Builds one page per team listing its athletes, ordered by BibAthleteSorter, each with all
	 * scheduled starts sorted by TimeSorter. A non-empty teamIdFilter limits and orders the pages.
	 * Team validation warnings, filtered for list printing, always throw. Disciplines changed
	 * since auto distribution throw unless ignoreWarnings is true.
	 */
	public PrintContext prepareContextForTeamListPrint(int compId, Boolean ignoreWarnings, List<Integer> teamIdFilter)
			throws ApException, APJRestException, TeamAssignmentWarningsValidationException {
		Properties header = getCompetitionHeaderKeys(getCompetitionInfo(compId));

		List<PrintPage> pages = new ArrayList<>();

		List<TeamType> orginalTeams = dr.getTeams(compId, null, null, null);

		Map<Integer, Map<Integer, Properties>> disciplineHeatScheduleMap = new HashMap<>();

		List<OrderedScheduleItem> disciplineSchedule = CommonMethods.getDisciplineSchedule(compId, null, dr, false);
		// Each heat of a discipline gets the schedule data of the first schedule item in list
		// order that assigns it; later items for the same heat are skipped. The values are copied
		// into every participation of that heat.
		for (OrderedScheduleItem orderedScheduleItem : disciplineSchedule) {
			ScheduleItemType scheduleItem = orderedScheduleItem.getScheduleItem();

			for (PlaceOfDisciplineType place : scheduleItem.getDisciplinePlace()) {
				int discId = place.getDiscipline().getDisciplinID();
				Map<Integer, Properties> heatScheduleMap = disciplineHeatScheduleMap.get(discId);
				if (heatScheduleMap == null) {
					heatScheduleMap = new HashMap<>();
					disciplineHeatScheduleMap.put(discId, heatScheduleMap);
				}
				for (BigInteger heat : place.getAssignedHeats()) {
					if (heatScheduleMap.containsKey(heat.intValue())) {
						continue;
					}
					Properties properties = new Properties();
					properties.put(PROP_HEAT_START_TIME, scheduleItem.getTime().toGregorianCalendar().getTime());
					properties.put(PROP_SCHEDULE_ID, scheduleItem.getScheduleItemId());
					properties.put(PROP_HEAT_PLACE, place.getPlace().getName());
					properties.put(PROP_HEAT_PLACE_TYPE, place.getPlace().getTypeId());
					properties.put(PROP_HEAT_PLACE_TYPE_INDEX, place.getPlace().getIndexInType());
					properties.put(PROP_DISCIPLINE_NAME, place.getDiscipline().getName());
					properties.put(PROP_DISCIPLINE_FULLNAME, place.getDiscipline().getFullName());
					Properties discSpecProps = new Properties();
					discSpecProps.put(PROP_AGECLASS, place.getAgeClassName());
					properties.put(PROP_DISC_SPEC, new ArrayList<>(Collections.singletonList(discSpecProps)));
					properties.put(PROP_DISC_CHANGED_SINCE_AUTDISTRIBUTION, place.getDiscipline().isChangedSinceAutoDistribution());
					heatScheduleMap.put(heat.intValue(), properties);
				}
			}
		}

		Map<Integer, List<Properties>> athleteParticipationMap = new HashMap<>();
		Map<Integer, List<AthleteType>> teamAthleteMap = new HashMap<>();

		// Participants are loaded once per scheduled discipline. The lane number is the 1-based
		// position in the heat's entry list, and relay members also get their 1-based position
		// within the relay.
		for (Integer discId : disciplineHeatScheduleMap.keySet()) {
			Holder<List<HeatParticipantsType>> heatList = new Holder<>();
			Holder<LockType> participantsListLocked = new Holder<>();
			Holder<Integer> maxParticipantsPerHeat = new Holder<>();
			Holder<Integer> listVersion = new Holder<>();
			dr.getDisciplinParticipants(discId, null, heatList, participantsListLocked, maxParticipantsPerHeat,
					listVersion);
			Map<Integer, Properties> heatScheduleMap = disciplineHeatScheduleMap.get(discId);
			for (HeatParticipantsType heat : heatList.value) {
				Properties scheduleItemProperties = null;
				if (heatScheduleMap != null) {
					scheduleItemProperties = heatScheduleMap.get(heat.getHeatNo());
				}
				int laneNo = 1;
				for (VersionedParticipantsType participation : heat.getVersionedParticipants()) {
					AthleteType athlete = participation.getAthlete();
					if (athlete == null) {
						if (participation.getTeam() != null) {
							int relayIndex = 1;
							for (AthleteType teamAthlete : participation.getTeam().getAthletes()) {
								addAthleteToParticipationMap(athleteParticipationMap, teamAthleteMap,
										scheduleItemProperties, teamAthlete, heat.getHeatNo(), laneNo, relayIndex,
										participation);
								relayIndex++;
							}
						}
					} else {
						addAthleteToParticipationMap(athleteParticipationMap, teamAthleteMap, scheduleItemProperties,
								athlete, heat.getHeatNo(), laneNo, null, participation);
					}
					laneNo++;
				}
			}
		}
		List<UiInfoKey> keys = new ArrayList<>();
		for (TeamType team : orginalTeams) {
			UiInfoKey key = new UiInfoKey();
			key.setAssotiatedId(team.getTeamID());
			keys.add(key);
		}
		Map<InfoKey, String> teamUiInfos = new HashMap<>();
		if (!keys.isEmpty()) {
			for (UiInfoKeyValuePair uiInfoPair : dr.getUiInfos(keys)) {
				teamUiInfos.put(
						new InfoKey(uiInfoPair.getKey().getAssotiatedId(), uiInfoPair.getKey().getKey()),
						uiInfoPair.getValue());
			}
		}

		TimeSorter timeSorter = new TimeSorter();
		Set<Integer> affectedTeamIds = new HashSet<>();
		ChangedSinceAutoDistributionContext changedDisciplines = new ChangedSinceAutoDistributionContext();
		if (teamIdFilter != null && !teamIdFilter.isEmpty()) {
			// Teams are ordered by their index in the filter. Teams missing from the filter get -1
			// but are skipped in the loop anyway.
			orginalTeams.sort((team1,team2) -> teamIdFilter.indexOf(team1.getTeamID()) - teamIdFilter.indexOf(team2.getTeamID()));
		}
		for (TeamType team : orginalTeams) {
			if (teamIdFilter != null && !teamIdFilter.isEmpty() && !teamIdFilter.contains(team.getTeamID())) {
				continue;
			}
			List<AthleteType> athletesOfTeam = teamAthleteMap.get(team.getTeamID());
			// Teams with no scheduled participation get no page.
			if (athletesOfTeam == null) {
				continue;
			}
			athletesOfTeam.sort(new BibAthleteSorter());
			Properties teamProperties = new Properties();
			teamProperties.put(TEAM_NAME_TAG, team.getName());
			SquadInfoDataType squadInfo = team.getSquadInfo();
			if (squadInfo != null) {
				teamProperties.put(PROP_SQUAD, getSquadName(squadInfo));
			}
			teamProperties.put(TEAM_EXT_ID_TAG,
					CompetitionImportLogic.parseJTFOId(team.getExternalCompetitionSystemId()));
			ClubShortType billingClub = team.getBillingClub();
			if (billingClub != null) {
				teamProperties.put("schule", billingClub.getName());
			}
			teamProperties.put("vl", getName(teamUiInfos.get(InfoKey.getVLInfoKey(team.getTeamID()))));
			teamProperties.put("betreuer", getName(teamUiInfos.get(InfoKey.getBetreuerInfoKey(team.getTeamID()))));

			List<Properties> participants = new ArrayList<>();
			for (AthleteType athlete : athletesOfTeam) {
				// An athlete's participation list exists here because addAthleteToParticipationMap
				// registers athlete and team list together.
				List<Properties> athleteParticipations = athleteParticipationMap.get(athlete.getAthleteID());
				for (Properties athleteParticipation : athleteParticipations) {
					// Every participation in a discipline changed since auto distribution is
					// recorded with its age classes and discipline name, so the warning can name
					// each affected schedule entry.
					if ((Boolean) athleteParticipation.get(PROP_DISC_CHANGED_SINCE_AUTDISTRIBUTION)) {
						@SuppressWarnings("unchecked")
						List<Properties> discSpec = (List<Properties>) athleteParticipation.get(PROP_DISC_SPEC);
						changedDisciplines.addDisciplineSchedule(getWKListFromDiscSpec(discSpec) + " " + athleteParticipation.get(PROP_DISCIPLINE_NAME).toString(),
								(Integer) athleteParticipation.get(PROP_SCHEDULE_ID));
					}
				}
				athleteParticipations.sort(timeSorter);
				Properties partProps = getPropertiesOfAthlete(athlete);
				partProps.put("starts", athleteParticipations);
				participants.add(partProps);
			}
			teamProperties.put("teilnehmer", participants);
			affectedTeamIds.add(team.getTeamID());
			Properties replacements = new Properties();
			replacements.put(TEAM_TAG, teamProperties);
			if (team.getAgeClass() != null) {
				replacements.put(WK_NAME_TAG, team.getAgeClass().getName());
			}
			PrintPage page = new PrintPage(replacements);
			pages.add(page);
		}
		List<TeamAssignmentWarningsType> validationResults = dr
				.validateTeamDisciplineParticipations(new ArrayList<>(affectedTeamIds));
		// Warnings are filtered for list printing, with a flag that is true when the sport id in
		// the header is "SWI". Whatever remains stops the print.
		CommonMethods.filterWarningsForDiscListPrint(validationResults, "SWI".equals(header.get(SPORTART_ID)));

		if (!validationResults.isEmpty()) {
			throw new TeamAssignmentWarningsValidationException(validationResults);
		}
		if (!(ignoreWarnings != null && ignoreWarnings.booleanValue()) && !changedDisciplines.getDisciplines().isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.CHANGED_SINCE_AUTODISTRIBUTION, changedDisciplines);
		}
		PrintContext result = new PrintContext(pages);
		result.setHeader(header);
		return result;
	}

	/**
	 * Records one start of an athlete, but only if the athlete has a team and the heat has
	 * schedule data. The first start of an athlete also adds the athlete to its team's list, so
	 * each athlete appears once per team. Starter index and relay position are added only for team
	 * entries.
	 */
	private void addAthleteToParticipationMap(Map<Integer, List<Properties>> athleteParticipationMap,
			Map<Integer, List<AthleteType>> teamAthleteMap, Properties scheduleItemProperties, AthleteType athlete,
			int heatNo, int laneNo, Integer relayIndex, VersionedParticipantsType participation) {
		TeamType team = athlete.getTeam();
		if (team != null && scheduleItemProperties != null) {
			int teamID = team.getTeamID();
			int athleteID = athlete.getAthleteID();
			List<Properties> participations = athleteParticipationMap.get(athleteID);
			if (participations == null) {
				participations = new ArrayList<>();
				athleteParticipationMap.put(athleteID, participations);

				List<AthleteType> athleteList = teamAthleteMap.get(teamID);
				if (athleteList == null) {
					athleteList = new ArrayList<>();
					teamAthleteMap.put(teamID, athleteList);
				}
				athleteList.add(athlete);
			}
			Properties participationProperties = new Properties();
			participationProperties.putAll(scheduleItemProperties);
			participationProperties.put(PROP_HEAT_NO, heatNo);
			participationProperties.put(PROP_LANE, laneNo);
			TeamWithAthletesType partTeam = participation.getTeam();
			if (partTeam != null) {
				BigInteger starterIndex = partTeam.getSubTeamIndex();
				if (starterIndex != null) {
					participationProperties.put("starterindex", starterIndex.intValue());
				}
				if (relayIndex != null) {
					participationProperties.put("staffelPosition", relayIndex.intValue());
				}
			}
			participations.add(participationProperties);
		}
	}

	/**
	 * Builds a single page listing clubs by name, each with its teams ordered by
	 * AgeClassTeamSorter and the team contacts without mail addresses. Teams without a billing
	 * club are left out. Every club list holds at least one team, so get(0) always finds the club.
	 */
	public PrintContext prepareContextForTeamOverviewListPrint(int compId) throws ApException, APJRestException {
		List<TeamType> teams = dr.getTeams(compId, null, null, null);
		Map<InfoKey, String> teamUiInfos = CommonMethods.loadTeamUIInfos(dr,
				teams.stream().map(t -> t.getTeamID()).collect(Collectors.toSet()));

		Map<Integer, List<TeamType>> clubIdTeamMap = new HashMap<>();
		for (TeamType team : teams) {
			ClubShortType club = team.getBillingClub();
			if (club != null) {
				int id = club.getClubId();
				List<TeamType> clubTeams = clubIdTeamMap.get(id);
				if (clubTeams == null) {
					clubTeams = new ArrayList<>();
					clubIdTeamMap.put(id, clubTeams);
				}
				clubTeams.add(team);
			}
		}
		List<List<TeamType>> clubGroupedTeamList = new ArrayList<>();
		for (List<TeamType> clubTeams : clubIdTeamMap.values()) {
			clubTeams.sort(new AgeClassTeamSorter());
			clubGroupedTeamList.add(clubTeams);
		}
		clubGroupedTeamList.sort((c1, c2) -> c1.get(0).getBillingClub().getName().compareTo(c2.get(0).getBillingClub().getName()));
		List<Properties> clubProps = new ArrayList<>();
		for (List<TeamType> clubTeams : clubGroupedTeamList) {
			Properties properties = new Properties();
			ClubShortType club = clubTeams.get(0).getBillingClub();
			properties.put("schulname", club.getName());
			properties.put("schulinfo", club.getComment());
			List<Properties> teamProps = new ArrayList<>();
			for (TeamType team : clubTeams) {
				Properties teamProp = new Properties();
				AgeClassType ageClass = team.getAgeClass();
				String wkName = "";
				if (ageClass != null) {
					wkName = ageClass.getName();
				}
				teamProp.put("wettkampf", wkName);
				teamProp.put(TEAM_NAME_TAG, team.getName());
				teamProp.put("betreuer", CommonMethods.parsePersonDataWithoutMail(teamUiInfos.get(InfoKey.getBetreuerInfoKey(team.getTeamID()))));
				teamProp.put("vl", CommonMethods.parsePersonDataWithoutMail(teamUiInfos.get(InfoKey.getVLInfoKey(team.getTeamID()))));

				teamProps.add(teamProp);
			}
			properties.put(TEAMS_TAG, teamProps);
			clubProps.add(properties);
		}
		Properties header = getCompetitionHeaderKeys(getCompetitionInfo(compId));
		Properties props = new Properties();
		props.put("schulen", clubProps);
		PrintContext result = new PrintContext(Collections.singletonList(new PrintPage(props)));
		result.setHeader(header);
		return result;
	}

	/**
	 * Builds start lists for schedule items. The first pass selects items, loads participants once
	 * per discipline and runs team and change validations. The second pass places every starter
	 * into heats and lanes, checking the position limits. The chosen structure then gives one page
	 * per schedule item (HEAT) or per lane (LANE). With fullHeatList every heat becomes its own
	 * page, with extra start-list copies for run disciplines.
	 */
	public PrintContext prepareContextForListPrint(int compId, Boolean ignoreWarnings,
			List<ScheduleHeatList> scheduleHeatListFilters, PartStructureType structure, boolean fullHeatList,
			boolean supervisorSort)
			throws ApException, APJRestException, TeamAssignmentWarningsValidationException {
		List<PrintPage> pages = new ArrayList<>();

		Map<Integer, DiscInfo> discInfoMap = new HashMap<>();
		List<ScheduleItem> scheduleItems = new ArrayList<>();

		Set<Integer> ageClassIdsUsed = new HashSet<>();
		List<OrderedScheduleItem> disciplineSchedule = CommonMethods.getDisciplineSchedule(compId, null, dr, false);

		// Maps each schedule item id to the heat numbers requested for it. An item listed with no
		// heats gets an empty set, which later means all of its heats.
		Map<Integer, Set<Integer>> heatFilterMap = new HashMap<>();
		if (scheduleHeatListFilters != null && !scheduleHeatListFilters.isEmpty()) {
			for (ScheduleHeatList shl : scheduleHeatListFilters) {
				Integer scheduleItemId = shl.getScheId();
				Set<Integer> heats = heatFilterMap.get(scheduleItemId);
				if (heats == null) {
					heats = new HashSet<>();
					heatFilterMap.put(scheduleItemId, heats);
				}
				List<Integer> orginalHeatFilter = shl.getHeats();
				if (orginalHeatFilter != null) {
					heats.addAll(orginalHeatFilter);
				}
			}
		}

		// With filters present only the listed items are taken, and items without participants are
		// always skipped. createScheduleItem also collects one result format key per discipline,
		// which HeightListHelper turns into height lists.
		List<UiInfoKey> formatKeys = new ArrayList<>();
		for (OrderedScheduleItem item : disciplineSchedule) {
			if (!item.hasParticipants()) {
				continue;
			}
			if (!heatFilterMap.isEmpty()) {
				if (heatFilterMap.containsKey(item.getScheduleItem().getScheduleItemId())) {
					scheduleItems.add(createScheduleItem(item, formatKeys));
				}
			} else {
				scheduleItems.add(createScheduleItem(item, formatKeys));
			}
		}
		if (scheduleItems.isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.NOTHING_TO_PRINT);
		}
		Map<Integer, String> discHeightMap = HeightListHelper.getHeightMap(formatKeys, dr);

		scheduleItems.sort((sche1, sche2) -> Integer.compare(sche1.getScheduleItem().getOrderNumber(),
				sche2.getScheduleItem().getOrderNumber()));

		ChangedSinceAutoDistributionContext changedDisciplines = new ChangedSinceAutoDistributionContext();
		// Changed disciplines are collected for every place, even for disciplines whose
		// participants are already loaded, so every schedule entry that contains them is reported.
		for (ScheduleItem scheduleItem : scheduleItems) {
			for (PlaceOfDisciplineType place : scheduleItem.getDisciplines()) {
				DisciplinType discipline = place.getDiscipline();
				int disciplinId = discipline.getDisciplinID();
				Boolean changedSinceAutoDistribution = discipline.isChangedSinceAutoDistribution();
				if (changedSinceAutoDistribution != null && changedSinceAutoDistribution.booleanValue()) {
					changedDisciplines.addDisciplineSchedule(discipline.getFullName(), scheduleItem.getScheduleItem().getScheduleItem().getScheduleItemId());
				}
				if (discInfoMap.containsKey(disciplinId)) {
					continue;
				}
				DiscInfo discInfo = new DiscInfo();

				Integer ageClassID = discipline.getAgeClassID();
				if (ageClassID != null) {
					ageClassIdsUsed.add(ageClassID);
				}

				dr.getDisciplinParticipants(disciplinId, null, discInfo.getHeatList(),
						discInfo.getParticipantsListLocked(), discInfo.getMaxParticipantsPerHeat(),
						discInfo.getListVersion());
				discInfoMap.put(disciplinId, discInfo);
			}
		}
		// Validation covers all teams of the age classes used by the printed disciplines.
		Set<Integer> affectedTeamIds = new HashSet<>();
		dr.getTeams(compId, null, null, null).stream().forEach(t -> {
			AgeClassType ageClass = t.getAgeClass();
			if (ageClass != null) {
				int ageClassID = ageClass.getAgeClassID();
				if (ageClassIdsUsed.contains(ageClassID)) {
					affectedTeamIds.add(t.getTeamID());
				}
			}
		});

		Properties header = getCompetitionHeaderKeys(getCompetitionInfo(compId));
		List<TeamAssignmentWarningsType> validationResults = dr
				.validateTeamDisciplineParticipations(new ArrayList<>(affectedTeamIds));
		CommonMethods.filterWarningsForDiscListPrint(validationResults, "SWI".equals(header.get(SPORTART_ID)));
		if (!validationResults.isEmpty()) {
			throw new TeamAssignmentWarningsValidationException(validationResults);
		}

		if (!(ignoreWarnings != null && ignoreWarnings.booleanValue()) && !changedDisciplines.getDisciplines().isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.CHANGED_SINCE_AUTODISTRIBUTION, changedDisciplines);
		}

		// Second pass. maxlane grows over all items and bounds the later lane pages.
		// printedDisciplineHeats ensures each heat of a discipline is placed once across all
		// schedule items.
		int maxlane = 0;
		Map<Integer, Map<Integer, LaneStarter>> lanesMap = new HashMap<>();
		Set<Integer> discIdWithStarters = new HashSet<>();
		Set<Entry<Integer, Integer>> printedDisciplineHeats = new HashSet<>();
		Map<Integer, List<DisciplinType>> squadDiscs = getSquadDiscList(scheduleItems);
		for (ScheduleItem scheduleItem : scheduleItems) {
			maxlane = LaneHelper.getMaxLane(maxlane, scheduleItem.getScheduleItem().getScheduleItem().getDisciplinePlace());

			Map<Integer, Properties> heatNoMap = new HashMap<>();
			Set<Integer> discsProcessed = new HashSet<>();
			Map<BigInteger, Entry<Integer, Boolean>> heatToMaxPositionMap = getHeatMaxPosition(scheduleItem);
			
			for (PlaceOfDisciplineType place : scheduleItem.getDisciplines()) {
				DisciplinType discipline = place.getDiscipline();
				int disciplinID = discipline.getDisciplinID();
				// A discipline at several places of one item is placed once, since its heat list
				// already covers all places.
				if (!discsProcessed.add(disciplinID)) {
					continue;
				}
				DiscInfo discInfo = discInfoMap.get(disciplinID);
				// Present for every discipline because the first pass loaded each discipline of
				// each selected item.
				if (!discInfo.getHeatList().value.isEmpty()) {
					discIdWithStarters.add(disciplinID);
				}
				Properties squadProperties = getSquadProperties(scheduleItem, squadDiscs, discipline.getDisciplinID());

				int maxHeatNo = 0;
				boolean teamDiscipline = discipline.getResultTableType().isTeam();
				for (HeatParticipantsType hpt : discInfo.getHeatList().value) {
					int heatNo = hpt.getHeatNo();
					if (heatNo > maxHeatNo) {
						maxHeatNo = heatNo;
					}
					int discMaxPosition = getMaxPosition(heatNo, heatToMaxPositionMap);
					Set<Integer> heatFilter = heatFilterMap.get(scheduleItem.getScheduleItem().getScheduleItem().getScheduleItemId());
					if (heatFilter != null && !heatFilter.isEmpty()) {
						if (!heatFilter.contains(heatNo)) {
							continue;
						}
					}

					// All heats of a discipline are considered, not only those assigned to this
					// item, so each heat lands in the first item in order that reaches it.
					// getPlaceFromScheduleItem then returns null for heats this item does not
					// assign.
					Entry<Integer, Integer> disciplineHeatEntry = Map.entry(disciplinID, heatNo);
					if (printedDisciplineHeats.contains(disciplineHeatEntry)) {
						continue;
					}
					printedDisciplineHeats.add(disciplineHeatEntry);
					Properties heat = heatNoMap.get(heatNo);
					if (heat == null) {
						heat = new Properties();
						heat.put(PROP_HEAT_NO, heatNo);
						heat.put("listId", getListId(discipline, heatNo));

						heat.put(PROP_HEAT_START_TIME, scheduleItem.getScheduleItem().getScheduleItem().getTime().toGregorianCalendar().getTime());
						DisciplinePlaceLightType disciplinePlace = getPlaceFromScheduleItem(
								scheduleItem.getScheduleItem().getScheduleItem(), heatNo);
						heat.put(PROP_HEAT_PLACE, "");
						heat.put(PROP_HEAT_PLACE_TYPE, "");
						heat.put(PROP_HEAT_PLACE_TYPE_INDEX, 0);
						heat.putAll(squadProperties);
						if (disciplinePlace != null) {
							heat.put(PROP_HEAT_PLACE_OBJ, disciplinePlace);
							heat.put(PROP_HEAT_PLACE, disciplinePlace.getName());
							String typeId = disciplinePlace.getTypeId();
							if (typeId != null) {
								heat.put(PROP_HEAT_PLACE_TYPE, typeId);
							}
							BigInteger indexInType = disciplinePlace.getIndexInType();
							if (indexInType != null) {
								heat.put(PROP_HEAT_PLACE_TYPE_INDEX, indexInType.intValue());
							}
						}
						heat.put(PROP_LANE_STARTERS_MAP, new HashMap<Integer, Properties>());
						heatNoMap.put(heatNo, heat);
					}
					@SuppressWarnings("unchecked")
					Map<Integer, Properties> laneStarterMap = (Map<Integer, Properties>) heat.get(PROP_LANE_STARTERS_MAP);
					// Stays Integer.MAX_VALUE when no team starter is placed, for example in
					// individual disciplines or when all entries were empty and skipped.
					int minTeammembersInHeat = Integer.MAX_VALUE;
					int laneNo = 0;
					for (VersionedParticipantsType part : hpt.getVersionedParticipants()) {
						// laneNo counts every entry, including skipped empty ones, so positions
						// stay aligned with lanes. For example, with six available lanes a seventh
						// entry fails with LANES_NOT_MATCHING, or with GROUP_SIZE_EXCEEDED when
						// the limit came from the group size. The map entry exists here because
						// without one the limit is Integer.MAX_VALUE.
						if (++laneNo > discMaxPosition) {
							if (heatToMaxPositionMap.get(BigInteger.valueOf(heatNo)).getValue()) {
								throw new APJRestException(KnownWebClientExceptions.LANES_NOT_MATCHING);
							}
							throw new APJRestException(KnownWebClientExceptions.GROUP_SIZE_EXCEEDED);
						}
						Properties starter = new Properties();

						if (teamDiscipline) {
							TeamWithAthletesType teamWithAthletes = part.getTeam();
							TeamType teamOfStarter = teamWithAthletes.getTeam();
							// A team id of 0 marks an empty position. It is printed as empty only
							// for full heat lists, otherwise skipped with its lane number
							// consumed.
							if (teamOfStarter.getTeamID() == 0) {
								if (fullHeatList) {
									starter.put(STARTER_EMPTY, true);
								} else {
									continue;
								}
							} else {
								SquadInfoDataType squadInfo = teamOfStarter.getSquadInfo();
								if (squadInfo != null) {
									starter.put(PROP_SQUAD, squadInfo);
								}
							}
							starter.put("mannschaftsname", teamOfStarter.getName());
							starter.put(PROP_AGECLASS, place.getAgeClassName());
							BigInteger subteamIndex = teamWithAthletes.getSubTeamIndex();
							if (subteamIndex != null) {
								starter.put("starterindex", subteamIndex.intValue());
							}
							List<Properties> participants = new ArrayList<>();
							starter.put("teilnehmer", participants);
							String bibs = "";
							for (AthleteType ath : teamWithAthletes.getAthletes()) {
								participants.add(getPropertiesOfAthlete(ath));
								bibs = CommonMethods.concatBibs(ath, bibs);
							}
							minTeammembersInHeat = Math.min(minTeammembersInHeat, participants.size());
							starter.put("startnr", bibs);
						} else {
							AthleteType ath = part.getAthlete();
							// An athlete id of 0 marks an empty position. For full heat lists it
							// stays a starter flagged empty and still gets the placeholder
							// athlete's fields.
							if (ath.getAthleteID() == 0) {
								if (fullHeatList) {
									starter.put(STARTER_EMPTY, true);
								} else {
									continue;
								}
							}
							TeamType teamOfAthlete = ath.getTeam();
							starter.put("teilnehmer", getPropertiesOfAthlete(ath));
							if (teamOfAthlete == null) {
								starter.put("mannschaftsname", "");
							} else {
								starter.put("mannschaftsname", teamOfAthlete.getName());
								SquadInfoDataType squadInfo = teamOfAthlete.getSquadInfo();
								if (squadInfo != null) {
									starter.put(PROP_SQUAD, squadInfo);
								}
							}
							starter.put(PROP_AGECLASS, place.getAgeClassName());
						}
						starter.put(PROP_LANE, laneNo);
						starter.put("meldeleistung",
								RegistrationResult.formatResult(part.getRegistrationResult(),
										discipline.getResultTableType().getResultUnitPattern()));
						laneStarterMap.put(laneNo, starter);
						
						// Registers the starter for the lane layout under lane, schedule item and
						// heat. A clash with another discipline of the same item on that lane and
						// heat throws LANE_ALREADY_OCCUPIED.
						Map<Integer, LaneStarter> scheduleItemStarterMap = lanesMap.get(laneNo);
						if (scheduleItemStarterMap == null) {
							scheduleItemStarterMap = new HashMap<>();
							lanesMap.put(laneNo, scheduleItemStarterMap);
						}
						Integer scheduleItemId = scheduleItem.getScheduleItem().getScheduleItem().getScheduleItemId();
						LaneStarter lane = scheduleItemStarterMap.get(scheduleItemId);
						if (lane == null) {
							lane = new LaneStarter();
							scheduleItemStarterMap.put(scheduleItemId, lane);
						}
						lane.addStarter(heatNo, starter);
					}
					heat.put(PROP_HEAT_MIN_MEMBERS, minTeammembersInHeat);
				}
				if (maxHeatNo > scheduleItem.getMaxHeatNo()) {
					scheduleItem.setMaxHeatNo(maxHeatNo);
				}
			}

			// Heats leave the map in ascending heat number from 0 until the map is empty, and
			// starters leave by lane from 1. For example, starters on lanes 1, 2 and 4 end with
			// laneIndex 5; with available lanes up to 6, empty starters are added for lanes 5 and
			// 6, while gap lane 3 stays absent.
			if (PartStructureType.HEAT.equals(structure)) {
				Properties properties = createScheduleItemProperties(scheduleItem, discHeightMap, discIdWithStarters);
				List<Properties> heats = new ArrayList<>();
				int index = 0;
				while (heatNoMap.size() > 0) {
					Properties heat = heatNoMap.remove(index++);
					if (heat != null) {
						heats.add(heat);
						Map<Integer, SquadInfoDataType> squadMap = null;
						// Squads are collected only in squad mode, keyed by order index, so one
						// squad appears once per heat however many of its starters run.
						if (Boolean.TRUE.equals(properties.get(PROP_SQUAD_MODE))) {
							squadMap = new HashMap<>();
						}
						DisciplinePlaceLightType disciplinePlace = (DisciplinePlaceLightType) heat.get(PROP_HEAT_PLACE_OBJ);
						List<Properties> starters = new ArrayList<>();
						heat.put(PROP_STARTERS, starters);
						@SuppressWarnings("unchecked")
						Map<Integer, Properties> laneStarterMap = (Map<Integer, Properties>) heat.get(PROP_LANE_STARTERS_MAP);
						int laneIndex = 1;
						while (laneStarterMap.size() > 0) {
							Properties starter = laneStarterMap.remove(laneIndex++);
							if (starter != null) {
								starters.add(starter);
								if (squadMap != null) {
									SquadInfoDataType squad = (SquadInfoDataType) starter.get(PROP_SQUAD);
									if (squad != null) {
								          squadMap.put(squad.getOrderIndex(), squad);
									}
								}
							}
						}
						if (disciplinePlace != null && disciplinePlace.getAvailableLanes() != null && !disciplinePlace.getAvailableLanes().isEmpty()) {
							for (int lane = laneIndex; lane <= Collections.max(disciplinePlace.getAvailableLanes()).intValue(); lane++) {
								Properties starter = createEmptyStarter();
								starter.put(PROP_LANE, lane);
								starters.add(starter);
							}
						}
						heat.put(PROP_SQUADS, sortSquads(squadMap));
					}
				}
				properties.put("heats", heats);
				properties.put(PROP_START_LIST, false);
				properties.put(PROP_START_LIST_NO, 0);
				pages.add(new PrintPage(properties));
			}
		}

		// One page per lane that has any starter, numbered consecutively. Each page lists every
		// schedule item with that lane's starters per heat, or marks the lane empty. If any item
		// has type "MAD", a second run repeats the lane pages marked as turnaround with only those
		// items.
		if (PartStructureType.LANE.equals(structure)) {
			boolean turnaroundListRequired = false;
			int laneIndex = 0;
			for (int l = 1; l <= maxlane; l++) {
				Map<Integer, LaneStarter> scheduleLaneMap = lanesMap.get(l);
				if (scheduleLaneMap != null) {
					laneIndex++;
					Properties laneProps = new Properties();
					laneProps.put(PROP_LANE, l);
					laneProps.put("index", laneIndex);
					List<Properties> discProps = new ArrayList<>();
					for (ScheduleItem scheduleItem : scheduleItems) {
						LaneStarter lane = scheduleLaneMap.get(scheduleItem.getScheduleItem().getScheduleItem().getScheduleItemId());
						Properties scheProp = createScheduleItemProperties(scheduleItem, new HashMap<>(), discIdWithStarters);
						if (DISCIPLINE_TYPE_MAD.equals(scheProp.getProperty(PROP_DISCIPLINE_TYPE))) {
							turnaroundListRequired = true;
						}
						setLaneStarterContext(discProps, scheduleItem, lane, scheProp);
					}
					laneProps.put("disciplines", discProps);
					pages.add(new PrintPage(laneProps));
				}
			}
			// Header counts tell the template how many lane pages and turnaround pages follow.
			// Without turnaround pages both counts are equal.
			header.put("lanecount", laneIndex);
			if (turnaroundListRequired) {
				laneIndex = 0;
				for (int l = 1; l <= maxlane; l++) {
					Map<Integer, LaneStarter> scheduleLaneMap = lanesMap.get(l);
					if (scheduleLaneMap != null) {
						laneIndex++;
						Properties laneProps = new Properties();
						laneProps.put(PROP_LANE, l);
						laneProps.put("index", laneIndex);
						laneProps.put("turnaround", true);
						List<Properties> discProps = new ArrayList<>();
						for (ScheduleItem scheduleItem : scheduleItems) {
							LaneStarter lane = scheduleLaneMap.get(scheduleItem.getScheduleItem().getScheduleItem().getScheduleItemId());
							Properties scheProp = createScheduleItemProperties(scheduleItem, new HashMap<>(), discIdWithStarters);
							if (DISCIPLINE_TYPE_MAD.equals(scheProp.getProperty(PROP_DISCIPLINE_TYPE))) {
								setLaneStarterContext(discProps, scheduleItem, lane, scheProp);
							}
						}
						laneProps.put("disciplines", discProps);
						pages.add(new PrintPage(laneProps));
					}
				}
			}
			header.put("turnaroundlanecount", laneIndex);
		}
		if (pages.isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.NOTHING_TO_PRINT);
		}
		
		// Every heat becomes its own page with its discipline properties attached. For run lists,
		// supervisorSort marks the discipline itself as a start list. Otherwise, unless the sport
		// id is "GET", copy 0 is added before the heat, plus one more per further participant per
		// starter for team disciplines. For example, four participants per starter give copies 0
		// to 3 and then the heat.
		if (fullHeatList) {
			List<Properties> heats = new ArrayList<>();
			for (PrintPage page : pages) {
				Object discHeatList = page.getReplacements().remove("heats");
				if (discHeatList instanceof List<?>) {
					for (Object heatObj : (List<?>) discHeatList) {
						Properties heat = (Properties) heatObj;
						Properties discProperties = page.getReplacements();
						if (ListType.RUN.equals(discProperties.get(PROP_LISTENTYP))) {
							if (supervisorSort) {
								discProperties.put(PROP_START_LIST, true);
								// This changes the discipline properties shared by all heats of
								// that page, not only the current heat.
								discProperties.put(PROP_START_LIST_NO, 0);
							} else if (!"GET".equals(header.get(SPORTART_ID))) {
									heats.add(cloneHeatStarterList(heat, discProperties, 0));
								if ((Boolean) discProperties.get(PROP_DISCIPLINE_IS_TEAM)) {
									Integer tnPerStarter = (Integer) discProperties.get(PROP_DISCIPLINE_STARTER_SIZE);
									if (tnPerStarter == null) {
										tnPerStarter = 0;
									}
									for (int i = 1; i < tnPerStarter.intValue(); i++) {
										heats.add(cloneHeatStarterList(heat, discProperties, i));
									}
								}
							}
						}
						heat.put(PROP_DISCIPLINE_OF_HEAT, discProperties);
						heats.add(heat);
					}
				}
			}

			// In the squad-order-only schedule mode the heats keep their schedule order. Otherwise
			// they are sorted by schedule for supervisors or by discipline place.
			boolean groupBySquad =  CompetitionImportLogic.UIINFO_SCHEDULE_MODE_SQUAD_ORDER_ONLY.equals(dr.getUiInfo(CompetitionImportLogic.UIINFO_SCHEDULE_MODE, compId));
			if (!groupBySquad) {
				Collections.sort(heats, supervisorSort ? new ScheduleSorter() : new DiscPlaceSorter());
			}
			pages.clear();
			for (Properties heat : heats) {
				PrintPage printPage = new PrintPage(heat);
				pages.add(printPage);
			}
		}
		PrintContext result = new PrintContext(pages);
		result.setHeader(header);
		return result;
	}

	/**
	 * Names the discipline the squad moves to after the current one, in schedule order. After the
	 * last discipline it wraps to the first and sets the loop flag. For example, with squad
	 * disciplines A, B, C and current C, the next is A and the flag is true. Schedule items
	 * without a squad get no squad keys.
	 */
	private Properties getSquadProperties(ScheduleItem scheduleItem, Map<Integer, List<DisciplinType>> squadDiscs, int currentDiscId) {
		Properties squadProperties = new Properties();
		SquadType squad = scheduleItem.getScheduleItem().getScheduleItem().getSquad();
		if (squad != null) {
			List<DisciplinType> squadDiscList = squadDiscs.get(squad.getSquadID());
			DisciplinType nextDisc = getNextDiscipline(currentDiscId, squadDiscList);
			squadProperties.put(PROP_HEAT_SQUAD_NEXT_DISC_LOOP, false);
			if (nextDisc == null && squadDiscList != null && !squadDiscList.isEmpty()) {
				nextDisc = squadDiscList.get(0);
				squadProperties.put(PROP_HEAT_SQUAD_NEXT_DISC_LOOP, true);
			}
			if (nextDisc != null) {
				squadProperties.put(PROP_HEAT_SQUAD_NEXT_DISC, nextDisc.getName());
			}
		}
		return squadProperties;
	}

	/**
	 * Returns the entry after the first one with the given id, or null if the id is last or
	 * absent.
	 */
	private DisciplinType getNextDiscipline(int currentDiscId, List<DisciplinType> discList) {
		if (discList == null) {
			return null;
		}
		Iterator<DisciplinType> it = discList.iterator();
		while (it.hasNext()) {
			if (it.next().getDisciplinID() == currentDiscId) {
				if (it.hasNext()) {
					return it.next();
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Lists per squad, in schedule order, the disciplines whose age class equals the squad's,
	 * where both being null counts as equal. A discipline at several places appears once per
	 * place.
	 */
	private Map<Integer, List<DisciplinType>> getSquadDiscList(List<ScheduleItem> scheduleItems) {
		Map<Integer, List<DisciplinType>> squadDiscs = new HashMap<>();
		for (ScheduleItem scheduleItem : scheduleItems) {
			SquadType squad = scheduleItem.getScheduleItem().getScheduleItem().getSquad();
			for (PlaceOfDisciplineType place : scheduleItem.getDisciplines()) {
				DisciplinType discipline = place.getDiscipline();
				if (squad != null) {
					AgeClassType ageClass = squad.getAgeClass();
					Integer ageClassID = null;
					if (ageClass != null) {
						ageClassID = ageClass.getAgeClassID();
					}
					if (Objects.equals(ageClassID, discipline.getAgeClassID())) {
						squadDiscs.computeIfAbsent(squad.getSquadID(), squadId -> new ArrayList<>()).add(discipline);
					}
				}
			}
		}
		
		return squadDiscs;
	}
	
	/**
	 * In squad mode, returns squad names ordered by CommonMethods.compareSquads. Outside squad
	 * mode squadMap is null and the list is empty.
	 */
	private List<String> sortSquads(Map<Integer, SquadInfoDataType> squadMap) {
		if (squadMap == null) {
			return new ArrayList<>();
		}
		List<SquadInfoDataType> sortedSquads = new ArrayList<>(squadMap.values());
		sortedSquads.sort((a, b) -> CommonMethods.compareSquads(a, b));
		
		return sortedSquads.stream().map(s -> getSquadName(s)).collect(Collectors.toList());
	}

	/**
	 * The custom name wins when it is non-empty, otherwise the order index is printed as the name.
	 */
	private String getSquadName(SquadInfoDataType squadInfo) {
		return squadInfo.getCustomName() != null && !squadInfo.getCustomName().isEmpty() ? squadInfo.getCustomName() : String.valueOf(squadInfo.getOrderIndex());
	}

	/**
	 * Heats without a known limit return Integer.MAX_VALUE, so the lane check in
	 * prepareContextForListPrint never fails for them.
	 */
	private int getMaxPosition(int heatNo, Map<BigInteger, Entry<Integer, Boolean>> heatToMaxPositionMap) {
		Entry<Integer, Boolean> max = heatToMaxPositionMap.get(BigInteger.valueOf(heatNo));
		if (max == null) {
			return Integer.MAX_VALUE;
		}
		return max.getKey();
	}

	/**
	 * For each heat of the item, gives the highest available lane, flagged true, or else the
	 * maximum group size, flagged false. Places without either add nothing. When two places assign
	 * the same heat, the later place's entry replaces the earlier one.
	 */
	public Map<BigInteger, Entry<Integer, Boolean>> getHeatMaxPosition(ScheduleItem scheduleItem) {
		Map<BigInteger, Entry<Integer, Boolean>> heatToMaxPositionLaneMap = new HashMap<>();
		for (PlaceOfDisciplineType place : scheduleItem.getDisciplines()) {
			Integer discMaxPosition = null;
			boolean laneDisc = false;
			DisciplinePlaceLightType placeOfDisc = place.getPlace();
			List<BigInteger> availableLanes = placeOfDisc.getAvailableLanes();
			if (!availableLanes.isEmpty()) {
				discMaxPosition = Collections.max(availableLanes).intValue();
				laneDisc = true;
			} else if (placeOfDisc.getMaxGroupSize() != null) {
				discMaxPosition = placeOfDisc.getMaxGroupSize().intValue();
			}
			if (discMaxPosition != null) {
				for (BigInteger heatNo : place.getAssignedHeats()) {
					heatToMaxPositionLaneMap.put(heatNo, Map.entry(discMaxPosition, laneDisc));
				}
			}
		}
		return heatToMaxPositionLaneMap;
	}

	/**
	 * Copies every place into the wrapper but adds a result format key only once per discipline,
	 * even when it appears at several places.
	 */
	private ScheduleItem createScheduleItem(OrderedScheduleItem item, List<UiInfoKey> formatKeys) {
		ScheduleItem scheduleItem = new ScheduleItem(item);
		HashSet<Integer> discProcessed = new HashSet<>();
		for (PlaceOfDisciplineType place : item.getScheduleItem().getDisciplinePlace()) {
			scheduleItem.addDiscipline(place);
			int disciplinID = place.getDiscipline().getDisciplinID();
			if (discProcessed.add(disciplinID)) {
				UiInfoKey newResultFormatKey = new UiInfoKey();
				newResultFormatKey.setAssotiatedId(disciplinID);
				newResultFormatKey.setKey(CompetitionImportLogic.UI_INFO_DISCIPLINE_RESULT_FORMAT);
				formatKeys.add(newResultFormatKey);
			}
		}
		return scheduleItem;
	}

	/**
	 * Properties.clone is a shallow Hashtable copy, so the start-list copy and the heat share the
	 * same starter list and squad values. Only the start-list flag, the list number and the
	 * attached discipline properties differ.
	 */
	private Properties cloneHeatStarterList(Properties heat, Properties discProperties, int listNo) {
		Properties startListProperties = (Properties) discProperties.clone();
		startListProperties.put(PROP_START_LIST, true);
		startListProperties.put(PROP_START_LIST_NO, listNo);

		Properties startHeat = (Properties) heat.clone();
		startHeat.put(PROP_DISCIPLINE_OF_HEAT, startListProperties);
		return startHeat;
	}

	/**
	 * Returns the place of the first entry in this item that assigns the heat, or null when no
	 * place does.
	 */
	private DisciplinePlaceLightType getPlaceFromScheduleItem(ScheduleItemType scheduleItem, int heatNo) {
		BigInteger heat = BigInteger.valueOf(heatNo);
		for (PlaceOfDisciplineType place : scheduleItem.getDisciplinePlace()) {
			if (place.getAssignedHeats().contains(heat)) {
				return place.getPlace();
			}
		}
		return null;
	}

	/**
	 * The list id joins the discipline barcode and heat number with a hyphen, for example barcode
	 * X and heat 3 give "X-3".
	 */
	private Object getListId(DisciplinType discipline, int heatNo) {
		return discipline.getBarcode() + "-" + heatNo;
	}

	/**
	 * Searches the full competition list by id. An unknown id throws COMPETITION_NOT_FOUND instead
	 * of returning null.
	 */
	private CompetitionType getCompetition(int compId) throws ApException, APJRestException {
		CompetitionType competition = null;
		List<CompetitionType> competitions = dr.getCompetitions();
		for (CompetitionType comp : competitions) {
			if (comp.getID() == compId) {
				competition = comp;
				break;
			}
		}
		if (competition == null) {
			throw new APJRestException(KnownWebClientExceptions.COMPETITION_NOT_FOUND);
		}
		return competition;
	}

	/**
	 * Each metadata entry is put in the header only when present. The competition date is
	 * required, since a missing date has no fallback.
	 */
	private Properties getCompetitionHeaderKeys(CompetitionInfo competitionInfo) throws ApException {
		Properties header = new Properties();
		MetaData<String> meta = competitionInfo.getMeta(CompetitionImportLogic.SPORTART_ID, String.class);
		if (meta != null) {
			String sportartId = meta.getValue();
			header.put("sportartName", Sportart.map(sportartId));
			header.put(SPORTART_ID, sportartId);
		}
		String finaleStr = GeoEbene.getRoundString(competitionInfo, false);
		if (finaleStr != null) {
			header.put("ebenenfinale", finaleStr);
		}
		meta = competitionInfo.getMeta(CompetitionImportLogic.EBENEN_REGION, String.class);
		if (meta != null) {
			header.put(PROP_FINAL_REGION, meta.getValue());
		}

		meta = competitionInfo.getMeta(CompetitionImportLogic.SAISON_NAME, String.class);
		if (meta != null) {
			header.put("schuljahrName", meta.getValue());
		}
		meta = competitionInfo.getMeta(CompetitionImportLogic.BEAUFTRAGTER, String.class);
		if (meta != null) {
			header.put("beauftragter", getName(meta.getValue()));
		}
		XMLGregorianCalendar compDate = competitionInfo.getCompetition().getDate();
		header.put("datum", DATE_FORMAT.format(compDate.toGregorianCalendar().getTime()));
		header.put("veranstaltungsname", competitionInfo.getCompetition().getName());

		return header;
	}

	/**
	 * Cuts a stored person string at the first " (", so "A B (C)" prints as "A B". A null gives an
	 * empty string so templates never see null.
	 */
	private Object getName(String name) {
		if (name == null) {
			return "";
		}
		return name.split(Pattern.quote(" ("))[0];
	}

	/**
	 * Adds one discipline entry for a lane. With no starters the entry is only flagged empty.
	 * Otherwise it gets one row per heat from 1 to the item's highest heat number, with a fresh
	 * empty starter copied from EMPTY_STARTER for heats without anyone on this lane.
	 */
	private void setLaneStarterContext(List<Properties> discProps, ScheduleItem scheduleItem, LaneStarter lane,
			Properties discProp) {
		if (lane == null) {
			discProp.put("emptylane", true);
		} else {
			discProp.put("emptylane", false);
			List<Properties> heatStarters = new ArrayList<>();
			for (int h = 1; h <= scheduleItem.getMaxHeatNo(); h++) {
				Properties heatStarter = lane.getStarter().get(h);
				if (heatStarter == null) {
					heatStarter = new Properties();
					heatStarter.putAll(EMPTY_STARTER);
				}
				heatStarter.put(PROP_HEAT_NO, h);
				heatStarters.add(heatStarter);
			}
			discProp.put("heats", heatStarters);
		}
		discProps.add(discProp);
	}

	/**
	 * Builds a fresh Properties flagged empty. It is also used directly for trailing empty lanes
	 * so each lane can get its own number.
	 */
	private static Properties createEmptyStarter() {
		Properties starter = new Properties();
		starter.put(STARTER_EMPTY, true);
		return starter;
	}

	/**
	 * Merges the discipline properties of all disciplines in one schedule item into one map,
	 * because they are printed under one heading. Any differing value throws DISC_MISMATCH_P2,
	 * except annotations, which go to the age-class entry, and full names, which are not merged.
	 * Age classes are listed only for disciplines with starters. One NO_SQUAD discipline turns
	 * squad mode off for the item.
	 */
	private Properties createScheduleItemProperties(ScheduleItem scheduleItem, Map<Integer, String> discHeightMap, Set<Integer> discIdWithStarters) throws APJRestException, ApException {
		Properties mergedProperties = new Properties();
		Set<Integer> discProcessed = new HashSet<>();
		boolean squadMode = true;
		for (PlaceOfDisciplineType place : scheduleItem.getScheduleItem().getScheduleItem().getDisciplinePlace()) {
			DisciplinType discipline = place.getDiscipline();
			int disciplinID = discipline.getDisciplinID();
			if (!discProcessed.add(disciplinID)) {
				continue;
			}
			List<Properties> discSpecList = (List<Properties>) mergedProperties.get(PROP_DISC_SPEC);
			if (discSpecList == null) {
				discSpecList = new ArrayList<>();
				mergedProperties.put(PROP_DISC_SPEC, discSpecList);
			}
			Properties discSpecProps = new Properties();
			if (discIdWithStarters.contains(disciplinID)) {
				discSpecProps.put(PROP_AGECLASS, place.getAgeClassName());
				discSpecList.add(discSpecProps);
			}
			if (SquadAssignmentType.NO_SQUAD.equals(discipline.getSquadAssignment())) {
				squadMode = false;
			}
			Properties disciplineProperties = createDisciplineProperties(discipline, discHeightMap.get(disciplinID));
			Holder<AgeClassType> ageClass = new Holder<>();
			Holder<CompetitionType> competition = new Holder<>();
			// Fetches the discipline's age class, whose read-only schedule flag and minimum team
			// size join the merged properties and must match across the item's disciplines.
			dr.getAgeClassInfo(discipline.getAgeClassID(), null, null, ageClass, competition);
			disciplineProperties.put(PROP_DISCIPLINE_SP, ageClass.value.isReadOnlySchedule());
			disciplineProperties.put(PROP_AGECLASS_MIN_MEMBERS, ageClass.value.getMinTeamMembers());
			for (Entry<Object, Object> prop : disciplineProperties.entrySet()) {
				Object orginalValue = mergedProperties.get(prop.getKey());
				if (PROP_ANNOTATION.equals(prop.getKey())) {
					discSpecProps.put(PROP_ANNOTATION, prop.getValue());
				} else if (orginalValue != null && !orginalValue.equals(prop.getValue())) {
					throw new APJRestException(KnownWebClientExceptions.DISC_MISMATCH_P2, discipline.getFullName(),
							getWKListFromDiscSpec(discSpecList) + " " + mergedProperties.getProperty(PROP_DISCIPLINE_NAME));
				} else {
					if (!PROP_DISCIPLINE_FULLNAME.equals(prop.getKey())) {
						mergedProperties.put(prop.getKey(), prop.getValue());
					}
				}
			}
		}
		mergedProperties.put("ZPLfdNr", scheduleItem.getScheduleItem().getOrderNumber());
		mergedProperties.put("maxLaufNr", scheduleItem.getMaxHeatNo());
		mergedProperties.put(PROP_SQUAD_MODE, squadMode);
		return mergedProperties;
	}

	/**
	 * Joins the age class names of the entries as a bracketed list, for example "[A, B]", used in
	 * warning texts.
	 */
	private String getWKListFromDiscSpec(List<Properties> discSpecList) {
		return discSpecList.stream().map(item -> item.getProperty(PROP_AGECLASS)).collect(Collectors.toList()).toString();
	}

	/**
	 * Builds the heading properties of one discipline: names, team flag, participants per starter,
	 * minimum and maximum starters with 0 when unset, mixed flag, type, attempts, annotation, list
	 * type and wind flag. A DISTANCE result type gives HIGHJUMP when a height list exists and
	 * TECHNICAL otherwise. Every other type gives RUN.
	 */
	private Properties createDisciplineProperties(DisciplinType discipline, String heightList) throws ApException, APJRestException {
		Properties properties = new Properties();
		properties.put(PROP_DISCIPLINE_NAME, discipline.getName());
		properties.put(PROP_DISCIPLINE_FULLNAME, discipline.getFullName());
		properties.put(PROP_DISCIPLINE_IS_TEAM, discipline.getResultTableType().isTeam());
		properties.put(PROP_DISCIPLINE_STARTER_SIZE, discipline.getParticipantsPerStarter());
		IntegerConstraints teamParticipantsConstraints = discipline.getTeamParticipantsConstraints();
		int maxStarter = 0;
		int minStarter = 0;
		if (teamParticipantsConstraints != null) {
			BigInteger maxValue = teamParticipantsConstraints.getMaxValue();
			if (maxValue != null) {
				maxStarter = maxValue.intValue();
			}
			BigInteger minValue = teamParticipantsConstraints.getMinValue();
			if (minValue != null) {
				minStarter = minValue.intValue();
			}
		}
		properties.put(PROP_DISCIPLINE_MAX_STARTER, maxStarter);
		properties.put(PROP_DISCIPLINE_MIN_STARTER, minStarter);
		properties.put("mixed", isMixedDiscipline(discipline));
		
		UiInfoKey key = new UiInfoKey();
		ResultTypeType discResultInfo = null;
		String disciplineType = "";
		key.setAssotiatedId(discipline.getDisciplinID());
		for (UiInfoKeyValuePair uiInfo : dr.getUiInfos(Collections.singletonList(key))) {
			if (CompetitionImportLogic.UI_INFO_DISCIPLINE_TYPE.contentEquals(uiInfo.getKey().getKey())) {
				disciplineType = uiInfo.getValue();
				properties.put(PROP_DISCIPLINE_TYPE, disciplineType);
			}
			if (CompetitionImportLogic.UI_INFO_DISCIPLINE_PRINT_ATTEMPTS.contentEquals(uiInfo.getKey().getKey())) {
				// An attempts value that is not an integer makes Integer.valueOf throw
				// NumberFormatException, which ends the whole print.
				properties.put(PROP_DISCIPLINE_ATTEMPTS, Integer.valueOf(uiInfo.getValue()));
			}
			if (CompetitionImportLogic.UI_INFO_DISCIPLINE_RESULT_TYPE.contentEquals(uiInfo.getKey().getKey())) {
				discResultInfo = CompetitionImportLogic.convertResultType(uiInfo.getValue());
			}
			if (CompetitionImportLogic.UI_INFO_DISCIPLINE_ANNOTATION.contentEquals(uiInfo.getKey().getKey())) {
				properties.put(PROP_ANNOTATION, uiInfo.getValue());
			}
		}
		String wkKlasse = null;
		Integer ageClassId = discipline.getAgeClassID();
		if (ageClassId != null) {
			// Any failure while reading the competition class is ignored and leaves wkKlasse null
			// for the wind check.
			try {
				wkKlasse = dr.getUiInfo(CompetitionImportLogic.UI_INFO_AGECLASS_WETTKAMPFKLASSE, ageClassId);
			} catch (Exception e) {
				// no competition class available, wkKlasse stays null
			}
		}
		
		ListType listType = ListType.RUN;
		if (ResultTypeType.DISTANCE.equals(discResultInfo)) {
			if (heightList != null) {
				listType = ListType.HIGHJUMP;
				properties.put("heightList", HeightListHelper.getHeights(heightList));
			} else {
				listType = ListType.TECHNICAL;
			}
		}
		properties.put(PROP_LISTENTYP, listType);
		properties.put("wind", WindHelper.discHasWind(wkKlasse, disciplineType));
		
		// Without a configured attempts count, the number of results per row in the result table
		// is used.
		if (!properties.containsKey(PROP_DISCIPLINE_ATTEMPTS)) {
			properties.put(PROP_DISCIPLINE_ATTEMPTS, discipline.getResultTableType().getResultsPerRow());
		}
		return properties;
	}

	/**
	 * Counts as mixed only when both male and female participants per starter have a minimum,
	 * regardless of the values.
	 */
	private boolean isMixedDiscipline(DisciplinType discipline) {
		IntegerConstraints maleParticipantsPerStarter = discipline.getMaleParticipantsPerStarter();
		IntegerConstraints femaleParticipantsPerStarter = discipline.getFemaleParticipantsPerStarter();
		if (maleParticipantsPerStarter == null || femaleParticipantsPerStarter == null) {
			return false;
		}
		return maleParticipantsPerStarter.getMinValue() != null && femaleParticipantsPerStarter.getMinValue() != null;
	}

	/**
	 * Athlete fields for templates. The last initial is the first letter of the surname plus a
	 * dot, so a surname starting with K gives "K.", and an empty or null surname gives "". The
	 * birth year is added only when known.
	 */
	private Properties getPropertiesOfAthlete(AthleteType ath) {
		Properties result = new Properties();
		result.put("vorname", ath.getName().getGivenName());
		String lastname = ath.getName().getSurName();
		String lastinitial = "";
		if (lastname != null && lastname.length() > 0) {
			lastinitial = lastname.charAt(0) + ".";
		}
		result.put("lastinitial", lastinitial);
		result.put("nachname", lastname);
		result.put("geschlecht", ath.getGender());
		result.put("startnr", CommonMethods.concatBibs(ath, ""));
		Integer yearOfBirth = ath.getYearOfBirth();
		if (yearOfBirth != null) {
			result.put("jahrgang", yearOfBirth);
		}
		return result;
	}

	/**
	 * Builds one page listing, per age class in the order returned, the squads sorted by
	 * CommonMethods.compareSquads with their teams, club names and athlete counts. The start
	 * discipline is shown only when the age class schedule is not read-only and the squad has
	 * schedule items. Squads without assigned teams and age classes without squads are left out.
	 */
	public PrintContext prepareContextForSquadOverviewListPrint(int compId) throws ApException, APJRestException {
		List<AgeClassType> ageClasses = dr.getAgeClasses(compId, null);
		List<SquadScheduleItemType> squadSchedule = dr.getSquadSchedule(compId, null);
		Map<Integer, List<SquadScheduleItemType>> ageClassIdSquadMap = new HashMap<>();
		for (SquadScheduleItemType ssi : squadSchedule) {
			SquadType squad = ssi.getSquad();
			if (squad != null) {
				AgeClassType ageClass = squad.getAgeClass();
				if (ageClass != null) {
					ageClassIdSquadMap.computeIfAbsent(ageClass.getAgeClassID(), id -> new ArrayList<>()).add(ssi);
				}
			}
		}
		List<Properties> acPrintProperties = new ArrayList<>();
		for (AgeClassType ageClass : ageClasses) {
			List<SquadScheduleItemType> squadList = ageClassIdSquadMap.get(ageClass.getAgeClassID());
			if (squadList != null) {
				squadList.sort((a,b) -> CommonMethods.compareSquads(a.getSquad(), b.getSquad()));
				Properties ageClassProp = new Properties();
				ageClassProp.put("wkname", ageClass.getName());
				List<Properties> squadProps = new ArrayList<>();
				for (SquadScheduleItemType ssi : squadList) {
					SquadType squad = ssi.getSquad();
					Properties squadProp = new Properties();
					squadProp.put("name", getSquadName(squad));
					List<ScheduleItemType> scheduleItems = ssi.getScheduleItems();
					if (!scheduleItems.isEmpty() && !ageClass.isReadOnlySchedule()) {
						squadProp.put("startDisziplin", scheduleItems.get(0).getDisciplinePlace().get(0).getDiscipline().getName());
					}
					List<Properties> teamProps = new ArrayList<>();
					int totalAthletesOfSquad = 0;
					for (TeamType team : squad.getAssignedTeams()) {
						Properties teamProp = new Properties();
						teamProp.put(TEAM_NAME_TAG, team.getName());
						Integer noOfAthletes = team.getNoOfAthletes();
						totalAthletesOfSquad += noOfAthletes;
						teamProp.put("anzahlTn", noOfAthletes);
						ClubShortType club = team.getBillingClub();
						String clubString = "";
						if (club != null) {
							clubString = club.getName();
						}
						teamProp.put("schulname", clubString);
						teamProps.add(teamProp);
					}
					squadProp.put(TEAMS_TAG, teamProps);
					squadProp.put("anzahlTn", totalAthletesOfSquad);
					// A squad is added only when it has at least one team, although its team list
					// and totals are built first.
					int noOfTeams = squad.getAssignedTeams().size();
					if (noOfTeams > 0) {
						squadProp.put("anzahlMannschaften", noOfTeams);
						squadProps.add(squadProp);
					}
				}
				ageClassProp.put("riegen", squadProps);
				acPrintProperties.add(ageClassProp);
			}
		}
		Properties header = getCompetitionHeaderKeys(getCompetitionInfo(compId));
		Properties squadList = new Properties();
		squadList.put("wks", acPrintProperties);
		PrintContext result = new PrintContext(Collections.singletonList(new PrintPage(squadList)));
		result.setHeader(header);
		return result;
	}
	
}
