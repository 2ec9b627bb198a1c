/*
 * Holds the result of one competition together with an Ergebnisse payload, a hash string and an
 * UploadStatus, plus a list of integer ids and a list of team assignment warnings. Each property
 * uses the same pattern as the other model classes: a fluent method returning this, and a getter
 * and setter bound to one JSON key. The warning type comes from the de.daltalix.daltalix.junior
 * package rather than from this model package. equals and hashCode span all eight fields.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

@JsonTypeName("WettkampfErgebnis")
public class WettkampfErgebnis {

    private Long id;
    /**
     * id is a Long and internalId an Integer. They map to separate JSON keys, and both take part
     * in equals.
     */
    private Integer internalId;
    private String name;
    private List<Integer> warningResultProviderIds;
    private List<TeamAssignmentWarningsType> teamAssignmentErrors;
    private Ergebnisse uploadObject;
    /**
     * Kept exactly as given; nothing in this class computes it or compares it with uploadObject.
     */
    private String hashvalue;
    /**
     * Read and written through UploadStatus's string value, so a JSON value outside its three
     * constants fails the read.
     */
    private UploadStatus uploadStatus;

    public WettkampfErgebnis id(Long id) {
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

    public WettkampfErgebnis internalId(Integer internalId) {
        this.internalId = internalId;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("internalId")
    public Integer getInternalId() {
        return internalId;
    }

    @JsonProperty("internalId")
    public void setInternalId(Integer internalId) {
        this.internalId = internalId;
    }

    public WettkampfErgebnis name(String name) {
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

    public WettkampfErgebnis warningResultProviderIds(List<Integer> warningResultProviderIds) {
        this.warningResultProviderIds = warningResultProviderIds;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("warningResultProviderIds")
    public List<Integer> getWarningResultProviderIds() {
        return warningResultProviderIds;
    }

    @JsonProperty("warningResultProviderIds")
    public void setWarningResultProviderIds(List<Integer> warningResultProviderIds) {
        this.warningResultProviderIds = warningResultProviderIds;
    }

    public WettkampfErgebnis teamAssignmentErrors(List<TeamAssignmentWarningsType> teamAssignmentErrors) {
        this.teamAssignmentErrors = teamAssignmentErrors;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("teamAssignmentErrors")
    @Valid
    public List<TeamAssignmentWarningsType> getTeamAssignmentErrors() {
        return teamAssignmentErrors;
    }

    @JsonProperty("teamAssignmentErrors")
    public void setTeamAssignmentErrors(List<TeamAssignmentWarningsType> teamAssignmentErrors) {
        this.teamAssignmentErrors = teamAssignmentErrors;
    }

    public WettkampfErgebnis uploadObject(Ergebnisse uploadObject) {
        this.uploadObject = uploadObject;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("uploadObject")
    @Valid
    public Ergebnisse getUploadObject() {
        return uploadObject;
    }

    @JsonProperty("uploadObject")
    public void setUploadObject(Ergebnisse uploadObject) {
        this.uploadObject = uploadObject;
    }

    public WettkampfErgebnis hashvalue(String hashvalue) {
        this.hashvalue = hashvalue;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("hashvalue")
    public String getHashvalue() {
        return hashvalue;
    }

    @JsonProperty("hashvalue")
    public void setHashvalue(String hashvalue) {
        this.hashvalue = hashvalue;
    }

    public WettkampfErgebnis uploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
        return this;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("uploadStatus")
    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    @JsonProperty("uploadStatus")
    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Two results are equal only if their classes match exactly and all eight fields are equal,
     * with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WettkampfErgebnis wettkampfErgebnis = (WettkampfErgebnis) o;
        return Objects.equals(id, wettkampfErgebnis.id) &&
                Objects.equals(internalId, wettkampfErgebnis.internalId) &&
                Objects.equals(name, wettkampfErgebnis.name) &&
                Objects.equals(warningResultProviderIds, wettkampfErgebnis.warningResultProviderIds) &&
                Objects.equals(teamAssignmentErrors, wettkampfErgebnis.teamAssignmentErrors) &&
                Objects.equals(uploadObject, wettkampfErgebnis.uploadObject) &&
                Objects.equals(hashvalue, wettkampfErgebnis.hashvalue) &&
                Objects.equals(uploadStatus, wettkampfErgebnis.uploadStatus);
    }

    /**
     * Hashes the same eight fields that equals compares, so mutating any field after insertion
     * into a hash set changes where it belongs.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, internalId, name, warningResultProviderIds, teamAssignmentErrors, uploadObject, hashvalue, uploadStatus);
    }
}
