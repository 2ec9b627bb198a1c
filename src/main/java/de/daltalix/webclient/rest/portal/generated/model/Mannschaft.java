/*
 * Gathers an id, a name, a Schule, two Person references, a Teilnehmerliste and a list of
 * DisziplinStart entries into one object, which Jackson maps to and from JSON properties of
 * matching names. The @Valid marks on the getters of nested objects let a Bean Validation run
 * cascade into the Schule, both Person fields, the Teilnehmerliste and every DisziplinStart
 * element. Every field starts null. Each can be set by a fluent method that returns this for
 * chaining or by the setter Jackson calls. Equality compares all seven fields, with nested objects
 * compared through their own equals.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Mannschaft")
public class Mannschaft {

    private Long id;
    private String name;
    private Schule schule;
    private Person vl;
    private Person mBetreuer;
    private Teilnehmerliste teilnehmer;
    /**
     * Starts null rather than empty, unlike the items of Mannschaftsliste, so callers must check
     * for null before iterating.
     */
    private List<DisziplinStart> disziplinStarts;

    public Mannschaft id(Long id) {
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

    public Mannschaft name(String name) {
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

    public Mannschaft schule(Schule schule) {
        this.schule = schule;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("schule")
    @Valid
    public Schule getSchule() {
        return schule;
    }

    @JsonProperty("schule")
    public void setSchule(Schule schule) {
        this.schule = schule;
    }

    public Mannschaft vl(Person vl) {
        this.vl = vl;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("vl")
    @Valid
    public Person getVl() {
        return vl;
    }

    @JsonProperty("vl")
    public void setVl(Person vl) {
        this.vl = vl;
    }

    public Mannschaft mBetreuer(Person mBetreuer) {
        this.mBetreuer = mBetreuer;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("mBetreuer")
    @Valid
    public Person getmBetreuer() {
        return mBetreuer;
    }

    @JsonProperty("mBetreuer")
    public void setmBetreuer(Person mBetreuer) {
        this.mBetreuer = mBetreuer;
    }

    public Mannschaft teilnehmer(Teilnehmerliste teilnehmer) {
        this.teilnehmer = teilnehmer;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teilnehmer")
    @Valid
    public Teilnehmerliste getTeilnehmer() {
        return teilnehmer;
    }

    @JsonProperty("teilnehmer")
    public void setTeilnehmer(Teilnehmerliste teilnehmer) {
        this.teilnehmer = teilnehmer;
    }

    /**
     * Stores the given list reference itself. Later changes the caller makes to that list
     * therefore show in this object and in its equals and hashCode.
     */
    public Mannschaft disziplinStarts(List<DisziplinStart> disziplinStarts) {
        this.disziplinStarts = disziplinStarts;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("disziplinStarts")
    @Valid
    public List<DisziplinStart> getDisziplinStarts() {
        return disziplinStarts;
    }

    @JsonProperty("disziplinStarts")
    public void setDisziplinStarts(List<DisziplinStart> disziplinStarts) {
        this.disziplinStarts = disziplinStarts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Mannschaft mannschaft = (Mannschaft) o;
        // Lists compare element by element in order, so two instances holding the same starts in a
        // different order are not equal.
        return Objects.equals(id, mannschaft.id) &&
                Objects.equals(name, mannschaft.name) &&
                Objects.equals(schule, mannschaft.schule) &&
                Objects.equals(vl, mannschaft.vl) &&
                Objects.equals(mBetreuer, mannschaft.mBetreuer) &&
                Objects.equals(teilnehmer, mannschaft.teilnehmer) &&
                Objects.equals(disziplinStarts, mannschaft.disziplinStarts);
    }

    @Override
    public int hashCode() {
        // Built from the same seven fields as equals, so the hash changes whenever any nested
        // object or list element changes.
        return Objects.hash(id, name, schule, vl, mBetreuer, teilnehmer, disziplinStarts);
    }
}
