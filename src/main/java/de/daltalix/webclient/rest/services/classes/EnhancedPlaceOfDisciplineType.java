/*
 * Holds one discipline entry of a schedule item together with its age class name, external
 * discipline id and an optional color index, exposed through getters. The constructor fixes the
 * id, age class name, external id and discipline. Participant info and color index start null and
 * are filled in afterwards through their setters, so a caller must set participant info before the
 * object is returned as a response.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinType;

import io.swagger.v3.oas.annotations.media.Schema;

public class EnhancedPlaceOfDisciplineType {
	private int id;
	@Schema(required=true)
	private DisciplinType discipline;
	@Schema(required=true)
	private DiscParticipantInfo participantInfo;
	private String ageClassName;
	private String discipline_ext_id;
	private Integer colorIndex;
	
	public EnhancedPlaceOfDisciplineType(int id, String ageClassName, String discipline_ext_id, 
			DisciplinType discipline) {
		super();
		this.id = id;
		this.ageClassName = ageClassName;
		this.discipline_ext_id = discipline_ext_id;
		this.discipline = discipline;
	}

	public String getAgeClassName() {
		return ageClassName;
	}

	public String getDiscipline_ext_id() {
		return discipline_ext_id;
	}

	public DisciplinType getDiscipline() {
		return discipline;
	}

	public DiscParticipantInfo getParticipantInfo() {
		return participantInfo;
	}
	
	public void setParticipantInfo(DiscParticipantInfo participantInfo) {
		this.participantInfo = participantInfo;
	}

	public int getId() {
		return id;
	}

	public Integer getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(Integer colorIndex) {
		this.colorIndex = colorIndex;
	}

}
