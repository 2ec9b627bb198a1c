/*
 * Wrapper for JSON of the shape {"ergebnisse": [...]}: one list of Mannschaftsergebnis with a
 * getter, a setter and a fluent setter. @Valid on the getter cascades Bean Validation into the
 * elements.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Ergebnisse")
public class Ergebnisse {

    private List<Mannschaftsergebnis> ergebnisse;

    public Ergebnisse ergebnisse(List<Mannschaftsergebnis> ergebnisse) {
        this.ergebnisse = ergebnisse;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("ergebnisse")
    @Valid
    public List<Mannschaftsergebnis> getErgebnisse() {
        return ergebnisse;
    }

    @JsonProperty("ergebnisse")
    public void setErgebnisse(List<Mannschaftsergebnis> ergebnisse) {
        this.ergebnisse = ergebnisse;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Ergebnisse ergebnisse = (Ergebnisse) o;
        // this. is needed because the local variable has the same name as the field;
        // ergebnisse.ergebnisse is the other object's list.
        return Objects.equals(this.ergebnisse, ergebnisse.ergebnisse);
    }

    @Override
    public int hashCode() {
        // Hash of the single list, matching equals.
        return Objects.hash(ergebnisse);
    }
}
