/*
 * Carries one result record keyed by a mannschaftsId, with an Integer platzierung, a Boolean
 * disqualifiziert and a String mannschaftsleistung. Jackson binds each field to a JSON property of
 * the same name. All four use boxed or reference types, so each can be null, and a JSON document
 * may leave a field out instead of being forced to zero or false. Values can be set through
 * chained fluent methods or through setters, and equals and hashCode cover all four fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonTypeName("Mannschaftsergebnis")
public class Mannschaftsergebnis {

    private Long mannschaftsId;
    private Integer platzierung;
    /**
     * A null here is distinct from false. Code that unboxes getDisqualifiziert straight into a
     * boolean throws NullPointerException when the field was never set.
     */
    private Boolean disqualifiziert;
    /**
     * Kept as a String rather than a number, so the value passes through here unchanged and is
     * never parsed.
     */
    private String mannschaftsleistung;

    public Mannschaftsergebnis mannschaftsId(Long mannschaftsId) {
        this.mannschaftsId = mannschaftsId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("mannschaftsId")
    public Long getMannschaftsId() {
        return mannschaftsId;
    }

    @JsonProperty("mannschaftsId")
    public void setMannschaftsId(Long mannschaftsId) {
        this.mannschaftsId = mannschaftsId;
    }

    public Mannschaftsergebnis platzierung(Integer platzierung) {
        this.platzierung = platzierung;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("platzierung")
    public Integer getPlatzierung() {
        return platzierung;
    }

    @JsonProperty("platzierung")
    public void setPlatzierung(Integer platzierung) {
        this.platzierung = platzierung;
    }

    public Mannschaftsergebnis disqualifiziert(Boolean disqualifiziert) {
        this.disqualifiziert = disqualifiziert;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("disqualifiziert")
    public Boolean getDisqualifiziert() {
        return disqualifiziert;
    }

    @JsonProperty("disqualifiziert")
    public void setDisqualifiziert(Boolean disqualifiziert) {
        this.disqualifiziert = disqualifiziert;
    }

    public Mannschaftsergebnis mannschaftsleistung(String mannschaftsleistung) {
        this.mannschaftsleistung = mannschaftsleistung;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("mannschaftsleistung")
    public String getMannschaftsleistung() {
        return mannschaftsleistung;
    }

    @JsonProperty("mannschaftsleistung")
    public void setMannschaftsleistung(String mannschaftsleistung) {
        this.mannschaftsleistung = mannschaftsleistung;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Mannschaftsergebnis mannschaftsergebnis = (Mannschaftsergebnis) o;
        // Objects.equals treats two null fields as equal, so two records that both lack
        // platzierung still match on that field.
        return Objects.equals(mannschaftsId, mannschaftsergebnis.mannschaftsId) &&
                Objects.equals(platzierung, mannschaftsergebnis.platzierung) &&
                Objects.equals(disqualifiziert, mannschaftsergebnis.disqualifiziert) &&
                Objects.equals(mannschaftsleistung, mannschaftsergebnis.mannschaftsleistung);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mannschaftsId, platzierung, disqualifiziert, mannschaftsleistung);
    }
}
