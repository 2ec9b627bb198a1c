package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "teamId"
})
@XmlRootElement(name = "getAthletesWithRegistrations")
public class GetAthletesWithRegistrations {

    // The element name is "teamId", taken from the field. As a primitive int, an absent teamId
    // unmarshals as 0, indistinguishable from an explicit 0.
    protected int teamId;

    /**
     * Gets the value of the teamId property.
     *
     */
    public int getTeamId() {
        return teamId;
    }

    /**
     * Sets the value of the teamId property.
     *
     */
    public void setTeamId(int value) {
        this.teamId = value;
    }

}
