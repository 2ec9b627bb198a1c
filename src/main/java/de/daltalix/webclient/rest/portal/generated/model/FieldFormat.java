/*
 * Maps a fixed set of format codes to enum constants and back. Jackson writes each constant as its
 * stored string through toString and reads a string back through fromValue, which rejects any
 * string that matches no constant.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum FieldFormat {

    DD_DD__SECONDS_HUNDRETH("DD_DD__SECONDS_HUNDRETH"),
    DD_DD_DD__MINUTES_SECONDS_HUNDRETH("DD_DD_DD__MINUTES_SECONDS_HUNDRETH"),
    D_DD__METRES_CENTIMETRES("D_DD__METRES_CENTIMETRES"),
    DD_DD__METRES_CENTIMETRES("DD_DD__METRES_CENTIMETRES"),
    TYPE_DEFAULT("TYPE_DEFAULT");

    private final String value;

    FieldFormat(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return value;
    }

    @JsonCreator
    public static FieldFormat fromValue(String value) {
        for (FieldFormat b : FieldFormat.values()) {
            // Matching is exact and case-sensitive, so a null or differently cased input matches
            // nothing and reaches the exception below.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
