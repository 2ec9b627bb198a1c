/*
 * Three-valued enum that Jackson writes as its stored string and reads back through fromValue.
 * That lookup matches exactly and throws IllegalArgumentException for any string outside GEM,
 * WEIBLICH and MAENNLICH.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Mannschaftsart {

    GEM("GEM"),
    WEIBLICH("WEIBLICH"),
    MAENNLICH("MAENNLICH");

    private final String value;

    Mannschaftsart(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return value;
    }

    @JsonCreator
    public static Mannschaftsart fromValue(String value) {
        for (Mannschaftsart b : Mannschaftsart.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
