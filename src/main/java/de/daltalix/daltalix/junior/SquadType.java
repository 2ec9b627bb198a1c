/*
 * Binds the squad element of the junior web service to XML through JAXB. It carries the squad id,
 * its age class and the teams assigned to it, written after the elements inherited from
 * SquadInfoDataType and in the order given by propOrder.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SquadType", propOrder = {
    "squadID",
    "ageClass",
    "assignedTeams"
})
public class SquadType
    extends SquadInfoDataType
{

    @XmlElement(name = "SquadID")
    protected int squadID;
    @XmlElement(name = "AgeClass")
    protected AgeClassType ageClass;
    @XmlElement(name = "AssignedTeams")
    protected List<TeamType> assignedTeams;

    public int getSquadID() {
        return squadID;
    }

    public void setSquadID(int value) {
        this.squadID = value;
    }

    public AgeClassType getAgeClass() {
        return ageClass;
    }

    public void setAgeClass(AgeClassType value) {
        this.ageClass = value;
    }

    // The list is created on first access, so this never returns null. Callers add or remove teams
    // through the returned list, since there is no setter.
    public List<TeamType> getAssignedTeams() {
        if (assignedTeams == null) {
            assignedTeams = new ArrayList<TeamType>();
        }
        return this.assignedTeams;
    }

}
