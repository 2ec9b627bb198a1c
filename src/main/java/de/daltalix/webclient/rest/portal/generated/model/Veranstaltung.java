/*
 * Holds an event as a mutable JSON bean. Each property has three access paths, all bound to one
 * JSON key: a fluent method that sets the value and returns the same object, a getter and a
 * setter. The nested Ort, GeoElement, Person and Wettkampf values are stored by reference. @Valid
 * on their getters makes Bean Validation descend into them. equals and hashCode cover all twelve
 * fields, so two events are equal only when every field matches, including the nested objects and
 * the competition list.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Veranstaltung")
public class Veranstaltung {

    private Long id;
    private String name;
    private OffsetDateTime datum;
    private Ort ort;
    private String saisonName;
    private Long saisonId;
    private String sportartId;
    private GeoElement geoElement;
    private Integer runde;
    private Person leitung;
    private Person beauftragter;
    private List<Wettkampf> wettkaempfe;

    /**
     * Fluent counterpart of setId: it assigns the value and returns this, so calls chain, e.g. new
     * Veranstaltung().id(7L).name("A") yields one object with both fields set.
     */
    public Veranstaltung id(Long id) {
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

    public Veranstaltung name(String name) {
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

    public Veranstaltung datum(OffsetDateTime datum) {
        this.datum = datum;
        return this;
    }

    /**
     * Disabling ADJUST_DATES_TO_CONTEXT_TIME_ZONE keeps the offset carried in the JSON. A value
     * sent with +02:00 keeps +02:00 and its local time instead of being shifted to the mapper's
     * zone, which is UTC by default.
     */
    @ApiModelProperty(value = "")
    @JsonProperty("datum")
    @JsonFormat(without = JsonFormat.Feature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE)
    public OffsetDateTime getDatum() {
        return datum;
    }

    /**
     * Repeats the getter's format so that reading keeps the offset just as writing does; if the
     * two differ, a round trip can change the stored offset.
     */
    @JsonProperty("datum")
    @JsonFormat(without = JsonFormat.Feature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE)
    public void setDatum(OffsetDateTime datum) {
        this.datum = datum;
    }

    public Veranstaltung ort(Ort ort) {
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

    public Veranstaltung saisonName(String saisonName) {
        this.saisonName = saisonName;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("saisonName")
    public String getSaisonName() {
        return saisonName;
    }

    @JsonProperty("saisonName")
    public void setSaisonName(String saisonName) {
        this.saisonName = saisonName;
    }

    public Veranstaltung saisonId(Long saisonId) {
        this.saisonId = saisonId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("saisonId")
    public Long getSaisonId() {
        return saisonId;
    }

    @JsonProperty("saisonId")
    public void setSaisonId(Long saisonId) {
        this.saisonId = saisonId;
    }

    public Veranstaltung sportartId(String sportartId) {
        this.sportartId = sportartId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("sportartId")
    public String getSportartId() {
        return sportartId;
    }

    @JsonProperty("sportartId")
    public void setSportartId(String sportartId) {
        this.sportartId = sportartId;
    }

    public Veranstaltung geoElement(GeoElement geoElement) {
        this.geoElement = geoElement;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("geoElement")
    @Valid
    public GeoElement getGeoElement() {
        return geoElement;
    }

    @JsonProperty("geoElement")
    public void setGeoElement(GeoElement geoElement) {
        this.geoElement = geoElement;
    }

    public Veranstaltung runde(Integer runde) {
        this.runde = runde;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("runde")
    public Integer getRunde() {
        return runde;
    }

    @JsonProperty("runde")
    public void setRunde(Integer runde) {
        this.runde = runde;
    }

    public Veranstaltung leitung(Person leitung) {
        this.leitung = leitung;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("leitung")
    @Valid
    public Person getLeitung() {
        return leitung;
    }

    @JsonProperty("leitung")
    public void setLeitung(Person leitung) {
        this.leitung = leitung;
    }

    public Veranstaltung beauftragter(Person beauftragter) {
        this.beauftragter = beauftragter;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("beauftragter")
    @Valid
    public Person getBeauftragter() {
        return beauftragter;
    }

    @JsonProperty("beauftragter")
    public void setBeauftragter(Person beauftragter) {
        this.beauftragter = beauftragter;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this object and in
     * its equals and hashCode results.
     */
    public Veranstaltung wettkaempfe(List<Wettkampf> wettkaempfe) {
        this.wettkaempfe = wettkaempfe;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("wettkaempfe")
    @Valid
    public List<Wettkampf> getWettkaempfe() {
        return wettkaempfe;
    }

    @JsonProperty("wettkaempfe")
    public void setWettkaempfe(List<Wettkampf> wettkaempfe) {
        this.wettkaempfe = wettkaempfe;
    }

    /**
     * Comparing getClass rather than using instanceof means an instance of a subclass never equals
     * a Veranstaltung. Objects.equals treats two null fields as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Veranstaltung veranstaltung = (Veranstaltung) o;
        return Objects.equals(id, veranstaltung.id) &&
                Objects.equals(name, veranstaltung.name) &&
                Objects.equals(datum, veranstaltung.datum) &&
                Objects.equals(ort, veranstaltung.ort) &&
                Objects.equals(saisonName, veranstaltung.saisonName) &&
                Objects.equals(saisonId, veranstaltung.saisonId) &&
                Objects.equals(sportartId, veranstaltung.sportartId) &&
                Objects.equals(geoElement, veranstaltung.geoElement) &&
                Objects.equals(runde, veranstaltung.runde) &&
                Objects.equals(leitung, veranstaltung.leitung) &&
                Objects.equals(beauftragter, veranstaltung.beauftragter) &&
                Objects.equals(wettkaempfe, veranstaltung.wettkaempfe);
    }

    /**
     * Hashes the same twelve fields that equals compares, so equal events get equal hashes.
     * Changing a field after the object is used as a hash key changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, datum, ort, saisonName, saisonId, sportartId, geoElement, runde, leitung, beauftragter, wettkaempfe);
    }
}
