/*
 * Holds one participant entry with an optional athlete, an optional team with its athletes, and an
 * optional registration result. Nothing here requires exactly one of athlete or team to be set.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionedParticipantsType", propOrder = {
    "athlete",
    "team",
    "registrationResult"
})
public class VersionedParticipantsType {

    @XmlElement(name = "Athlete")
    protected AthleteType athlete;
    @XmlElement(name = "Team")
    protected TeamWithAthletesType team;
    // Boxed Double, so null leaves RegistrationResult out, unlike the primitive double in
    // TeamRegistration.
    @XmlElement(name = "RegistrationResult")
    protected Double registrationResult;

    public AthleteType getAthlete() {
        return athlete;
    }

    public void setAthlete(AthleteType value) {
        this.athlete = value;
    }

    public TeamWithAthletesType getTeam() {
        return team;
    }

    public void setTeam(TeamWithAthletesType value) {
        this.team = value;
    }

    public Double getRegistrationResult() {
        return registrationResult;
    }

    public void setRegistrationResult(Double value) {
        this.registrationResult = value;
    }

}
