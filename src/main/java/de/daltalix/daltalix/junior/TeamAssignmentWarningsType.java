/*
 * Pairs a required team with the assignment warnings raised for it. Each list entry is written as
 * its own Warnings element after the Team element.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TeamAssignmentWarningsType", propOrder = {
    "team",
    "warnings"
})
public class TeamAssignmentWarningsType {

    @XmlElement(name = "Team", required = true)
    protected TeamType team;
    @XmlElement(name = "Warnings")
    protected List<AssignmentWarningType> warnings;

    public TeamType getTeam() {
        return team;
    }

    public void setTeam(TeamType value) {
        this.team = value;
    }

    // Created on first call and never null. Fill it through the returned list, since there is no
    // setter.
    public List<AssignmentWarningType> getWarnings() {
        if (warnings == null) {
            warnings = new ArrayList<>();
        }
        return this.warnings;
    }

}
