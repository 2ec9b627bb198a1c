/*
 * A mutable holder describes how the participants of a discipline are laid out. It holds the
 * places, the result table and result types, the lock state, participants nested by discipline
 * order, heat and lane, and the places for heats plus the available places. It also carries flags
 * for lane layout and for changes made after auto-distribution. Every field starts null or false
 * and is filled only through its setter, and getters return the stored lists themselves.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinePlaceLightType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.webclient.templates.ResultTypeType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public class DisciplineHeats {

    @Schema(required = true)
	private List<EnhancedPlaceOfDisciplineType> places;

    @Schema(required = true)
    private ResultTableType resultTableType;

    @Schema(required = true)
    private ResultTypeType resultType;
	
    /**
     * This field stays null until setLocked is called.
     */
    @Schema(required = true)
    private LockType locked;
	
	/**
	 * byDisciplineOrder -> byHeats -> byLanes
	 */
    @Schema(required = true)
    private List<List<List<DisciplineParticipant>>> lanes;
	
    /**
     * Like the other lists, this one is null until set, so callers must check before iterating.
     */
    @Schema(required = true)
    private List<DisciplinePlaceLightType> placesOfHeats;
    
    @Schema(required = true)
    private List<PlaceOfDisciplineType> availablePlaces;
    
    /**
     * Set when changed after auto-distribution
     */
    @Schema(required = true)
    private boolean changedSinceAutoDistribution;
    
    /**
     * This flag defaults to false.
     */
    @Schema(required = true)
    private boolean inLanes;

	public List<EnhancedPlaceOfDisciplineType> getPlaces() {
		return places;
	}

	public void setPlaces(List<EnhancedPlaceOfDisciplineType> places) {
		this.places = places;
	}

	public boolean isChangedSinceAutoDistribution() {
		return changedSinceAutoDistribution;
	}

	public void setChangedSinceAutoDistribution(boolean changedSinceAutoDistribution) {
		this.changedSinceAutoDistribution = changedSinceAutoDistribution;
	}

	public ResultTableType getResultTableType() {
		return resultTableType;
	}

	public void setResultTableType(ResultTableType resultTableType) {
		this.resultTableType = resultTableType;
	}

	public LockType getLocked() {
		return locked;
	}

	public void setLocked(LockType locked) {
		this.locked = locked;
	}

	/**
	 * The nesting follows the field's comment, so getLanes().get(0).get(1).get(2) is the
	 * participant in the first discipline, second heat and third lane.
	 */
	public List<List<List<DisciplineParticipant>>> getLanes() {
		return lanes;
	}

	/**
	 * This replaces the whole nested structure by reference, with no check of its shape.
	 */
	public void setLanes(List<List<List<DisciplineParticipant>>> lanes) {
		this.lanes = lanes;
	}

	public List<DisciplinePlaceLightType> getPlacesOfHeats() {
		return placesOfHeats;
	}

	public void setPlacesOfHeats(List<DisciplinePlaceLightType> placesOfHeats) {
		this.placesOfHeats = placesOfHeats;
	}

	public ResultTypeType getResultType() {
		return resultType;
	}

	public void setResultType(ResultTypeType resultType) {
		this.resultType = resultType;
	}

	public List<PlaceOfDisciplineType> getAvailablePlaces() {
		return availablePlaces;
	}

	public void setAvailablePlaces(List<PlaceOfDisciplineType> availablePlaces) {
		this.availablePlaces = availablePlaces;
	}

	public boolean isInLanes() {
		return inLanes;
	}

	public void setInLanes(boolean inLanes) {
		this.inLanes = inLanes;
	}
	
}
