/*
 * This class extends the copied age-class data with a list of discipline groups, which starts
 * empty and is filled through the returned list.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Structure holding information about one AGE-CLASS and with appropriate discipline-group information
 *
 */
public class AgeClassDisciplineGroups extends AgeClassInfo {

    @Schema(required = true)
	private List<DisciplineExtGroup> disciplineGroups = new ArrayList<>();
	
	public AgeClassDisciplineGroups(AgeClassInfo fromInfo) {
		super(fromInfo);
	}
	
	public List<DisciplineExtGroup> getDisciplineGroups() {
		return disciplineGroups;
	}

	/**
	 * The result is worked out on each call: true as soon as any group reports missing results,
	 * and false for an empty list.
	 */
	@Schema(required = true)
	public boolean isMissingResults() {
		for (DisciplineExtGroup discGroup : disciplineGroups) {
			if (discGroup.isMissingResults()) {
				return true;
			}
		}
		return false;
	}
	
}
