/*
 * Builds ranked result tables for an age class from result aggregators reached through
 * DataRetrievalPortType, with subclasses deciding whether a row stands for an athlete or a team.
 * getResultTables reads the special result mappings from the age class UI infos and loads a result
 * table for each team mapping. It can refuse to continue while any aggregator still reports
 * problems. The constructor feeds each matching table's results through the subclass's
 * addToResultRows into one shared row map, then attaches to each row the athlete or team object
 * found by getId. sort orders those rows for one mapping id and can tag each row with its club's
 * region. When more than one region turns up, it regroups the rows by region and renumbers ranks
 * inside each region.
 */
package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.ClubShortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.classes.GeoRegion;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.exceptions.ResultProviderContext;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;

import javax.xml.ws.Holder;

public abstract class AbstractResultTable<T extends AbstractResultTableRow<S>, S> {

	/**
	 * Rows keyed by whatever id the subclass uses in addToResultRows; it is a HashMap, so its
	 * iteration order is unspecified until sort orders a copy.
	 */
	private Map<Object, T> rows;

	/**
	 * Result table type of every table passed to the constructor, keyed by mapping id, including
	 * tables that add no rows.
	 */
	private Map<String, ResultTableType> resultTableTypes;

	/**
	 * Maps a row's athlete or team object to the TeamType whose billing club decides the row's
	 * region in sort.
	 */
	Function<S, TeamType> abstractAthleteToTeam;

	/**
	 * Only mappings flagged as team get a ResultTable here, but every mapping's aggregator id is
	 * collected for the checks below. With checkResults, any missing result fails the call. When
	 * the competition's SQUAD_MODE meta value is true, athletes without valid single results and
	 * failed ranking plausibility checks fail it too, and each failure carries all collected
	 * aggregator ids.
	 */
	protected static List<ResultTable> getResultTables(DataRetrievalPortType dr, int ageClassId, Integer competitionId,
			boolean checkResults) throws APJRestException, ApException {
		UiInfoKey key = new UiInfoKey();
		key.setAssotiatedId(ageClassId);
		// Only UI infos whose key starts with SpecialResultMapping_ become mappings; a matching
		// key with fewer than three underscore parts throws.
		List<SpecialResultMapping> specialResultMappings = SpecialResultMapping
				.createFromUIInfo(dr.getUiInfos(Collections.singletonList(key)));
		List<ResultTable> resultTables = new ArrayList<>();
		List<Integer> resProvIDs = new ArrayList<>();
		for (SpecialResultMapping specialResultMapping : specialResultMappings) {
			if (specialResultMapping.isTeam()) {
				Holder<ResultTableType> resultTableType = new Holder<>();
				Holder<List<AssignedResultType>> results = new Holder<>();
				// Both holders are filled as out parameters, and their values go into the
				// ResultTable as they are.
				dr.getResultTable(specialResultMapping.getAssociatedAggregatorId(), resultTableType, results);
				ResultTable resultTable = new ResultTable(specialResultMapping.getId(),
						specialResultMapping.getAssociatedAggregatorId(), specialResultMapping.getDisplayName(),
						specialResultMapping.getOrderIndex(), resultTableType.value, results.value);
				resultTables.add(resultTable);
			}
			resProvIDs.add(specialResultMapping.getAssociatedAggregatorId());
		}
		// This list is empty only when the age class has no special result mappings at all, team
		// or not.
		if (resProvIDs.isEmpty()) {
			throw new APJRestException(KnownWebClientExceptions.RESULT_TABLE_NOT_AGGS);
		}
		if (checkResults) {
			UiInfoKey compkey = new UiInfoKey();
			compkey.setAssotiatedId(competitionId);
			CompetitionInfo competitionInfo = new CompetitionInfo(null, dr.getUiInfos(Collections.singletonList(compkey)));
			// metaData is null when the competition has no squad mode entry, and then the squad
			// checks below are skipped.
			MetaData<Boolean> metaData = competitionInfo.getMeta(CompetitionImportLogic.SQUAD_MODE, Boolean.class);

			if (dr.getMissingResults(resProvIDs, null).size() > 0) {
				throw generateErrorWithIds(resProvIDs);
			}
			// Mannschaftswertungsbeschränkungen
			if (metaData != null && metaData.getValue()) {
				if (dr.getAthletesWithoutValidSingleResults(resProvIDs).size() > 0) {
					throw generateErrorWithIds(resProvIDs);
				}
				if (dr.checkResultRankingPlausibility(resProvIDs, null).size() > 0) {
					throw generateErrorWithIds(resProvIDs);
				}
			}
		}
		return resultTables;

	}

