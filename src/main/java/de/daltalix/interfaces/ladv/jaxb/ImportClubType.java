/*
 * Wrapper holding one required club element; it serves both an athlete's club and a team's billing
 * club.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportClubType", propOrder = {
    "club"
})
public class ImportClubType {

    @XmlElement(name = "Club", required = true)
    protected ClubType club;

    public ClubType getClub() {
        return club;
    }

}
