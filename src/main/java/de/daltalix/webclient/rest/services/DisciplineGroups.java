/*
 * Serves, for one competition, its disciplines grouped by age class together with the discipline
 * groups built from them. Everything is read in one thread transaction that is always rolled back,
 * and any failure becomes the response built by ExceptionMapper.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplineGroupType;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.services.classes.AgeClassDisciplineGroups;
import de.daltalix.webclient.rest.services.classes.AgeClassDisciplines;
import de.daltalix.webclient.rest.services.classes.Discipline;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/competitions/{competitionId}/disciplinegroups")
public class DisciplineGroups {

    /**
     * Data-retrieval port taken from WSClients when the resource instance is created.
     */
    private DataRetrievalPortType dr = WSClients.getDataRetrievalService();



    public enum PartStructureType {
        HEAT, LANE
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "Payload", content =
    @Content(mediaType = "application/json", array = @ArraySchema(schema = @Schema(implementation =
            AgeClassDisciplineGroups.class)))), @ApiResponse(description = "Errors", content = @Content(mediaType =
            "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class))) })
    public Response getDisciplineGroups(@PathParam("competitionId") int compId) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                // The age-class discipline lists and the competition-wide group list are each
                // fetched once and reused for every age class.
                List<AgeClassDisciplines<Discipline>> ageClassDisciplines = CommonMethods.getAgeClassDisciplines(compId, dr);
                List<DisciplineGroupType> disciplineGroups = dr.getDisciplineGroups(compId);

                List<AgeClassDisciplineGroups> result = new ArrayList<>();

                for (AgeClassDisciplines<Discipline> ageClassDiscipline : ageClassDisciplines) {
                    AgeClassDisciplineGroups ageClassDisciplineGroups = new AgeClassDisciplineGroups(ageClassDiscipline);
                    // Each age class gets groups built by buildDisciplineExtGroups from its own
                    // disciplines and the shared group list, so the same group list is matched
                    // against every age class in turn.
                    ageClassDisciplineGroups.getDisciplineGroups().addAll(CommonMethods.buildDisciplineExtGroups(ageClassDiscipline.getDisciplines(), disciplineGroups));
                    result.add(ageClassDisciplineGroups);
                }

                return Response.status(Response.Status.OK).entity(result).build();
            } finally {
                // The rollback in finally ends the read transaction whether the response was built
                // or an exception was thrown.
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception ex) {
            return ExceptionMapper.handleRestException(ex);
        }
    }

}
