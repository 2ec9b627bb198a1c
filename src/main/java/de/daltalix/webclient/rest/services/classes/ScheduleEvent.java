/*
 * Extends the basic schedule event with a display title, an optional color index, optional squad
 * display info and participant counts. Equality and hashing come unchanged from
 * SimpleScheduleEvent, so they ignore all four of these fields and depend only on discipline id
 * and squad id.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

public class ScheduleEvent extends SimpleScheduleEvent {
    @Schema(required=true)
    private String title;
    private Integer colorIndex;
    private ScheduleSquadInfo squadInfo;
    @Schema(required=true)
    private DiscParticipantInfo participantInfo;
    
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getColorIndex() {
		return colorIndex;
	}
	public void setColorIndex(Integer colorIndex) {
		this.colorIndex = colorIndex;
	}
	public DiscParticipantInfo getParticipantInfo() {
		return participantInfo;
	}
	public void setParticipantInfo(DiscParticipantInfo participantInfo) {
		this.participantInfo = participantInfo;
	}
	public ScheduleSquadInfo getSquadInfo() {
		return squadInfo;
	}
	public void setSquadInfo(ScheduleSquadInfo squadInfo) {
		this.squadInfo = squadInfo;
	}
    
}
