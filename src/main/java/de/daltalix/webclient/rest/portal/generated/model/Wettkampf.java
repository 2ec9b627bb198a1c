/*
 * Holds a competition as a mutable JSON bean with a nested enum for its mode. Every property has a
 * fluent method returning this, a getter and a setter, all bound to one JSON key, so a competition
 * can be built in one chained expression. The mode enum reads and writes its string value; an
 * unknown mode string makes fromValue throw, and the JSON read then fails. equals and hashCode
 * span all eleven fields, including the disziplinGruppen list, which is stored by reference.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Wettkampf")
public class Wettkampf {

    public enum WettkampfModusEnum {

        VARIABEL("VARIABEL"),
        MANNSCHAFTSMEHRKAMPF("MANNSCHAFTSMEHRKAMPF"),
        DREIKAMPF_LEA("DREIKAMPF_LEA"),
        SONDERPROGRAMM("SONDERPROGRAMM");

        private final String value;

        WettkampfModusEnum(String value) {
            this.value = value;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }

        /**
         * Jackson calls this for each incoming mode string. It runs a linear search over values()
         * with an exact, case-sensitive match, so "variabel" or null reaches the throw below
         * instead of returning null.
         */
        @JsonCreator
        public static WettkampfModusEnum fromValue(String value) {
            for (WettkampfModusEnum b : WettkampfModusEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }
    }

    private Long id;
    private String name;
    private String kuerzel;
    private WettkampfModusEnum wettkampfModus;
    private Mannschaftsart mannschaftsart;
    /**
     * The counts are boxed Integers, so a property absent from the JSON stays null, distinct from
     * an explicit 0.
     */
    private Integer teilnehmerMin;
    private Integer teilnehmerMax;
    private Integer teilnehmerMixMinJungen;
    private Integer teilnehmerMixMinMaedchen;
    private Integer disziplinenProTeilnehmer;
    private List<DisziplinGruppe> disziplinGruppen;

    public Wettkampf id(Long id) {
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

    public Wettkampf name(String name) {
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

    public Wettkampf kuerzel(String kuerzel) {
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

    /**
     * On JSON input the mode string reaches this field through WettkampfModusEnum.fromValue.
     */
    public Wettkampf wettkampfModus(WettkampfModusEnum wettkampfModus) {
        this.wettkampfModus = wettkampfModus;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("wettkampfModus")
    public WettkampfModusEnum getWettkampfModus() {
        return wettkampfModus;
    }

    @JsonProperty("wettkampfModus")
    public void setWettkampfModus(WettkampfModusEnum wettkampfModus) {
        this.wettkampfModus = wettkampfModus;
    }

    public Wettkampf mannschaftsart(Mannschaftsart mannschaftsart) {
        this.mannschaftsart = mannschaftsart;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("mannschaftsart")
    public Mannschaftsart getMannschaftsart() {
        return mannschaftsart;
    }

    @JsonProperty("mannschaftsart")
    public void setMannschaftsart(Mannschaftsart mannschaftsart) {
        this.mannschaftsart = mannschaftsart;
    }

    public Wettkampf teilnehmerMin(Integer teilnehmerMin) {
        this.teilnehmerMin = teilnehmerMin;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teilnehmerMin")
    public Integer getTeilnehmerMin() {
        return teilnehmerMin;
    }

    @JsonProperty("teilnehmerMin")
    public void setTeilnehmerMin(Integer teilnehmerMin) {
        this.teilnehmerMin = teilnehmerMin;
    }

    public Wettkampf teilnehmerMax(Integer teilnehmerMax) {
        this.teilnehmerMax = teilnehmerMax;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teilnehmerMax")
    public Integer getTeilnehmerMax() {
        return teilnehmerMax;
    }

    @JsonProperty("teilnehmerMax")
    public void setTeilnehmerMax(Integer teilnehmerMax) {
        this.teilnehmerMax = teilnehmerMax;
    }

    public Wettkampf teilnehmerMixMinJungen(Integer teilnehmerMixMinJungen) {
        this.teilnehmerMixMinJungen = teilnehmerMixMinJungen;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teilnehmerMixMinJungen")
    public Integer getTeilnehmerMixMinJungen() {
        return teilnehmerMixMinJungen;
    }

    @JsonProperty("teilnehmerMixMinJungen")
    public void setTeilnehmerMixMinJungen(Integer teilnehmerMixMinJungen) {
        this.teilnehmerMixMinJungen = teilnehmerMixMinJungen;
    }

    public Wettkampf teilnehmerMixMinMaedchen(Integer teilnehmerMixMinMaedchen) {
        this.teilnehmerMixMinMaedchen = teilnehmerMixMinMaedchen;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teilnehmerMixMinMaedchen")
    public Integer getTeilnehmerMixMinMaedchen() {
        return teilnehmerMixMinMaedchen;
    }

    @JsonProperty("teilnehmerMixMinMaedchen")
    public void setTeilnehmerMixMinMaedchen(Integer teilnehmerMixMinMaedchen) {
        this.teilnehmerMixMinMaedchen = teilnehmerMixMinMaedchen;
    }

    public Wettkampf disziplinenProTeilnehmer(Integer disziplinenProTeilnehmer) {
        this.disziplinenProTeilnehmer = disziplinenProTeilnehmer;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("disziplinenProTeilnehmer")
    public Integer getDisziplinenProTeilnehmer() {
        return disziplinenProTeilnehmer;
    }

    @JsonProperty("disziplinenProTeilnehmer")
    public void setDisziplinenProTeilnehmer(Integer disziplinenProTeilnehmer) {
        this.disziplinenProTeilnehmer = disziplinenProTeilnehmer;
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public Wettkampf disziplinGruppen(List<DisziplinGruppe> disziplinGruppen) {
        this.disziplinGruppen = disziplinGruppen;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("disziplinGruppen")
    @Valid
    public List<DisziplinGruppe> getDisziplinGruppen() {
        return disziplinGruppen;
    }

    @JsonProperty("disziplinGruppen")
    public void setDisziplinGruppen(List<DisziplinGruppe> disziplinGruppen) {
        this.disziplinGruppen = disziplinGruppen;
    }

    /**
     * Uses exact class equality, and treats two null fields as equal, across all eleven fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Wettkampf wettkampf = (Wettkampf) o;
        return Objects.equals(id, wettkampf.id) &&
                Objects.equals(name, wettkampf.name) &&
                Objects.equals(kuerzel, wettkampf.kuerzel) &&
                Objects.equals(wettkampfModus, wettkampf.wettkampfModus) &&
                Objects.equals(mannschaftsart, wettkampf.mannschaftsart) &&
                Objects.equals(teilnehmerMin, wettkampf.teilnehmerMin) &&
                Objects.equals(teilnehmerMax, wettkampf.teilnehmerMax) &&
                Objects.equals(teilnehmerMixMinJungen, wettkampf.teilnehmerMixMinJungen) &&
                Objects.equals(teilnehmerMixMinMaedchen, wettkampf.teilnehmerMixMinMaedchen) &&
                Objects.equals(disziplinenProTeilnehmer, wettkampf.disziplinenProTeilnehmer) &&
                Objects.equals(disziplinGruppen, wettkampf.disziplinGruppen);
    }

    /**
     * Hashes the same eleven fields as equals. The enum contributes its identity hash, which stays
     * fixed within one JVM run.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, kuerzel, wettkampfModus, mannschaftsart, teilnehmerMin, teilnehmerMax, teilnehmerMixMinJungen, teilnehmerMixMinMaedchen, disziplinenProTeilnehmer, disziplinGruppen);
    }
}
