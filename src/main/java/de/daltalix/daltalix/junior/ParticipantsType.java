/*
 * Binds one athlete together with that athlete's registrations, written as one Athlete element
 * followed by any number of AthleteRegistration elements.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParticipantsType", propOrder = {
    "athlete",
    "athleteRegistration"
})
public class ParticipantsType {

    // Marked required, but unlike the list it is not created on demand and stays null until it is
    // set.
    @XmlElement(name = "Athlete", required = true)
    protected AthleteType athlete;
    @XmlElement(name = "AthleteRegistration")
    protected List<AthleteRegistrationType> athleteRegistration;

    public AthleteType getAthlete() {
        return athlete;
    }

    public void setAthlete(AthleteType value) {
        this.athlete = value;
    }

    // Lazily creates the live list; there is no setter, so registrations are added through the
    // returned list.
    public List<AthleteRegistrationType> getAthleteRegistration() {
        if (athleteRegistration == null) {
            athleteRegistration = new ArrayList<>();
        }
        return this.athleteRegistration;
    }

}
