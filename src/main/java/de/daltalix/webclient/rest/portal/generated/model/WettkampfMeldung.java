/*
 * Holds one competition id together with its team list as a JSON-mapped model. Jackson builds
 * instances through the annotated two-argument constructor and treats both properties as required.
 * The fluent methods and the plain setters change the same two fields, and equals, hashCode and
 * toString are all derived from those two fields alone.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Alle Mannschaftsmeldungen zu einem Wettkampf
 **/
@ApiModel(description = "Alle Mannschaftsmeldungen zu einem Wettkampf")

@JsonTypeName("WettkampfMeldung")
public class WettkampfMeldung {

    private Long wettkampfId;
    private Mannschaftsliste mannschaften;

    /**
     * The no-argument constructor leaves both fields null, so a new instance fails the NotNull
     * checks until both fields are set.
     */
    public WettkampfMeldung() {
    }

    /**
     * Jackson uses this constructor for deserialization. With required = true, a JSON object that
     * lacks either property fails to parse. An explicit null still passes here and is caught only
     * when bean validation runs.
     */
    @JsonCreator
    public WettkampfMeldung(
            @JsonProperty(required = true, value = "wettkampfId") Long wettkampfId,
            @JsonProperty(required = true, value = "mannschaften") Mannschaftsliste mannschaften) {
        this.wettkampfId = wettkampfId;
        this.mannschaften = mannschaften;
    }

    /**
     * This fluent setter returns this so calls can be chained, e.g. new
     * WettkampfMeldung().wettkampfId(7L).mannschaften(list).
     */
    public WettkampfMeldung wettkampfId(Long wettkampfId) {
        this.wettkampfId = wettkampfId;
        return this;
    }

    /**
     * keine negativen erlaubt
     *
     * @return id
     **/

    @ApiModelProperty(required = true, value = "keine negativen erlaubt")
    @JsonProperty(required = true, value = "wettkampfId")
    @NotNull
    public Long getWettkampfId() {
        return wettkampfId;
    }

    @JsonProperty(required = true, value = "wettkampfId")
    public void setWettkampfId(Long wettkampfId) {
        this.wettkampfId = wettkampfId;
    }

    public WettkampfMeldung mannschaften(Mannschaftsliste mannschaften) {
        this.mannschaften = mannschaften;
        return this;
    }

    /**
     * Get mannschaften
     *
     * @return mannschaften
     **/

    @ApiModelProperty(required = true, value = "")
    @JsonProperty(required = true, value = "mannschaften")
    @NotNull
    @Valid
    public Mannschaftsliste getMannschaften() {
        // Valid on this getter makes bean validation descend into the team list, so constraints
        // declared inside it are checked as well.
        return mannschaften;
    }

    @JsonProperty(required = true, value = "mannschaften")
    public void setMannschaften(Mannschaftsliste mannschaften) {
        this.mannschaften = mannschaften;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WettkampfMeldung wettkampfMeldung = (WettkampfMeldung) o;
        // Two instances are equal only when both their ids and their team lists are equal by
        // Objects.equals. The exact-class check means a subclass instance never equals a base
        // instance.
        return Objects.equals(wettkampfId, wettkampfMeldung.wettkampfId) &&
                Objects.equals(mannschaften, wettkampfMeldung.mannschaften);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so changing either field after the object
        // is stored in a hash-based collection changes its hash.
        return Objects.hash(wettkampfId, mannschaften);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class WettkampfMeldung {\n");

        sb.append("    wettkampfId: ").append(toIndentedString(wettkampfId)).append("\n");
        sb.append("    mannschaften: ").append(toIndentedString(mannschaften)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Every newline in a nested toString gains four spaces, which keeps a multi-line team list
        // indented under its label. A null value is printed as the text null.
        return o.toString().replace("\n", "\n    ");
    }
}
