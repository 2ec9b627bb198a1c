package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SquadAssignmentType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SquadAssignmentType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="noSquad"/>
 *     &lt;enumeration value="scheduleMatrix"/>
 *     &lt;enumeration value="teamDistributed"/>
 *     &lt;enumeration value="teamGrouped"/>
 *     &lt;enumeration value="randomDistribution"/>
 *     &lt;enumeration value="allSquadsInOneHeat"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SquadAssignmentType")
@XmlEnum
public enum SquadAssignmentType {

    /**
     * The XmlEnumValue string is what appears in XML. It must match the value passed to the
     * constructor, since fromValue searches by that field.
     */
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
     * A linear, case-sensitive match against the XML strings. A null or unknown string throws
     * IllegalArgumentException with the input as its message, rather than returning null.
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
