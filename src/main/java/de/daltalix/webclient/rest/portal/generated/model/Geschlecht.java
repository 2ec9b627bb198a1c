/*
 * Two-valued enum that Jackson writes as its stored string and reads back through fromValue. That
 * lookup matches exactly and throws IllegalArgumentException for any other string, including a
 * different case.
 */
package de.daltalix.webclient.rest.portal.generated.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Geschlecht {

    MAENNLICH("MAENNLICH"),
    WEIBLICH("WEIBLICH");

    private final String value;

    Geschlecht(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return value;
    }

    @JsonCreator
    public static Geschlecht fromValue(String value) {
        for (Geschlecht b : Geschlecht.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
