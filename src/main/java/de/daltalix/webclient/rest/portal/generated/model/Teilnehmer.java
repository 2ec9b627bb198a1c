/*
 * Holds one record with a Long id, vorname, nachname, an Integer jahrgang and a Geschlecht value,
 * and Jackson binds each to a JSON property of the same name. When JSON is read, the geschlecht
 * string goes through Geschlecht.fromValue, so a string other than MAENNLICH or WEIBLICH makes
 * reading fail. Fluent methods return this for chaining and setters serve Jackson. Equals and
 * hashCode cover all five fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonTypeName("Teilnehmer")
public class Teilnehmer {

    private Long id;
    private String vorname;
    private String nachname;
    /**
     * No range check applies here, so any Integer or null is stored as given.
     */
    private Integer jahrgang;
    private Geschlecht geschlecht;

    public Teilnehmer id(Long id) {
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

    public Teilnehmer vorname(String vorname) {
        this.vorname = vorname;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("vorname")
    public String getVorname() {
        return vorname;
    }

    @JsonProperty("vorname")
    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public Teilnehmer nachname(String nachname) {
        this.nachname = nachname;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("nachname")
    public String getNachname() {
        return nachname;
    }

    @JsonProperty("nachname")
    public void setNachname(String nachname) {
        this.nachname = nachname;
    }

    public Teilnehmer jahrgang(Integer jahrgang) {
        this.jahrgang = jahrgang;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("jahrgang")
    public Integer getJahrgang() {
        return jahrgang;
    }

    @JsonProperty("jahrgang")
    public void setJahrgang(Integer jahrgang) {
        this.jahrgang = jahrgang;
    }

    public Teilnehmer geschlecht(Geschlecht geschlecht) {
        this.geschlecht = geschlecht;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("geschlecht")
    public Geschlecht getGeschlecht() {
        return geschlecht;
    }

    @JsonProperty("geschlecht")
    public void setGeschlecht(Geschlecht geschlecht) {
        this.geschlecht = geschlecht;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Teilnehmer teilnehmer = (Teilnehmer) o;
        // id counts toward equality along with the other fields, so two records with the same id
        // but different names are unequal.
        return Objects.equals(id, teilnehmer.id) &&
                Objects.equals(vorname, teilnehmer.vorname) &&
                Objects.equals(nachname, teilnehmer.nachname) &&
                Objects.equals(jahrgang, teilnehmer.jahrgang) &&
                Objects.equals(geschlecht, teilnehmer.geschlecht);
    }

    @Override
    public int hashCode() {
        // Built from the same five fields as equals, so records that differ only in jahrgang or
        // geschlecht usually hash differently.
        return Objects.hash(id, vorname, nachname, jahrgang, geschlecht);
    }
}