	/**
	 * Puts all given aggregator ids into the exception context, not only the one whose check
	 * failed.
	 */
	protected static APJRestException generateErrorWithIds(List<Integer> resProvIDs) {
		ResultProviderContext context = new ResultProviderContext(resProvIDs);
		return new APJRestException(KnownWebClientExceptions.RESULT_TABLE_WARNINGS, context);
	}

	/**
	 * Tables whose team flag differs from isTeam() or that have fewer than one result per row add
	 * no rows, but their type is still recorded. The athlete map is rebuilt and every row
	 * re-resolved after each table, so rows created by a later table also get their athlete. With
	 * duplicate ids in abstractAthletes, the last athlete wins.
	 */
	public AbstractResultTable(List<S> abstractAthletes, List<ResultTable> resultTables,
                               Map<SubTeamIdType, List<AthleteType>> teamParticipatingMap, Function<S, TeamType> abstractAthleteToTeam) throws APJRestException {
		super();
		this.abstractAthleteToTeam = abstractAthleteToTeam;
		this.rows = new HashMap<>();
		resultTableTypes = new HashMap<>();
		for (ResultTable resultTable : resultTables) {
			resultTableTypes.put(resultTable.getId(), resultTable.getResultTableType());
			if (resultTable.getResultTableType().isTeam() != isTeam()) {
				continue;
			}
			if (resultTable.getResultTableType().getResultsPerRow() < 1) {
				continue;
			}
			for (AssignedResultType result : resultTable.getResultTable()) {
				addToResultRows(rows, resultTable, result, teamParticipatingMap);
			}
			Map<Object, S> abstractAthleteMap = new HashMap<>();
			for (S abstractAthlete : abstractAthletes) {
				abstractAthleteMap.put(getId(abstractAthlete), abstractAthlete);
			}
			for (Entry<Object, T> entry : rows.entrySet()) {
				entry.getValue().setAbstractAthleteFromMap(abstractAthleteMap);
			}
		}
	}

	protected abstract boolean isTeam();

	protected abstract void addToResultRows(Map<Object, T> resultRows, ResultTable resultTable, AssignedResultType result,
                                             Map<SubTeamIdType, List<AthleteType>> teamParticipatingMap) throws APJRestException;

	protected abstract Object getId(S abstractAthlete);

	protected abstract Comparator<S> getComperator();

	public ResultTableType getResultTableType(String mappingId) {
		return resultTableTypes.get(mappingId);
	}

	/**
	 * Sorts without region grouping; the holder is thrown away and no data retrieval happens, so
	 * dr may be null here.
	 */
	public List<T> sort(String mappingIdToSort) throws ApException {
		return sort(mappingIdToSort, false, null, new Holder<Boolean>());
	}

