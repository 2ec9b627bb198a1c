/*
 * Bundles two Long identifiers, compId and extCompId, with a list of WettkampfErgebnis entries,
 * and Jackson maps all three to JSON properties of the same names. Unlike the list wrappers, the
 * wettkaempfe list starts null, so a document without that property leaves it null. Equality and
 * hash code cover all three fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Results")
public class Results {

    private Long compId;
    /**
     * Independent of compId: nothing here links the two ids or checks one against the other.
     */
    private Long extCompId;
    private List<WettkampfErgebnis> wettkaempfe;

    public Results compId(Long compId) {
        this.compId = compId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("compId")
    public Long getCompId() {
        return compId;
    }

    @JsonProperty("compId")
    public void setCompId(Long compId) {
        this.compId = compId;
    }

    public Results extCompId(Long extCompId) {
        this.extCompId = extCompId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("extCompId")
    public Long getExtCompId() {
        return extCompId;
    }

    @JsonProperty("extCompId")
    public void setExtCompId(Long extCompId) {
        this.extCompId = extCompId;
    }

    public Results wettkaempfe(List<WettkampfErgebnis> wettkaempfe) {
        this.wettkaempfe = wettkaempfe;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("wettkaempfe")
    @Valid
    public List<WettkampfErgebnis> getWettkaempfe() {
        return wettkaempfe;
    }

    @JsonProperty("wettkaempfe")
    public void setWettkaempfe(List<WettkampfErgebnis> wettkaempfe) {
        this.wettkaempfe = wettkaempfe;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Results results = (Results) o;
        // Boxed Long values compare by value through Objects.equals, so two separately parsed ids
        // of 1000 still match, which == on Long would not guarantee.
        return Objects.equals(compId, results.compId) &&
                Objects.equals(extCompId, results.extCompId) &&
                Objects.equals(wettkaempfe, results.wettkaempfe);
    }

    @Override
    public int hashCode() {
        return Objects.hash(compId, extCompId, wettkaempfe);
    }
}
