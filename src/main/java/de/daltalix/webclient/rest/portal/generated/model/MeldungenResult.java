/*
 * Pairs a list of WettkampfMeldung entries with a Boolean teilnehmerlisteFinal flag, and Jackson
 * binds both to JSON properties of the same names. The items list starts empty while the flag
 * starts null. Equals and hashCode combine both fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("MeldungenResult")
public class MeldungenResult {

    /**
     * Has three possible states: true, false, and null when the value was never set or was absent
     * from the JSON.
     */
    private Boolean teilnehmerlisteFinal;
    private List<WettkampfMeldung> items = new ArrayList<>();

    public MeldungenResult teilnehmerlisteFinal(Boolean teilnehmerlisteFinal) {
        this.teilnehmerlisteFinal = teilnehmerlisteFinal;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teilnehmerlisteFinal")
    public Boolean getTeilnehmerlisteFinal() {
        return teilnehmerlisteFinal;
    }

    @JsonProperty("teilnehmerlisteFinal")
    public void setTeilnehmerlisteFinal(Boolean teilnehmerlisteFinal) {
        this.teilnehmerlisteFinal = teilnehmerlisteFinal;
    }

    public MeldungenResult items(List<WettkampfMeldung> items) {
        this.items = items;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("items")
    @Valid
    public List<WettkampfMeldung> getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(List<WettkampfMeldung> items) {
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
        MeldungenResult meldungenResult = (MeldungenResult) o;
        return Objects.equals(teilnehmerlisteFinal, meldungenResult.teilnehmerlisteFinal) &&
                Objects.equals(items, meldungenResult.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(teilnehmerlisteFinal, items);
    }
}
