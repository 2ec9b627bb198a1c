package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A registration of an athlete for the discipline with the given id.
 */
public class DisciplineRegistrationId extends DisciplineRegistration {

	/**
	 * Primitive int, so a request without this field yields 0 rather than null.
	 */
	@Schema(required = true)
	private int disciplineId;

	public int getDisciplineId() {
		return disciplineId;
	}

	public void setDisciplineId(int disciplineId) {
		this.disciplineId = disciplineId;
	}

}
