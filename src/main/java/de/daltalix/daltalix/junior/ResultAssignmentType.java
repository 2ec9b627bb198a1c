/*
 * Three assignment modes bound to XML by their constant names; fromValue() throws
 * IllegalArgumentException on unknown text.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ResultAssignmentType")
@XmlEnum
public enum ResultAssignmentType {

    BY_ATHLETE_OR_TEAM,
    BY_BIB,
    BY_LANE;

    public String value() {
        return name();
    }

    public static ResultAssignmentType fromValue(String v) {
        return valueOf(v);
    }

}
