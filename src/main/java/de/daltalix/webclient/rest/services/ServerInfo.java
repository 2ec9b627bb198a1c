/*
 * Serves the backend version as JSON: the web service client is cast to its skeleton class and
 * given the injected servlet context before getBackendVersion is called, and any failure,
 * including a failed cast, is turned into an error response by ExceptionMapper.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.programinfo.GetBackendVersionResponse1;
import de.daltalix.daltalix.programinfo.ProgrammInfoWebServicePortType;
import de.daltalix.programinfo.webservice.ProgrammInfoWebServiceSkeleton;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/server")
public class ServerInfo {
    private ProgrammInfoWebServicePortType pi = WSClients.getProgrammInfoWebService();

    /**
     * Injected by JAX-RS per request and handed to the skeleton on every call, since the skeleton
     * needs it before answering.
     */
    @Context
    ServletContext servletContext;

    @GET
    @Path("/version")
    @Produces("application/json")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = GetBackendVersionResponse1.class))}), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response getVersion() throws ApException {
        try {
            ((ProgrammInfoWebServiceSkeleton)pi).setServletContext(servletContext);
            return Response.status(Response.Status.OK)
                    .entity(pi.getBackendVersion())
                    .build();
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }
}
