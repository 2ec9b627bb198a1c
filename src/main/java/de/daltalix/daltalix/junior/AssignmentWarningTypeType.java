/*
 * Lists the kinds of warning that AssignmentWarningType carries in its warningType element, bound
 * by JAXB to a string type. Each XML value is the constant's own name, so value() and fromValue()
 * round-trip exactly, spelling included.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AssignmentWarningTypeType.
 *
 */
@XmlType(name = "AssignmentWarningTypeType")
@XmlEnum
public enum AssignmentWarningTypeType {

    STARTER_PER_DISCIPLINEGROUP_UNDERSHOOT,
    STARTER_PER_DISCIPLINEGROUP_LIMIT_EXECEED,
    DISCIPLINE_PER_STARTER_LIMIT_EXECEED,
    INCOMPLETE_RELAY,
    NO_STARTERS,
    MALE_RELAY_UNDERSHOOT,
    MALE_RELAY_LIMIT_EXECEED,
    FEMALE_RELAY_UNDERSHOOT,
    FEMALE_RELAY_LIMIT_EXECEED,
    DISCIPLINEGROUP_NOT_REGISTERED_STARTER,
    DISCIPLINEGROUP_MULTI_REGISTERED_STARTER,
    TOO_MANY_REGISTERED_STARTERS_IN_TEAM,
    NO_OF_PARTICIPANTS_UNDERSHOOT;

    public String value() {
        return name();
    }

    /**
     * valueOf matches case-sensitively and throws IllegalArgumentException for unknown text and
     * NullPointerException for null.
     */
    public static AssignmentWarningTypeType fromValue(String v) {
        return valueOf(v);
    }

}
