/*
 * Pairs a required athlete with the optional wrapper element of its club. getClub returns null
 * when the import gives none.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportAthleteType", propOrder = {
    "athlete",
    "club"
})
public class ImportAthleteType {

    @XmlElement(name = "Athlete", required = true)
    protected AthleteType athlete;
    @XmlElement(name = "Club")
    protected ImportClubType club;

    public AthleteType getAthlete() {
        return athlete;
    }

    public ImportClubType getClub() {
        return club;
    }

}
