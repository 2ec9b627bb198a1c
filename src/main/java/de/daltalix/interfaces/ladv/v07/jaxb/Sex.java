/*
 * Maps the M and W strings of a registration to constants.
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Sex")
@XmlEnum
public enum Sex {

    @XmlEnumValue("M")
    M("M"),
    @XmlEnumValue("W")
    W("W");
    /**
     * The XML string of each constant, equal to its name here.
     */
    private final String value;

    Sex(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match; "m" or null throws IllegalArgumentException with the given
     * value.
     */
    public static Sex fromValue(String v) {
        for (Sex c: Sex.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
