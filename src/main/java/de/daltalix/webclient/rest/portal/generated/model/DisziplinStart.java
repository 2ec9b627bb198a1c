/*
 * JSON model that pairs a discipline id with a list of Starter, with getters, setters and fluent
 * setters for Jackson; equals and hashCode cover both fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("DisziplinStart")
public class DisziplinStart {

    private Long disziplinId;
    private List<Starter> starter;

    public DisziplinStart disziplinId(Long disziplinId) {
        this.disziplinId = disziplinId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("disziplinId")
    public Long getDisziplinId() {
        return disziplinId;
    }

    @JsonProperty("disziplinId")
    public void setDisziplinId(Long disziplinId) {
        this.disziplinId = disziplinId;
    }

    public DisziplinStart starter(List<Starter> starter) {
        this.starter = starter;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("starter")
    @Valid
    public List<Starter> getStarter() {
        return starter;
    }

    @JsonProperty("starter")
    public void setStarter(List<Starter> starter) {
        this.starter = starter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DisziplinStart disziplinStart = (DisziplinStart) o;
        // The starter lists must hold equal elements in the same order; two null lists count as
        // equal through Objects.equals.
        return Objects.equals(disziplinId, disziplinStart.disziplinId) &&
                Objects.equals(starter, disziplinStart.starter);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: Objects.hash over the id and the list, whose hash depends on
        // element order.
        return Objects.hash(disziplinId, starter);
    }
}
