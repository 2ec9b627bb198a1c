/*
 * Plain JSON model for Jackson with six nullable fields. Each field has a getter, a setter and a
 * fluent method of the field's name that sets it and returns the object. Jackson reads and writes
 * the fields under the names in @JsonProperty, so renaming a Java member keeps the JSON stable.
 * equals and hashCode take all six fields into account, so two instances with the same values are
 * interchangeable as map keys or set members.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonTypeName("Disziplin")
public class Disziplin {

    private Long id;
    private String name;
    private String kuerzel;
    private String disziplinTyp;
    private Integer gruppenGroesse;
    private FieldFormat ergebnisFormat;

    /**
     * Fluent setters return this, so a value can be built in one chain, e.g. new
     * Disziplin().id(3L).name("Sprint").gruppenGroesse(4).
     */
    public Disziplin id(Long id) {
        this.id = id;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("id")
    public Long getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    public Disziplin name(String name) {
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

    public Disziplin kuerzel(String kuerzel) {
        this.kuerzel = kuerzel;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("kuerzel")
    public String getKuerzel() {
        return kuerzel;
    }

    @JsonProperty("kuerzel")
    public void setKuerzel(String kuerzel) {
        this.kuerzel = kuerzel;
    }

    public Disziplin disziplinTyp(String disziplinTyp) {
        this.disziplinTyp = disziplinTyp;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("disziplinTyp")
    public String getDisziplinTyp() {
        return disziplinTyp;
    }

    @JsonProperty("disziplinTyp")
    public void setDisziplinTyp(String disziplinTyp) {
        this.disziplinTyp = disziplinTyp;
    }

    public Disziplin gruppenGroesse(Integer gruppenGroesse) {
        this.gruppenGroesse = gruppenGroesse;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("gruppenGroesse")
    public Integer getGruppenGroesse() {
        return gruppenGroesse;
    }

    @JsonProperty("gruppenGroesse")
    public void setGruppenGroesse(Integer gruppenGroesse) {
        this.gruppenGroesse = gruppenGroesse;
    }

    public Disziplin ergebnisFormat(FieldFormat ergebnisFormat) {
        this.ergebnisFormat = ergebnisFormat;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("ergebnisFormat")
    public FieldFormat getErgebnisFormat() {
        return ergebnisFormat;
    }

    @JsonProperty("ergebnisFormat")
    public void setErgebnisFormat(FieldFormat ergebnisFormat) {
        this.ergebnisFormat = ergebnisFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass instead of instanceof means an instance of a subclass never equals a
        // Disziplin, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Disziplin disziplin = (Disziplin) o;
        return Objects.equals(id, disziplin.id) &&
                Objects.equals(name, disziplin.name) &&
                Objects.equals(kuerzel, disziplin.kuerzel) &&
                Objects.equals(disziplinTyp, disziplin.disziplinTyp) &&
                Objects.equals(gruppenGroesse, disziplin.gruppenGroesse) &&
                Objects.equals(ergebnisFormat, disziplin.ergebnisFormat);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals, so equal objects hash alike; changing a field
        // after adding the object to a hash set breaks lookup.
        return Objects.hash(id, name, kuerzel, disziplinTyp, gruppenGroesse, ergebnisFormat);
    }
}
