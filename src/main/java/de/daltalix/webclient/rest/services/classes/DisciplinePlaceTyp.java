/*
 * Describes a kind of discipline place: its id, name, color, lane flag, name prefixes, maximum
 * group size and its places. The places list has no setter and is filled through its getter.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

public class DisciplinePlaceTyp {

    @Schema(required = true)
	private String id;

    @Schema(required = true)
	private String name;
	private String color;
    /**
     * This flag defaults to false.
     */
    private boolean laneType;
	/**
	 * This list is null until setPlacePrefix is called.
	 */
	private List<String> placePrefix;
	private Integer maxGroupSize;
    
    @Schema(required = true)
	private List<DisciplinePlace> disciplinePlaces;
	
	public List<String> getPlacePrefix() {
		return placePrefix;
	}

	public void setPlacePrefix(List<String> placePrefix) {
		this.placePrefix = placePrefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getMaxGroupSize() {
		return maxGroupSize;
	}

	public void setMaxGroupSize(Integer maxGroupSize) {
		this.maxGroupSize = maxGroupSize;
	}

	/**
	 * The list is created lazily on first call, so it is never null, and additions go straight
	 * into the held list.
	 */
	public List<DisciplinePlace> getDisciplinePlaces() {
		if (disciplinePlaces == null) {
			disciplinePlaces = new ArrayList<>();
		}
		return disciplinePlaces;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isLaneType() {
		return laneType;
	}

	public void setLaneType(boolean laneType) {
		this.laneType = laneType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
