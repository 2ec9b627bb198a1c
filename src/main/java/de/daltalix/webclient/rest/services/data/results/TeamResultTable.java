/*
 * Builds the list of team starters before the base table is constructed and hands it to the
 * superclass with the result tables, the relay members map and an accessor from a starter to its
 * team. The subclass hooks then fix how the table keys, sorts and fills its rows. getId and
 * addToResultRows both key by the same sub team id built from the team id and sub team index, so a
 * starter and the row holding its results meet under one key. The static factory gathers the
 * result tables first and then loads the teams of the age class.
 */
package de.daltalix.webclient.rest.services.data.results;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.TeamWithAthletesType;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Result table of teams: one row per team (sub team index absent) and per sub team (relay starter) that has results
 * in the team result tables. A sub team carries its athletes from the relay members map (empty if it has none there).
 */
public class TeamResultTable extends AbstractResultTable<TeamResultTableRow, TeamWithAthletesType> {

	/**
	 * Creates the team result table of an age class from its team special result mappings.
	 *
	 * @param checkResults if true, missing or implausible results throw RESULT_TABLE_WARNINGS
	 */
	public static TeamResultTable createTeamResultTable(DataRetrievalPortType dr, int ageClassId, int compId,
			boolean checkResults) throws APJRestException, ApException {
		// Result tables are collected first, with checkResults deciding whether result problems
		// are raised.
		List<ResultTable> resultTables = getResultTables(dr, ageClassId, compId, checkResults);
		// Teams are filtered only by age class; the relay members map is empty, so relay sub teams
		// here come only from results and carry no athletes.
		return new TeamResultTable(dr.getTeams(null, ageClassId, null, null), resultTables, new HashMap<>());
	}

	public TeamResultTable(List<TeamType> teams, List<ResultTable> resultTables,
			Map<SubTeamIdType, List<AthleteType>> relayMembers) throws APJRestException {
		// The starter list must be passed to the superclass constructor, so it is built in a
		// static method before the object exists.
		super(createSubTeams(teams, resultTables, relayMembers), resultTables, relayMembers,
				TeamWithAthletesType::getTeam);
	}

	private static List<TeamWithAthletesType> createSubTeams(List<TeamType> teams, List<ResultTable> resultTables,
			Map<SubTeamIdType, List<AthleteType>> relayMembers) {
		// teamMap looks up teams by id. The linked map keeps insertion order: plain teams first,
		// then relays from the members map, then sub teams seen only in results.
		Map<Integer, TeamType> teamMap = new HashMap<>();
		Map<SubTeamIdType, TeamWithAthletesType> subTeams = new LinkedHashMap<>();
		for (TeamType team : teams) {
			teamMap.put(team.getTeamID(), team);
			// Each team gets one whole-team entry with a null sub team index.
			subTeams.put(new SubTeamIdType(team.getTeamID(), null), createSubTeam(team, null, null));
		}
		for (Entry<SubTeamIdType, List<AthleteType>> relay : relayMembers.entrySet()) {
			// Relay entries whose team is not in the team list are dropped.
			TeamType team = teamMap.get(relay.getKey().getTeamId());
			if (team != null) {
				subTeams.put(relay.getKey(), createSubTeam(team, relay.getKey().getSubTeamIndex(), relay.getValue()));
			}
		}
		// sub teams with results but without known members
		for (ResultTable resultTable : resultTables) {
			// Only team result tables can contain sub team results.
			if (!resultTable.getResultTableType().isTeam()) {
				continue;
			}
			for (AssignedResultType result : resultTable.getResultTable()) {
				// Whole-team results are already covered, and results naming more or fewer than
				// one team cannot be keyed. For example, team ids [7] with index 2 give key (7,
				// 2).
				if (result.getSubTeamIndex() == null || result.getTeamId().size() != 1) {
					continue;
				}
				SubTeamIdType subTeamId = TeamResultTableRow.getSubTeamId(result);
				TeamType team = teamMap.get(subTeamId.getTeamId());
				// Checking the key keeps a relay from the members map, which has athletes, from
				// being replaced by an empty one.
				if (team != null && !subTeams.containsKey(subTeamId)) {
					subTeams.put(subTeamId, createSubTeam(team, subTeamId.getSubTeamIndex(), null));
				}
			}
		}
		return new ArrayList<>(subTeams.values());
	}

	private static TeamWithAthletesType createSubTeam(TeamType team, Integer subTeamIndex, List<AthleteType> athletes) {
		TeamWithAthletesType subTeam = new TeamWithAthletesType();
		subTeam.setTeam(team);
		// Without an index the field stays unset, which marks a whole-team starter.
		if (subTeamIndex != null) {
			subTeam.setSubTeamIndex(BigInteger.valueOf(subTeamIndex));
		}
		if (athletes != null) {
			subTeam.getAthletes().addAll(athletes);
		}
		return subTeam;
	}

	@Override
	protected Comparator<TeamWithAthletesType> getComperator() {
		// Orders by team name with null names last, then team id, then sub team index with null
		// first. The whole team therefore precedes its relays: ("A", 3, none), ("A", 3, 1), ("A",
		// 3, 2), ("B", 1, none).
		return Comparator
				.comparing((TeamWithAthletesType subTeam) -> subTeam.getTeam().getName(),
						Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparingInt(subTeam -> subTeam.getTeam().getTeamID())
				.thenComparing(TeamWithAthletesType::getSubTeamIndex, Comparator.nullsFirst(Comparator.naturalOrder()));
	}

	@Override
	protected Object getId(TeamWithAthletesType subTeam) {
		BigInteger subTeamIndex = subTeam.getSubTeamIndex();
		// Builds the same key shape as TeamResultTableRow.getSubTeamId, so starters and rows
		// match.
		return new SubTeamIdType(subTeam.getTeam().getTeamID(), subTeamIndex == null ? null : subTeamIndex.intValue());
	}

	@Override
	protected void addToResultRows(Map<Object, TeamResultTableRow> resultRows, ResultTable resultTable,
			AssignedResultType result, Map<SubTeamIdType, List<AthleteType>> teamParticipatingMap)
			throws APJRestException {
		// Results shared by several teams cannot be placed in a single team row, so the whole
		// table is rejected.
		if (result.getTeamId().size() != 1) {
			throw new APJRestException(KnownWebClientExceptions.CUP_RESULT_TABLE_NOT_SUPPORTED);
		}
		SubTeamIdType subTeamId = TeamResultTableRow.getSubTeamId(result);
		TeamResultTableRow row = resultRows.get(subTeamId);
		// The first result of a (sub) team creates its row; later results are added under the id
		// of their result table.
		if (row == null) {
			resultRows.put(subTeamId, new TeamResultTableRow(resultTable.getId(), result, resultTable.getDisplayName(),
					resultTable.getResProvId(), resultTable.getOrderIndex()));
		} else {
			row.addResult(resultTable.getId(), result, resultTable.getDisplayName(), resultTable.getResProvId(),
					resultTable.getOrderIndex());
		}
	}

	@Override
	protected boolean isTeam() {
		return true;
	}

}
