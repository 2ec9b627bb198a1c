/*
 * Groups one required age class with its teams in an import document. Its elements name no
 * namespace of their own, so they fall in the package's schema namespace. getTeam creates the list
 * on first call, so it never returns null.
 */
package de.daltalix.interfaces.ladv.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportAgeClassType", propOrder = {
    "ageClass",
    "team"
})
public class ImportAgeClassType {

    @XmlElement(name = "AgeClass", required = true)
    protected AgeClassType ageClass;
    @XmlElement(name = "Team")
    protected List<ImportTeamType> team;

    public AgeClassType getAgeClass() {
        return ageClass;
    }

    public List<ImportTeamType> getTeam() {
        if (team == null) {
            team = new ArrayList<>();
        }
        return team;
    }

}
