/*
 * JAXB binding of the age class names in the LADV business-objects namespace: each constant
 * carries its XML string, and fromValue finds the constant with that exact string, throwing
 * IllegalArgumentException for any unknown string or for null.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AgeClassNameType", namespace = "http://www.ladv.de/BusinessObjects")
@XmlEnum
public enum AgeClassNameType {

    @XmlEnumValue("U08")
    U_08("U08"),
    @XmlEnumValue("U10")
    U_10("U10"),
    @XmlEnumValue("U12")
    U_12("U12");
    private final String value;

    AgeClassNameType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static AgeClassNameType fromValue(String v) {
        for (AgeClassNameType c: AgeClassNameType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
