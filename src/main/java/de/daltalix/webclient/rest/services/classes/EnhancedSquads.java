/*
 * Bundles a list of squads with a map from age class id to color index and a map from team id to
 * participant count. The squads and the color map are taken as given at construction. The team map
 * starts empty and is filled through addTeamParticipants.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.SquadType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnhancedSquads {
	private Map<Integer, Integer> ageClassIdColorMap;
	@Schema(required=true)
	private Map<Integer, Integer> teamIdParticipantsMap = new HashMap<>();
	@Schema(required=true)
	private List<SquadType> squads;

	public EnhancedSquads(List<SquadType> squads, Map<Integer, Integer> ageClassIdColorMap) {
		super();
		this.squads = squads;
		this.ageClassIdColorMap = ageClassIdColorMap;
	}
	
	public Map<Integer, Integer> getAgeClassIdColorMap() {
		return ageClassIdColorMap;
	}

	public List<SquadType> getSquads() {
		return squads;
	}
	
	/**
	 * A second call for the same team id replaces the earlier count rather than adding to it.
	 */
	public void addTeamParticipants(int teamId, int noOfParticipants) {
		teamIdParticipantsMap.put(teamId, noOfParticipants);
	}
	
	public Map<Integer, Integer> getTeamIdParticipantsMap() {
		return teamIdParticipantsMap ;
	}
}
