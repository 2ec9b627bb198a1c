/*
 * The content of an import: one required competition and its age classes, each holding its teams.
 * getAgeClass creates the list on first call and returns the live list, so it is never null.
 */
package de.daltalix.interfaces.ladv.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportCompetitionType", propOrder = {
    "competition",
    "ageClass"
})
public class ImportCompetitionType {

    @XmlElement(name = "Competition", required = true)
    protected CompetitionType competition;
    @XmlElement(name = "AgeClass")
    protected List<ImportAgeClassType> ageClass;

    public CompetitionType getCompetition() {
        return competition;
    }

    public List<ImportAgeClassType> getAgeClass() {
        if (ageClass == null) {
            ageClass = new ArrayList<>();
        }
        return ageClass;
    }

}
