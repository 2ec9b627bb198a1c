/*
 * Maps the three agecode strings of a registration to constants; JAXB matches them by
 * XmlEnumValue.
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AgeCode")
@XmlEnum
public enum AgeCode {

    @XmlEnumValue("TU8")
    TU_8("TU8"),
    @XmlEnumValue("TU10")
    TU_10("TU10"),
    @XmlEnumValue("TU12")
    TU_12("TU12");
    private final String value;

    AgeCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search by the exact string; a null or unknown value such as "TU9" ends in
     * IllegalArgumentException carrying that value.
     */
    public static AgeCode fromValue(String v) {
        for (AgeCode c: AgeCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
