/*
 * Pairs the data of a discipline place with the ids of its disciplines, kept in the order they
 * were first added.
 */
package de.daltalix.webclient.businesslogic.classes;

import de.daltalix.daltalix.junior.DisciplinePlaceInfoDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * A discipline place to be created, with the disciplines that take place there.
 */
public class DisciplinePlaceInfo {

	private final DisciplinePlaceInfoDataType disciplinePlaceInfoDataType;
	private final List<Integer> associatedDisciplines = new ArrayList<>();

	public DisciplinePlaceInfo(DisciplinePlaceInfoDataType disciplinePlaceInfoDataType) {
		this.disciplinePlaceInfoDataType = disciplinePlaceInfoDataType;
	}

	public void addDiscipline(int disciplineId) {
		// Adding an id already in the list does nothing, so each id appears at most once.
		if (!associatedDisciplines.contains(disciplineId)) {
			associatedDisciplines.add(disciplineId);
		}
	}

	/**
	 * Returns the list itself.
	 */
	public List<Integer> getAssociatedDisciplines() {
		return associatedDisciplines;
	}

	public DisciplinePlaceInfoDataType getDisciplinePlaceInfoDataType() {
		return disciplinePlaceInfoDataType;
	}
}
