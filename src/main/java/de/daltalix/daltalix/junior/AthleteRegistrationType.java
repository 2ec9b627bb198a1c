package de.daltalix.daltalix.junior;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AthleteRegistrationType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AthleteRegistrationType", propOrder = {
    "discipline",
    "active",
    "registrationResult",
    "teamAssignment",
    "heatNo",
    "heatPosition"
})
public class AthleteRegistrationType {

    // Required by the schema, but the setter does not check for null.
    @XmlElement(name = "Discipline", required = true)
    protected DisciplinType discipline;
    // A missing element reads back as false, and the value is always written.
    protected boolean active;
    // A null result writes no element. Boxing keeps "no result" apart from 0.0.
    @XmlElement(name = "RegistrationResult")
    protected Double registrationResult;
    @XmlElement(name = "TeamAssignment")
    protected TeamAssignmentType teamAssignment;
    // The schema type positiveInteger makes 1 the lowest valid heat number and heat position.
    // These setters do not enforce it. Null means no heat is assigned, and no element is written.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger heatNo;
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger heatPosition;

    /**
     * Gets the value of the discipline property.
     *
     * @return
     *     possible object is
     *     {@link DisciplinType }
     *
     */
    public DisciplinType getDiscipline() {
        return discipline;
    }

    /**
     * Sets the value of the discipline property.
     *
     * @param value
     *     allowed object is
     *     {@link DisciplinType }
     *
     */
    public void setDiscipline(DisciplinType value) {
        this.discipline = value;
    }

    /**
     * Gets the value of the active property.
     *
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the value of the active property.
     *
     */
    public void setActive(boolean value) {
        this.active = value;
    }

    /**
     * Gets the value of the registrationResult property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getRegistrationResult() {
        return registrationResult;
    }

    /**
     * Sets the value of the registrationResult property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setRegistrationResult(Double value) {
        this.registrationResult = value;
    }

    /**
     * Gets the value of the teamAssignment property.
     *
     * @return
     *     possible object is
     *     {@link TeamAssignmentType }
     *
     */
    public TeamAssignmentType getTeamAssignment() {
        return teamAssignment;
    }

    /**
     * Sets the value of the teamAssignment property.
     *
     * @param value
     *     allowed object is
     *     {@link TeamAssignmentType }
     *
     */
    public void setTeamAssignment(TeamAssignmentType value) {
        this.teamAssignment = value;
    }

    /**
     * Gets the value of the heatNo property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getHeatNo() {
        return heatNo;
    }

    /**
     * Sets the value of the heatNo property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setHeatNo(BigInteger value) {
        this.heatNo = value;
    }

    /**
     * Gets the value of the heatPosition property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getHeatPosition() {
        return heatPosition;
    }

    /**
     * Sets the value of the heatPosition property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setHeatPosition(BigInteger value) {
        this.heatPosition = value;
    }

}
