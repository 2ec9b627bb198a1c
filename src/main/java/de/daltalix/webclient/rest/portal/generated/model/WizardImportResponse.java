/*
 * Carries a single contextId string as JSON, with the same fluent, getter and setter access as the
 * other model classes. equals and hashCode depend on contextId alone, so two responses with the
 * same id, or with both ids null, are equal.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonTypeName("WizardImportResponse")
public class WizardImportResponse {

    private String contextId;

    public WizardImportResponse contextId(String contextId) {
        this.contextId = contextId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("contextId")
    public String getContextId() {
        return contextId;
    }

    @JsonProperty("contextId")
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    /**
     * Exact class equality, so a subclass instance is never equal to this one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WizardImportResponse wizardImportResponse = (WizardImportResponse) o;
        return Objects.equals(contextId, wizardImportResponse.contextId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contextId);
    }
}
