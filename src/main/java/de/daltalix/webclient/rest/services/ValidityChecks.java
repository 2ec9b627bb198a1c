/*
 * Exposes one read endpoint that lists missing results for a set of result providers as JSON.
 * Unlike the squad endpoints, it opens no transaction around the service call. Any exception is
 * turned into an error response by ExceptionMapper.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.MissingResultType;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * An empty resource path, so the method's path /results/missing is used as the full path.
 */
@Path("")
public class ValidityChecks {
	private DataRetrievalPortType dr = WSClients.getDataRetrievalService();

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/results/missing")
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", array = @ArraySchema(schema = @Schema(implementation = MissingResultType.class)))),
			@ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))) })
	public Response getMissingResults(@QueryParam("resultProviderIds") List<Integer> resProvIds) throws ApException {
		try {
			// Repeated resultProviderIds query values are collected into one list, and that list
			// is passed to getMissingResults with null as the second argument; the returned list
			// is the response body.
			List<MissingResultType> missingResults = dr.getMissingResults(resProvIds, null);
			return Response.ok(missingResults).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
}
