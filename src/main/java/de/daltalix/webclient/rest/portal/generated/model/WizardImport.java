/*
 * Pairs an event with a session id for JSON exchange. Both properties are marked required for
 * Jackson, Swagger and Bean Validation. equals and hashCode compare just these two fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonTypeName("WizardImport")
public class WizardImport {

    private Veranstaltung veranstaltung;
    private String sessionId;

    public WizardImport veranstaltung(Veranstaltung veranstaltung) {
        this.veranstaltung = veranstaltung;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    @JsonProperty(required = true, value = "veranstaltung")
    @NotNull
    @Valid
    public Veranstaltung getVeranstaltung() {
        return veranstaltung;
    }

    @JsonProperty(required = true, value = "veranstaltung")
    public void setVeranstaltung(Veranstaltung veranstaltung) {
        this.veranstaltung = veranstaltung;
    }

    public WizardImport sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    @JsonProperty(required = true, value = "sessionId")
    @NotNull
    public String getSessionId() {
        return sessionId;
    }

    @JsonProperty(required = true, value = "sessionId")
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WizardImport wizardImport = (WizardImport) o;
        return Objects.equals(veranstaltung, wizardImport.veranstaltung) &&
                Objects.equals(sessionId, wizardImport.sessionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(veranstaltung, sessionId);
    }
}
