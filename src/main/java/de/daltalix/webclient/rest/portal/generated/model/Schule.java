/*
 * Holds a dienststellenschluessel, a name, a telefon string and a nested Ort, and Jackson binds
 * each to a JSON property of the same name. The Ort getter carries @Valid, so Bean Validation on a
 * Schule also checks its Ort. Fluent methods return this for chaining and setters serve Jackson.
 * Equals and hashCode include all four fields, comparing the Ort through its own equals.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Schule")
public class Schule {

    /**
     * Compared as an exact string, with no trimming or normalising before equals.
     */
    private String dienststellenschluessel;
    private String name;
    /**
     * Held by reference, so changing the Ort after calling ort(...) also changes what this object
     * equals and its hash code.
     */
    private Ort ort;
    private String telefon;

    public Schule dienststellenschluessel(String dienststellenschluessel) {
        this.dienststellenschluessel = dienststellenschluessel;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("dienststellenschluessel")
    public String getDienststellenschluessel() {
        return dienststellenschluessel;
    }

    @JsonProperty("dienststellenschluessel")
    public void setDienststellenschluessel(String dienststellenschluessel) {
        this.dienststellenschluessel = dienststellenschluessel;
    }

    public Schule name(String name) {
        this.name = name;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    public Schule ort(Ort ort) {
        this.ort = ort;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("ort")
    @Valid
    public Ort getOrt() {
        return ort;
    }

    @JsonProperty("ort")
    public void setOrt(Ort ort) {
        this.ort = ort;
    }

    public Schule telefon(String telefon) {
        this.telefon = telefon;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("telefon")
    public String getTelefon() {
        return telefon;
    }

    @JsonProperty("telefon")
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Schule schule = (Schule) o;
        return Objects.equals(dienststellenschluessel, schule.dienststellenschluessel) &&
                Objects.equals(name, schule.name) &&
                Objects.equals(ort, schule.ort) &&
                Objects.equals(telefon, schule.telefon);
    }

    @Override
    public int hashCode() {
        // Includes the Ort's own hashCode, so the result also depends on that object's name and
        // plz.
        return Objects.hash(dienststellenschluessel, name, ort, telefon);
    }
}
