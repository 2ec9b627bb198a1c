/*
 * JAXB binding of the gender codes male and female. fromValue maps an XML string to its constant
 * by exact, case-sensitive comparison and throws IllegalArgumentException for any other string.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "GenderCodeType", namespace = "http://www.ladv.de/BusinessObjects")
@XmlEnum
public enum GenderCodeType {

    @XmlEnumValue("male")
    MALE("male"),
    @XmlEnumValue("female")
    FEMALE("female");
    private final String value;

    GenderCodeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static GenderCodeType fromValue(String v) {
        for (GenderCodeType c: GenderCodeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
