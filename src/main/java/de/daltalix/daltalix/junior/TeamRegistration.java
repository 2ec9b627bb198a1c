/*
 * Registers a team for one discipline as JAXB data: the discipline and the sub-team index, both
 * required, followed by a registration result.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TeamRegistration", propOrder = {
    "discipline",
    "subTeamIndex",
    "registrationResult"
})
public class TeamRegistration {

    @XmlElement(name = "Discipline", required = true)
    protected DisciplinType discipline;
    // This is a schema positiveInteger, so 1 is the lowest valid index.
    @XmlElement(name = "SubTeamIndex", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subTeamIndex;
    // This is a primitive double, unlike the boxed Double in StarterInformationType, so it cannot
    // be absent. An unset value is 0.0 and is still written to the XML.
    @XmlElement(name = "RegistrationResult")
    protected double registrationResult;

    public DisciplinType getDiscipline() {
        return discipline;
    }

    public void setDiscipline(DisciplinType value) {
        this.discipline = value;
    }

    public BigInteger getSubTeamIndex() {
        return subTeamIndex;
    }

    public void setSubTeamIndex(BigInteger value) {
        this.subTeamIndex = value;
    }

    public double getRegistrationResult() {
        return registrationResult;
    }

    public void setRegistrationResult(double value) {
        this.registrationResult = value;
    }

}
