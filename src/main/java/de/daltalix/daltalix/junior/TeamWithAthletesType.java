/*
 * Groups a required team with an optional sub-team index and the athletes starting for it, bound
 * by JAXB in propOrder order. VersionedParticipantsType uses it for its team element.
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
@XmlType(name = "TeamWithAthletesType", propOrder = {
    "team",
    "subTeamIndex",
    "athletes"
})
public class TeamWithAthletesType {

    @XmlElement(name = "Team", required = true)
    protected TeamType team;
    // Optional: null omits the element, and otherwise values start at 1 as the schema requires.
    @XmlElement(name = "SubTeamIndex")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subTeamIndex;
    @XmlElement(name = "Athletes")
    protected List<AthleteType> athletes;

    public TeamType getTeam() {
        return team;
    }

    public void setTeam(TeamType value) {
        this.team = value;
    }

    public BigInteger getSubTeamIndex() {
        return subTeamIndex;
    }

    public void setSubTeamIndex(BigInteger value) {
        this.subTeamIndex = value;
    }

    // Created lazily and never null. Each entry becomes one Athletes element, and an empty list
    // writes none.
    public List<AthleteType> getAthletes() {
        if (athletes == null) {
            athletes = new ArrayList<>();
        }
        return this.athletes;
    }

}
