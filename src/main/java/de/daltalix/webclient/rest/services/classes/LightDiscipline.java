/*
 * Collects the bookkeeping for one discipline: total team and starter counts, the set of heat
 * positions that still lack results, a print state, and per-squad breakdowns. Squad data is
 * registered through putSquadParticipantInfo and addHeatSquadInfo and read back through the
 * matching query methods. Those methods fall back to zero counts or false when a squad or heat was
 * never registered. The copy constructor carries over only the totals, the missing results and the
 * print state, and leaves all squad maps empty.
 */
package de.daltalix.webclient.rest.services.classes;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.daltalix.daltalix.junior.DisciplinType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LightDiscipline {
	@Schema(required=true)
	private DiscParticipantInfo participantInfo;
	@Schema(required=true)
	private DisciplinType discipline;
	@Schema(required=true)
	private Set<HeatPos> missingResults = new HashSet<>();
	private PrintState printState;

	private Map<Integer, DiscParticipantInfo> squadParticipantInfo = new HashMap<>();
	private Map<Integer, Set<Integer>> heatSquadInfo = new HashMap<>();
	/**
	 * Excluded from JSON output; it holds, for each squad, a map from team id to starter count and
	 * is read only through getNoOfStarters.
	 */
	@JsonIgnore
	private Map<Integer, Map<Integer, Integer>> squadIdTeamIdStarterMap = new HashMap<>();
	
	public LightDiscipline(DisciplinType discipline, int noOfTeams, int noOfStarters) {
		super();
		this.discipline = discipline;
		this.participantInfo = new DiscParticipantInfo(noOfTeams, noOfStarters);
	}
	
	/**
	 * Builds a new DiscParticipantInfo rather than reusing the source's, so the two instances do
	 * not share one participant info object; the discipline and print state references are shared.
	 */
	public LightDiscipline(LightDiscipline copyFrom) {
		super();
		this.discipline = copyFrom.getDiscipline();
		this.participantInfo = new DiscParticipantInfo(
				copyFrom.getParticipantInfo().getNoOfTeams(), 
				copyFrom.getParticipantInfo().getNoOfStarters());
		missingResults.addAll(copyFrom.getMissingResults());
		printState = copyFrom.getPrintState();
	}

	public DiscParticipantInfo getParticipantInfo() {
		return participantInfo;
	}
	
	/**
	 * For an unknown squad this returns a new zero-team, zero-starter info that is not stored, so
	 * later lookups for that squad still miss.
	 */
	public DiscParticipantInfo getSquadParticipantInfo(Integer squadId) {
		DiscParticipantInfo discParticipantInfo = squadParticipantInfo.get(squadId);
		if (discParticipantInfo == null) {
			discParticipantInfo = new DiscParticipantInfo(0, 0);
		} 
		return discParticipantInfo;
	}

	public void putSquadParticipantInfo(Integer squadId, int noOfTeams, int noOfStarters, 
			Map<Integer, Integer> teamIdStarterMap) {
		squadParticipantInfo.put(squadId, new DiscParticipantInfo(noOfTeams, noOfStarters));		
		squadIdTeamIdStarterMap.put(squadId, teamIdStarterMap);
	}
	
	/**
	 * Squad ids are kept in a set per heat, so adding the same squad to a heat twice keeps one
	 * entry.
	 */
	public void addHeatSquadInfo(Integer heat, Integer squadId) {
		Set<Integer> squadIds = heatSquadInfo.get(heat);
		if (squadIds == null) {
			squadIds = new HashSet<>();
			heatSquadInfo.put(heat, squadIds);
		}
		squadIds.add(squadId);
	}
	
	public boolean isSquadInHeatInfo(Integer heat, Integer squadId) {
		Set<Integer> squadIds = heatSquadInfo.get(heat);
		if (squadIds == null) {
			return false;
		} else {
			return squadIds.contains(squadId);
		}
	}

	public DisciplinType getDiscipline() {
		return discipline;
	}

	/**
	 * Returns a sorted copy, ordered by heat number and then position; changing the returned list
	 * does not change the stored set.
	 */
	public List<HeatPos> getMissingResults() {
		ArrayList<HeatPos> result = new ArrayList<>(missingResults);
		Collections.sort(result);
		return result;
	}
	
	public void addMissingResults(HeatPos heatPos) {
		missingResults.add(heatPos);
	}

	public boolean hasMissingResults() {
		return ! missingResults.isEmpty();
	}

	public PrintState getPrintState() {
		return printState;
	}

	public void setPrintState(PrintState printState) {
		this.printState = printState;
	}

	/**
	 * Returns 0 both when the squad was never registered and when the team has no entry in that
	 * squad's map.
	 */
	public Integer getNoOfStarters(Integer squadId, Integer teamId) {
		Map<Integer, Integer> teamIdStarterMap = squadIdTeamIdStarterMap.get(squadId);
		if (teamIdStarterMap == null) {
			return 0;
		}
		Integer noOfPart = teamIdStarterMap.get(teamId);
		if (noOfPart == null) {
			return 0;
		} else {
			return noOfPart;
		}
	} 
}
