/*
 * Carries one participant's results for a discipline, lane and heat. At construction each raw
 * ResultType is wrapped in a ResultStructure, which pairs it with its UI form.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.daltalix.junior.VersionedParticipantsType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.stream.Collectors;

public class ParticipantResult {
	@Schema(required=true)
	private int discId;
	@Schema(required=true)
	private int laneNo;
	@Schema(required=true)
	private int heatNo;
	private VersionedParticipantsType participant;
	@Schema(required=true)
	private List<ResultStructure> result;
	
	public ParticipantResult(int discId, int laneNo, int heatNo,
			VersionedParticipantsType participant, List<ResultType> result) {
		super();
		this.discId = discId;
		this.laneNo = laneNo;
		this.heatNo = heatNo;
		this.participant = participant;
		// Converts every result right away, keeping list order. An empty list gives an empty
		// result, and a null list fails here with a NullPointerException.
		this.result = result.stream().map(res -> new ResultStructure(res)).collect(Collectors.toList());
	}
	
	public VersionedParticipantsType getParticipant() {
		return participant;
	}

	public List<ResultStructure> getResult() {
		return result;
	}

	public int getLaneNo() {
		return laneNo;
	}

	public int getHeatNo() {
		return heatNo;
	}

	public int getDiscId() {
		return discId;
	}
	
}
