/*
 * Holds one discipline together with its team registrations and its column index in a matrix.
 * Lombok generates read accessors, and no setters are shown, so the constructor is the only place
 * these fields are set here.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.DisciplinType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.util.List;

@Getter
public class TeamRegistrationDiscipline {
    @Schema(required = true)
    private DisciplinType discipline;

    /**
     * Stored exactly as passed, with no range check.
     */
    @Schema(required = true)
    private int matrixColIndex;

    private List<TeamRegistration> teamRegistrations;

    public TeamRegistrationDiscipline(DisciplinType discipline, List<TeamRegistration> teamRegistrations, int matrixColIndex) {
        this.discipline = discipline;
        this.teamRegistrations = teamRegistrations;
        this.matrixColIndex = matrixColIndex;
    }
}
