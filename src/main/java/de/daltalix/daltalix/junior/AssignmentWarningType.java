package de.daltalix.daltalix.junior;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AssignmentWarningType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssignmentWarningType", propOrder = {
    "warningType",
    "athlete",
    "disciplineGroup",
    "subTeamIndex"
})
public class AssignmentWarningType {

    // The enum is written as its constant name. A value that matches no constant cannot be read.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected AssignmentWarningTypeType warningType;
    // Without @XmlElement names, these elements take the lower-case field names. Either may be
    // null, and then no element is written.
    protected AthleteType athlete;
    protected DisciplineGroupType disciplineGroup;
    // The schema allows only 1 or more here. The setter accepts any BigInteger, including zero and
    // negative values.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger subTeamIndex;

    /**
     * Gets the value of the warningType property.
     *
     * @return
     *     possible object is
     *     {@link AssignmentWarningTypeType }
     *
     */
    public AssignmentWarningTypeType getWarningType() {
        return warningType;
    }

    /**
     * Sets the value of the warningType property.
     *
     * @param value
     *     allowed object is
     *     {@link AssignmentWarningTypeType }
     *
     */
    public void setWarningType(AssignmentWarningTypeType value) {
        this.warningType = value;
    }

    /**
     * Gets the value of the athlete property.
     *
     * @return
     *     possible object is
     *     {@link AthleteType }
     *
     */
    public AthleteType getAthlete() {
        return athlete;
    }

    /**
     * Sets the value of the athlete property.
     *
     * @param value
     *     allowed object is
     *     {@link AthleteType }
     *
     */
    public void setAthlete(AthleteType value) {
        this.athlete = value;
    }

    /**
     * Gets the value of the disciplineGroup property.
     *
     * @return
     *     possible object is
     *     {@link DisciplineGroupType }
     *
     */
    public DisciplineGroupType getDisciplineGroup() {
        return disciplineGroup;
    }

    /**
     * Sets the value of the disciplineGroup property.
     *
     * @param value
     *     allowed object is
     *     {@link DisciplineGroupType }
     *
     */
    public void setDisciplineGroup(DisciplineGroupType value) {
        this.disciplineGroup = value;
    }

    /**
     * Gets the value of the subTeamIndex property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getSubTeamIndex() {
        return subTeamIndex;
    }

    /**
     * Sets the value of the subTeamIndex property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setSubTeamIndex(BigInteger value) {
        this.subTeamIndex = value;
    }

}
