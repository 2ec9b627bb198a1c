/*
 * Holds a three-field record of kuerzel, name and geoEbene that Jackson binds to JSON properties
 * of the same names. The nested GeoEbeneEnum limits geoEbene to five level codes. Values can be
 * set through the fluent methods, which return this so calls chain, or through the setters Jackson
 * uses. Equality and hash code both rest on all three fields, so two instances holding the same
 * values compare equal.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonTypeName("GeoElement")
public class GeoElement {

    public enum GeoEbeneEnum {

        KREIS("KREIS"),
        BEZIRK("BEZIRK"),
        REGION("REGION"),
        LAND("LAND"),
        BUND("BUND");

        private final String value;

        GeoEbeneEnum(String value) {
            this.value = value;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }

        @JsonCreator
        public static GeoEbeneEnum fromValue(String value) {
            for (GeoEbeneEnum b : GeoEbeneEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }
    }

    private String kuerzel;
    private String name;
    private GeoEbeneEnum geoEbene;

    public GeoElement kuerzel(String kuerzel) {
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

    public GeoElement name(String name) {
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

    /**
     * Fluent form of setGeoEbene that returns this, so a caller can write new
     * GeoElement().kuerzel(k).name(n).geoEbene(GeoEbeneEnum.BUND).
     */
    public GeoElement geoEbene(GeoEbeneEnum geoEbene) {
        this.geoEbene = geoEbene;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("geoEbene")
    public GeoEbeneEnum getGeoEbene() {
        return geoEbene;
    }

    @JsonProperty("geoEbene")
    public void setGeoEbene(GeoEbeneEnum geoEbene) {
        this.geoEbene = geoEbene;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // GeoElement, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GeoElement geoElement = (GeoElement) o;
        return Objects.equals(kuerzel, geoElement.kuerzel) &&
                Objects.equals(name, geoElement.name) &&
                Objects.equals(geoEbene, geoElement.geoEbene);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal elements get equal hash codes. Null fields add
        // to the hash without failing.
        return Objects.hash(kuerzel, name, geoEbene);
    }
}
