package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "competitionId"
})
@XmlRootElement(name = "getDisciplineGroups")
public class GetDisciplineGroups {

    // Unlike teamId and squadID in the sibling requests, this element is capitalized as
    // "CompetitionId". As a primitive int, a missing element reads as 0.
    @XmlElement(name = "CompetitionId")
    protected int competitionId;

    /**
     * Gets the value of the competitionId property.
     * 
     */
    public int getCompetitionId() {
        return competitionId;
    }

    /**
     * Sets the value of the competitionId property.
     * 
     */
    public void setCompetitionId(int value) {
        this.competitionId = value;
    }

}
