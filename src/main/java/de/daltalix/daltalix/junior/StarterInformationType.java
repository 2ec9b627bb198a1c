/*
 * Describes one starter as JAXB data: an id naming an athlete or a team, an optional sub-team
 * index, an optional registration result and the athlete ids that make up the starter. Fields are
 * bound directly and written in propOrder order.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StarterInformationType", propOrder = {
    "athleteOrTeamId",
    "subTeamIndex",
    "registrationResult",
    "athleteIdsOfStarter"
})
public class StarterInformationType {

    @XmlElement(name = "AthleteOrTeamId")
    protected int athleteOrTeamId;
    // The schema type positiveInteger allows values from 1 up. BigInteger keeps the value
    // unbounded, and null leaves the element out.
    @XmlElement(name = "SubTeamIndex")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subTeamIndex;
    // Boxed, so null means there is no registration result and the element is omitted.
    @XmlElement(name = "RegistrationResult")
    protected Double registrationResult;
    @XmlElement(name = "AthleteIdsOfStarter")
    protected List<Integer> athleteIdsOfStarter;

    public int getAthleteOrTeamId() {
        return athleteOrTeamId;
    }

    public void setAthleteOrTeamId(int value) {
        this.athleteOrTeamId = value;
    }

    public BigInteger getSubTeamIndex() {
        return subTeamIndex;
    }

    public void setSubTeamIndex(BigInteger value) {
        this.subTeamIndex = value;
    }

    public Double getRegistrationResult() {
        return registrationResult;
    }

    public void setRegistrationResult(Double value) {
        this.registrationResult = value;
    }

    // Created lazily and returned live, never null. An empty list writes no AthleteIdsOfStarter
    // elements, and each entry writes one.
    public List<Integer> getAthleteIdsOfStarter() {
        if (athleteIdsOfStarter == null) {
            athleteIdsOfStarter = new ArrayList<>();
        }
        return this.athleteIdsOfStarter;
    }

}
