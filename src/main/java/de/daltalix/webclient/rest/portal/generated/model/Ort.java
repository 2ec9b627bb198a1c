/*
 * Holds a name and a plz string, both optional, which Jackson binds to JSON properties of the same
 * names. Fluent methods allow chained building, and equals and hashCode compare by value over both
 * fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonTypeName("Ort")
public class Ort {

    private String name;
    /**
     * Kept as a String, so leading zeros in the value survive, which a numeric type would drop.
     */
    private String plz;

    public Ort name(String name) {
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

    public Ort plz(String plz) {
        this.plz = plz;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("plz")
    public String getPlz() {
        return plz;
    }

    @JsonProperty("plz")
    public void setPlz(String plz) {
        this.plz = plz;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Ort ort = (Ort) o;
        return Objects.equals(name, ort.name) &&
                Objects.equals(plz, ort.plz);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, plz);
    }
}
