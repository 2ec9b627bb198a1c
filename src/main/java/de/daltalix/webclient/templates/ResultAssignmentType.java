/*
 * Maps the XML enumeration strings byAthleteOrTeam, byBib and byLane to constants. Each constant
 * keeps its exact XML spelling, which value() returns and fromValue() matches.
 */
package de.daltalix.webclient.templates;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ResultAssignmentType")
@XmlEnum
public enum ResultAssignmentType {

    @XmlEnumValue("byAthleteOrTeam")
    BY_ATHLETE_OR_TEAM("byAthleteOrTeam"),
    @XmlEnumValue("byBib")
    BY_BIB("byBib"),
    @XmlEnumValue("byLane")
    BY_LANE("byLane");
    private final String value;

    ResultAssignmentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Looks up the constant by an exact, case-sensitive string. Any other input, null included,
     * throws IllegalArgumentException with the input as its message.
     */
    public static ResultAssignmentType fromValue(String v) {
        for (ResultAssignmentType c: ResultAssignmentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
