/*
 * Extends discipline group data with an ordered list of team registration disciplines. The list
 * starts empty and is filled one entry at a time through addDiscipline.
 */
package de.daltalix.webclient.rest.services.classes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

public class TeamRegistrationDisciplineGroup extends DisciplineGroupData {
    @Schema(required = true)
    private List<TeamRegistrationDiscipline> disciplines = new ArrayList<>();

    /**
     * Hands the source group and its ID to the superclass, then copies participant constraints in
     * a separate step.
     */
    public TeamRegistrationDisciplineGroup(DisciplineGroup copyFrom){
        super(copyFrom, copyFrom.getDisciplineGroupID());
        setParticipantConstraints(copyFrom.getParticipantConstraints());
    }

     /**
      * Package-private no-argument constructor for same-package code; the list still starts empty.
      */
     TeamRegistrationDisciplineGroup() {
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes alter this group.
     */
    public List<TeamRegistrationDiscipline> getDisciplines() {
        return disciplines;
    }

    public void addDiscipline(TeamRegistrationDiscipline discipline){
        disciplines.add(discipline);
    }
}
