/*
 * Declares one JAX-RS GET resource at /{competitionId}/portalresults, taking an Integer path
 * parameter and answering with JSON in a raw Response.
 */
package de.daltalix.webclient.rest.portal.generated.api;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

public interface CompetitionsApi {

    @GET
    @Path("/{competitionId}/portalresults")
    @Produces({"application/json"})
    Response exportResults(@PathParam("competitionId") Integer competitionId);
}
