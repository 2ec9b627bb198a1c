/*
 * Extends ResultType with the identifiers that tie a result to a record: a result id, an attempt
 * number, an optional athlete id, a list of team ids and a sub-team index. JAXB writes these after
 * the inherited elements in propOrder sequence.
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
@XmlType(name = "AssignedResultType", propOrder = {
    "resultID",
    "attempt",
    "athleteId",
    "teamId",
    "subTeamIndex"
})
public class AssignedResultType
    extends ResultType
{

    // The primitive ints default to 0 when their element is missing. The boxed and object fields
    // below stay null instead, so a reader can tell an absent value from zero.
    @XmlElement(name = "ResultID")
    protected int resultID;
    @XmlElement(name = "Attempt")
    protected int attempt;
    @XmlElement(name = "AthleteId")
    protected Integer athleteId;
    @XmlElement(name = "TeamId")
    protected List<Integer> teamId;
    // This is bound to schema positiveInteger, so values below 1 do not match the schema.
    // BigInteger covers the unbounded XSD integer range.
    @XmlElement(name = "SubTeamIndex")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subTeamIndex;

    public int getResultID() {
        return resultID;
    }

    public void setResultID(int value) {
        this.resultID = value;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int value) {
        this.attempt = value;
    }

    public Integer getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(Integer value) {
        this.athleteId = value;
    }

    // Returns the live list, creating it on the first call; add ids to it rather than replacing
    // it.
    public List<Integer> getTeamId() {
        if (teamId == null) {
            teamId = new ArrayList<>();
        }
        return this.teamId;
    }

    public BigInteger getSubTeamIndex() {
        return subTeamIndex;
    }

    public void setSubTeamIndex(BigInteger value) {
        this.subTeamIndex = value;
    }

}