	/**
	 * Copies all rows into a list and, if asked, sets each row's region from its team's billing
	 * club. It then sorts by the first result under mappingIdToSort, with the subclass comparator
	 * as tiebreak. On normal return moreThanOneRegion is true only if grouping found two different
	 * regions, with no region counting as one of them. With groupByRegion, dr must be non-null
	 * whenever a row has a team with a billing club.
	 */
	public List<T> sort(String mappingIdToSort, boolean groupByRegion, DataRetrievalPortType dr,
			Holder<Boolean> moreThanOneRegion) throws ApException {
		List<T> result = new ArrayList<>();
		Map<Integer, GeoRegion> clubIdGeoMap = new HashMap<>();
		// the first region seen may be null, so it is tracked separately from the flag
		boolean regionSeen = false;
		GeoRegion singleRegion = null;
		// Reset to null so the loop only ever flags true; still null afterwards means no second
		// region was seen.
		moreThanOneRegion.value = null;
		for (Entry<Object, T> entry : rows.entrySet()) {
			T row = entry.getValue();
			result.add(row);
			if (groupByRegion) {
				// TODO: sollte besser auf AbstractResultTableRow ausgelagert werden
				TeamType team = abstractAthleteToTeam.apply(row.getAbstractAthlete());
				if (team != null) {
					ClubShortType billingClub = team.getBillingClub();
					if (billingClub != null) {
						int clubId = billingClub.getClubId();
						GeoRegion geoRegion = clubIdGeoMap.get(clubId);
						// containsKey tells a cached null region apart from an unseen club, so
						// each club's UI info is fetched at most once per call. Only these first
						// lookups take part in the region comparison.
						if (geoRegion == null && !clubIdGeoMap.containsKey(clubId)) {
							geoRegion = GeoRegion.parseFromUIInfo(dr.getUiInfo(GeoRegion.GEO_REGION_KEY, clubId));
							if (!regionSeen) {
								singleRegion = geoRegion;
								regionSeen = true;
							} else {
								// A null region counts as different only when the first region was
								// not null; for example regions A then null give true, while null
								// then null leave the flag unset.
								if (geoRegion == null) {
									if (singleRegion != null) {
										moreThanOneRegion.value = true;
									}
								} else if (!geoRegion.equals(singleRegion)) {
									moreThanOneRegion.value = true;
								}
							}
							clubIdGeoMap.put(clubId, geoRegion);
						}
						row.setRegion(geoRegion);
					}
				}
			}
		}
		if (moreThanOneRegion.value == null) {
			moreThanOneRegion.value = false;
		}
		// Rows without a result for the mapping, or with a disqualified or info result, sort after
		// rows with a time, penalty, rank or distance result; when the results compare equal,
		// getComperator decides.
		result.sort(new Comparator<T>() {
			@Override
			public int compare(T arg0, T arg1) {
				int comp = compareResult(arg0.getResultsWithDisplayName(mappingIdToSort),
						arg1.getResultsWithDisplayName(mappingIdToSort));
				if (comp == 0) {
					return getComperator().compare(arg0.getAbstractAthlete(), arg1.getAbstractAthlete());
				} else {
					return comp;
				}
			}

			// Only the first DisciplineResult of each list is compared. For equal types, times and
			// penalties sort ascending by seconds, ranks ascending and distances descending, and
			// disqualified or info results tie.
			private int compareResult(List<DisciplineResult> list0, List<DisciplineResult> list1) {
				if (list0 == null) {
					return compareInvalid(list1);
				}
				AssignedResultType arg0 = list0.get(0).getResult();
				if (list1 != null && arg0.getType() == list1.get(0).getResult().getType()) {
					AssignedResultType arg1 = list1.get(0).getResult();
					switch (arg0.getType()) {
					case TIME:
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
						return arg0.getTimeInSeconds().compareTo(arg1.getTimeInSeconds());
					case RANK:
						return arg0.getRank().compareTo(arg1.getRank());
					case DISTANCE:
						// The arguments are swapped: for example 5.2 m against 4.8 m gives -1,
						// which puts the longer distance first.
						return arg1.getDistanceInMeter().compareTo(arg0.getDistanceInMeter());
					case DISTANCE_DISQ:
					case TIME_DISQ:
					case INFO:
					case INFO_STRING:
						return 0;
					}

				} else {
					// Types differ or list1 is null, so the outcome depends on whether arg0 is a
					// measured result.
					switch (arg0.getType()) {
					case TIME:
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
					case RANK:
					case DISTANCE:
						return compareValid(arg0, list1);
					case DISTANCE_DISQ:
					case TIME_DISQ:
					case INFO:
					case INFO_STRING:
						return compareInvalid(list1);
					}

				}
				return 0;
			}

			// The left row has no measured result here: it sorts after a measured right row and
			// ties with anything else.
			private int compareInvalid(List<DisciplineResult> list1) {
				if (list1 == null) {
					return 0;
				}
				AssignedResultType arg1 = list1.get(0).getResult();
				switch (arg1.getType()) {
				case TIME:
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
				case RANK:
				case DISTANCE:
					return 1;
				case DISTANCE_DISQ:
				case TIME_DISQ:
				case INFO:
				case INFO_STRING:
					return 0;
				}
				return 0;
			}

			// The left row has a measured result of a different type than list1, or list1 is null.
			// It goes first against a missing, disqualified or info result and ties against a rank
			// or distance. Against a time or penalty it is compared by seconds.
			private int compareValid(AssignedResultType arg0, List<DisciplineResult> list1) {
				if (list1 == null) {
					return -1;
				}
				AssignedResultType arg1 = list1.get(0).getResult();
				switch (arg1.getType()) {
				case TIME:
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
					return arg0.getTimeInSeconds().compareTo(arg1.getTimeInSeconds());
				case RANK:
				case DISTANCE:
					return 0;
				case DISTANCE_DISQ:
				case TIME_DISQ:
				case INFO:
				case INFO_STRING:
					return -1;
				}
				return 0;
			}

		});
		// The value is non-null here because it was set to false above whenever the loop left it
		// unset.
		if (moreThanOneRegion.value) {
			rerankResult(mappingIdToSort, result);
		}

		return result;
	}

