/*
 * Age-class data is paired with a typed discipline list and a team count that is kept out of JSON.
 * toLightDisciplines turns any instance into one that holds only LightDiscipline views.
 */
package de.daltalix.webclient.rest.services.classes;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AgeClassDisciplines<T extends LightDiscipline> extends AgeClassInfo {

    @Schema(required = true)
	private List<T> disciplines = new ArrayList<>();
	
	/**
	 * This field is left out of JSON output and is only carried in Java between copies.
	 */
	@JsonIgnore
	private int noOfTeams = 0;
	
	/**
	 * The copy takes the age-class data and the team count, then wraps each source discipline in a
	 * new LightDiscipline, keeping the list order.
	 */
	public static AgeClassDisciplines<LightDiscipline> toLightDisciplines(AgeClassDisciplines<?> copyFrom) {
		AgeClassDisciplines<LightDiscipline> result = new AgeClassDisciplines<>(copyFrom);
		result.setNoOfTeams(copyFrom.getNoOfTeams());
		result.disciplines.addAll(copyFrom.getDisciplines().stream().map(d -> new LightDiscipline(d)).collect(Collectors.toList()));
		return result;
	}
	
	public AgeClassDisciplines() {
	}

	public AgeClassDisciplines(AgeClassInfo copyFrom) {
		super(copyFrom);
	}

	public List<T> getDisciplines() {
		return disciplines;
	}

	/**
	 * This returns true on the first discipline that reports missing results, and false when the
	 * list is empty.
	 */
	@Schema(required = true)
	public boolean isMissingResults() {
		for (LightDiscipline disc : disciplines) {
			if (disc.hasMissingResults()) {
				return true;
			}
		}
		return false;
	}

	public int getNoOfTeams() {
		return noOfTeams;
	}

	public void setNoOfTeams(int noOfTeams) {
		this.noOfTeams = noOfTeams;
	}
	
}
