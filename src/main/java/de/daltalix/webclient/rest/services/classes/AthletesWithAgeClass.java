/*
 * Holds a mutable list of athletes and an optional map from one integer key to a color index.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.AthleteType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AthletesWithAgeClass {

    @Schema(required = true)
	private List<AthleteType> athletes = new ArrayList<>();
    
    /**
     * This map stays null until setAgeClassColorIndexMap is called.
     */
    private Map<Integer, Integer> ageClassColorIndexMap;

	public List<AthleteType> getAthletes() {
		return athletes;
	}

	/**
	 * The list replaces the current one by reference, so later addAthletes calls append into the
	 * caller's list.
	 */
	public void setAthletes(List<AthleteType> athletes) {
		this.athletes = athletes;
	}

	/**
	 * This appends into the current list, which fails if that list was replaced by null or by an
	 * unmodifiable list.
	 */
	public void addAthletes(List<AthleteType> athletes) {
		this.athletes.addAll(athletes);
	}

	public Map<Integer, Integer> getAgeClassColorIndexMap() {
		return ageClassColorIndexMap;
	}

	public void setAgeClassColorIndexMap(Map<Integer, Integer> ageClassColorIndexMap) {
		this.ageClassColorIndexMap = ageClassColorIndexMap;
	}
	
}