	/**
	 * Per-region state for rerankResult: the original rank and the renumbered rank of the previous
	 * rank result in that region.
	 */
	private static class RankStatus {
		int lastOrignalRank = 0;
		int lastRegionRank = 0;
	}

	/**
	 * Splits the already sorted rows by region, keeping their order inside each region, and
	 * rewrites every RANK result under mappingIdToSort to its position within its region. The rank
	 * is changed on the AssignedResultType the row holds, so a later sort sees the new ranks.
	 * Regions are then joined in ascending id order, with rows without a region filed under
	 * Z_NULL.
	 */
	private void rerankResult(String mappingIdToSort, List<T> result) {
		Map<String, Map.Entry<List<T>, RankStatus>> regionIdResults = new HashMap<>();
		for (T row : result) {
			GeoRegion geoRegion = row.getGeoRegion();
			// string-sort
			String id = "Z_NULL";
			if (geoRegion != null) {
				id = geoRegion.getId();
			}
			Entry<List<T>, RankStatus> regionListWithLastRank = regionIdResults.computeIfAbsent(id,
					s -> Map.entry(new ArrayList<T>(), new RankStatus()));
			List<T> regionList = regionListWithLastRank.getKey();
			regionList.add(row);
			List<DisciplineResult> results = row.getResultsWithDisplayName(mappingIdToSort);
			if (results != null) {
				AssignedResultType rowresult = results.get(0).getResult();
				if (ResultValueType.RANK.equals(rowresult.getType())) {
					Integer orginalRank = rowresult.getRank();
					// Example in one region: original ranks 1, 3, 3, 5 become 1, 2, 2, 4, because
					// a repeated rank reuses the previous regional rank and any other rank takes
					// the list size; rows without a rank result still add to that size.
					if (regionListWithLastRank.getValue().lastOrignalRank == orginalRank) {
						rowresult.setRank(regionListWithLastRank.getValue().lastRegionRank);
					} else {
						rowresult.setRank(regionList.size());
					}
					regionListWithLastRank.getValue().lastOrignalRank = orginalRank;
					regionListWithLastRank.getValue().lastRegionRank = rowresult.getRank();
				}
			}
		}
		// The caller's list is refilled in place with the grouped order.
		result.clear();
		List<String> regionIds = new ArrayList<>(regionIdResults.keySet());
		Collections.sort(regionIds);
		for (String regionId : regionIds) {
			result.addAll(regionIdResults.get(regionId).getKey());
		}
	}

}
