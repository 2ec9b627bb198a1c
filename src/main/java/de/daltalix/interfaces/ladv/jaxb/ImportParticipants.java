/*
 * Root element ImportParticipants of an import document, the object JAXB unmarshals first. It
 * holds the single required competition to import, from which the age classes, teams and athletes
 * are reached.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "competitionToImport"
})
@XmlRootElement(name = "ImportParticipants")
public class ImportParticipants {

    @XmlElement(name = "CompetitionToImport", required = true)
    protected ImportCompetitionType competitionToImport;

    public ImportCompetitionType getCompetitionToImport() {
        return competitionToImport;
    }

}
