/*
 * Describes one entry made of a list of teilnehmerIds, a meldeleistung string and an
 * aktiverStarter flag, and Jackson binds each to a JSON property of the same name. The id list
 * starts null and its getter carries no @Valid. Fluent methods return this for chaining, and
 * equals and hashCode cover all three fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

@JsonTypeName("Starter")
public class Starter {

    /**
     * Order and duplicates are kept as given. Equals compares the lists in order, so [3, 5] and
     * [5, 3] make two Starter instances unequal.
     */
    private List<Long> teilnehmerIds;
    private String meldeleistung;
    /**
     * Boxed Boolean, so a value missing from the JSON stays null instead of becoming false.
     */
    private Boolean aktiverStarter;

    public Starter teilnehmerIds(List<Long> teilnehmerIds) {
        this.teilnehmerIds = teilnehmerIds;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teilnehmerIds")
    public List<Long> getTeilnehmerIds() {
        return teilnehmerIds;
    }

    @JsonProperty("teilnehmerIds")
    public void setTeilnehmerIds(List<Long> teilnehmerIds) {
        this.teilnehmerIds = teilnehmerIds;
    }

    public Starter meldeleistung(String meldeleistung) {
        this.meldeleistung = meldeleistung;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("meldeleistung")
    public String getMeldeleistung() {
        return meldeleistung;
    }

    @JsonProperty("meldeleistung")
    public void setMeldeleistung(String meldeleistung) {
        this.meldeleistung = meldeleistung;
    }

    public Starter aktiverStarter(Boolean aktiverStarter) {
        this.aktiverStarter = aktiverStarter;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("aktiverStarter")
    public Boolean getAktiverStarter() {
        return aktiverStarter;
    }

    @JsonProperty("aktiverStarter")
    public void setAktiverStarter(Boolean aktiverStarter) {
        this.aktiverStarter = aktiverStarter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Starter starter = (Starter) o;
        return Objects.equals(teilnehmerIds, starter.teilnehmerIds) &&
                Objects.equals(meldeleistung, starter.meldeleistung) &&
                Objects.equals(aktiverStarter, starter.aktiverStarter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(teilnehmerIds, meldeleistung, aktiverStarter);
    }
}
