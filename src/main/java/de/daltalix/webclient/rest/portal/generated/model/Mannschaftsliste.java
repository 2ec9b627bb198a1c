/*
 * Wraps a list of Mannschaft objects under a single items property for JSON. Equality and hash
 * code are taken from the list alone.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Mannschaftsliste")
public class Mannschaftsliste {

    /**
     * Starts as an empty ArrayList, so a new instance, or one read from JSON without items,
     * returns an empty list rather than null. Passing null to items or setItems replaces it with
     * null.
     */
    private List<Mannschaft> items = new ArrayList<>();

    public Mannschaftsliste items(List<Mannschaft> items) {
        this.items = items;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("items")
    @Valid
    public List<Mannschaft> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<Mannschaft> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Mannschaftsliste mannschaftsliste = (Mannschaftsliste) o;
        return Objects.equals(items, mannschaftsliste.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }
}
