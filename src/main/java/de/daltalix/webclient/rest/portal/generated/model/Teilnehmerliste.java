/*
 * Wraps a list of Teilnehmer objects under a single items property for JSON. Equality and hash
 * code are taken from the list alone, compared element by element in order.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("Teilnehmerliste")
public class Teilnehmerliste {

    /**
     * Starts as an empty ArrayList, so a new instance, or one read from JSON without items,
     * returns an empty list rather than null. Passing null to items or setItems replaces it with
     * null.
     */
    private List<Teilnehmer> items = new ArrayList<>();

    public Teilnehmerliste items(List<Teilnehmer> items) {
        this.items = items;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("items")
    @Valid
    public List<Teilnehmer> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<Teilnehmer> items) {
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
        Teilnehmerliste teilnehmerliste = (Teilnehmerliste) o;
        return Objects.equals(items, teilnehmerliste.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }
}
