/*
 * Holds a place inside a team start as two required schema positiveIntegers: the sub-team index
 * and the athlete position within it.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TeamAssignmentType", propOrder = {
    "subTeamIndex",
    "subAthletePosition"
})
public class TeamAssignmentType {

    // Only values of 1 and above are valid for the schema. The setters do not check this, so a
    // value of 0 or less is caught only where the XML is validated against the schema.
    @XmlElement(name = "SubTeamIndex", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subTeamIndex;
    @XmlElement(name = "SubAthletePosition", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subAthletePosition;

    public BigInteger getSubTeamIndex() {
        return subTeamIndex;
    }

    public void setSubTeamIndex(BigInteger value) {
        this.subTeamIndex = value;
    }

    public BigInteger getSubAthletePosition() {
        return subAthletePosition;
    }

    public void setSubAthletePosition(BigInteger value) {
        this.subAthletePosition = value;
    }

}
