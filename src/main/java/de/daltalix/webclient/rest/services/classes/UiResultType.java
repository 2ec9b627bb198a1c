/*
 * Builds a result object for the UI from a result's type and info. The time, distance and rank
 * strings start empty and the changed, sending and error flags start false, all readable through
 * Lombok getters.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.daltalix.junior.ResultValueType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

@Getter
public class UiResultType {
    @Schema(required = true)
    private String timeInSeconds = "";
    @Schema(required = true)
    private String distanceInMeter = "";
    @Schema(required = true)
    private String rank = "";

    private ResultValueType type;
    private ResultInfo info;

    private boolean changed = false;
    private boolean sending = false;
    private boolean error = false;

    /**
     * Copies only type and info from the result; the three strings are not filled from it and stay
     * empty.
     */
    public UiResultType(final ResultType result) {
        this.type = result.getType();
        this.info = result.getInfo();
    }
}
