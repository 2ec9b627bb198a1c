/*
 * Declares a PUT endpoint whose JSON body holds both exception context types, so their shapes
 * appear in the API description. The handler ignores the body and returns null.
 */
package de.daltalix.webclient.rest.exceptions;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Dummy endpoint whose request body exposes the exception context classes.
 */
@Path("/dummyExceptions")
public class DummyAPI {
    public static class DummyExceptions {
        public ChangedSinceAutoDistributionContext changed;
        public ResultProviderContext resultProviders;
    }

    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public Response dummy(DummyExceptions body) {
        return null;
    }
}
