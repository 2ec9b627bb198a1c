/*
 * Three constants bound as XML enumeration values; value and fromValue convert using the constant
 * names unchanged.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AssignmentType")
@XmlEnum
public enum AssignmentType {

    ADD,
    REMOVE,
    SET;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown string and NullPointerException for
     * null.
     */
    public static AssignmentType fromValue(String v) {
        return valueOf(v);
    }

}
