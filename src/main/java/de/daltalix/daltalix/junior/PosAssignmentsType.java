/*
 * Binds one position assignment in this element order: an athlete-or-team ID, an optional sub-team
 * index and a position index.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PosAssignmentsType", propOrder = {
    "athleteOrTeamID",
    "subTeamIndex",
    "positionIndex"
})
public class PosAssignmentsType {

    // The same int field holds either an athlete ID or a team ID; nothing in this type records
    // which kind it is.
    @XmlElement(name = "AthleteOrTeamID")
    protected int athleteOrTeamID;
    // BigInteger so it can be absent (null). The positiveInteger schema type means 1 or more, but
    // the setter does not check this.
    @XmlElement(name = "SubTeamIndex")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subTeamIndex;
    // Primitive int: an absent PositionIndex reads as 0.
    @XmlElement(name = "PositionIndex")
    protected int positionIndex;

    public int getAthleteOrTeamID() {
        return athleteOrTeamID;
    }

    public void setAthleteOrTeamID(int value) {
        this.athleteOrTeamID = value;
    }

    public BigInteger getSubTeamIndex() {
        return subTeamIndex;
    }

    public void setSubTeamIndex(BigInteger value) {
        this.subTeamIndex = value;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int value) {
        this.positionIndex = value;
    }

}
