/*
 * Maps the six squad-assignment strings of the XML schema, from noSquad to allSquadsInOneHeat, to
 * constants. Each constant stores its XML spelling, so value() returns it and fromValue() turns it
 * back into the constant.
 */
package de.daltalix.webclient.templates;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SquadAssignmentType")
@XmlEnum
public enum SquadAssignmentType {

    @XmlEnumValue("noSquad")
    NO_SQUAD("noSquad"),
    @XmlEnumValue("scheduleMatrix")
    SCHEDULE_MATRIX("scheduleMatrix"),
    @XmlEnumValue("teamDistributed")
    TEAM_DISTRIBUTED("teamDistributed"),
    @XmlEnumValue("teamGrouped")
    TEAM_GROUPED("teamGrouped"),
    @XmlEnumValue("randomDistribution")
    RANDOM_DISTRIBUTION("randomDistribution"),
    @XmlEnumValue("allSquadsInOneHeat")
    ALL_SQUADS_IN_ONE_HEAT("allSquadsInOneHeat");
    private final String value;

    SquadAssignmentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches values() linearly. A string outside the six, such as "allSquadsInOneheat" with
     * different case, throws IllegalArgumentException rather than returning null, so callers must
     * handle unknown input themselves.
     */
    public static SquadAssignmentType fromValue(String v) {
        for (SquadAssignmentType c: SquadAssignmentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
