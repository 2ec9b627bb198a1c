/*
 * Declares one JAX-RS POST resource at /jtfo/competitions that takes a WizardImport JSON body,
 * validated through @Valid, and answers with a raw Response.
 */
package de.daltalix.webclient.rest.portal.generated.api;

import de.daltalix.webclient.rest.portal.generated.model.WizardImport;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

public interface WizardApi {

    @POST
    @Path("/jtfo/competitions")
    @Consumes({"application/json"})
    Response importEvent(@Valid WizardImport wizardImport);
}
