/*
 * Maps the three gender constants to XML by name; fromValue() throws IllegalArgumentException for
 * any other text and NullPointerException for null.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "GenderType")
@XmlEnum
public enum GenderType {

    MALE,
    FEMALE,
    NOT_SPECIFIED;

    public String value() {
        return name();
    }

    public static GenderType fromValue(String v) {
        return valueOf(v);
    }

}
