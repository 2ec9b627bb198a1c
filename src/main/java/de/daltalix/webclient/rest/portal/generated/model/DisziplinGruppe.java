/*
 * JSON model holding a list of Disziplin plus four nullable scalar values, each with a getter, a
 * setter and a fluent method for Jackson. Values absent from the JSON stay null because the fields
 * have no defaults, so Integer and Boolean values must be checked before unboxing.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("DisziplinGruppe")
public class DisziplinGruppe {

    private List<Disziplin> disziplinen;
    private Integer inWertung;
    private Integer starter;
    private Boolean startErwuenscht;
    private String anmerkung;

    public DisziplinGruppe disziplinen(List<Disziplin> disziplinen) {
        this.disziplinen = disziplinen;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("disziplinen")
    @Valid
    public List<Disziplin> getDisziplinen() {
        return disziplinen;
    }

    @JsonProperty("disziplinen")
    public void setDisziplinen(List<Disziplin> disziplinen) {
        this.disziplinen = disziplinen;
    }

    /**
     * Like every fluent method here, this sets the field and returns this for chaining; it checks
     * nothing, so negative or null counts pass through.
     */
    public DisziplinGruppe inWertung(Integer inWertung) {
        this.inWertung = inWertung;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("inWertung")
    public Integer getInWertung() {
        return inWertung;
    }

    @JsonProperty("inWertung")
    public void setInWertung(Integer inWertung) {
        this.inWertung = inWertung;
    }

    public DisziplinGruppe starter(Integer starter) {
        this.starter = starter;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("starter")
    public Integer getStarter() {
        return starter;
    }

    @JsonProperty("starter")
    public void setStarter(Integer starter) {
        this.starter = starter;
    }

    public DisziplinGruppe startErwuenscht(Boolean startErwuenscht) {
        this.startErwuenscht = startErwuenscht;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("startErwuenscht")
    public Boolean getStartErwuenscht() {
        return startErwuenscht;
    }

    @JsonProperty("startErwuenscht")
    public void setStartErwuenscht(Boolean startErwuenscht) {
        this.startErwuenscht = startErwuenscht;
    }

    public DisziplinGruppe anmerkung(String anmerkung) {
        this.anmerkung = anmerkung;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("anmerkung")
    public String getAnmerkung() {
        return anmerkung;
    }

    @JsonProperty("anmerkung")
    public void setAnmerkung(String anmerkung) {
        this.anmerkung = anmerkung;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DisziplinGruppe disziplinGruppe = (DisziplinGruppe) o;
        // Lists are compared with List.equals, which needs equal Disziplin objects in the same
        // order; a group that differs only in list order is not equal.
        return Objects.equals(disziplinen, disziplinGruppe.disziplinen) &&
                Objects.equals(inWertung, disziplinGruppe.inWertung) &&
                Objects.equals(starter, disziplinGruppe.starter) &&
                Objects.equals(startErwuenscht, disziplinGruppe.startErwuenscht) &&
                Objects.equals(anmerkung, disziplinGruppe.anmerkung);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals; the list's hash depends on its order and on
        // Disziplin.hashCode.
        return Objects.hash(disziplinen, inWertung, starter, startErwuenscht, anmerkung);
    }
}
