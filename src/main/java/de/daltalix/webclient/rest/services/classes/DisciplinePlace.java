/*
 * Wraps one discipline place with a list of lane availability flags.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinePlaceType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

public class DisciplinePlace {

    @Schema(required = true)
	private DisciplinePlaceType disciplinePlace;
	
	private List<Boolean> availableLanes;

	/**
	 * The list is created empty on first access and the same instance is returned afterwards, so
	 * it is never null and is filled through this getter.
	 */
	public List<Boolean> getAvailableLanes() {
		if (availableLanes == null) {
			availableLanes = new ArrayList<>();
		}
		return availableLanes;
	}

	public DisciplinePlaceType getDisciplinePlace() {
		return disciplinePlace;
	}

	public void setDisciplinePlace(DisciplinePlaceType disciplinePlace) {
		this.disciplinePlace = disciplinePlace;
	}
	
}
