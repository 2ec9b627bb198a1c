package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AgeClassInfoType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgeClassInfoType", propOrder = {
    "name",
    "billingPricePerTeam",
    "minTeamMembers",
    "maxTeamMembers",
    "minMembersPerGender",
    "maleMembersLessThan",
    "femaleMembersLessThan",
    "externalCompetitionSystemId",
    "maxDisciplinesPerParticipant",
    "allParticipantsAreRegisteredAutomatically",
    "readOnlySchedule"
})
@XmlSeeAlso({
    // Listing the subclass here lets a JAXB context built only from this class also read and write
    // AgeClassType elements.
    AgeClassType.class
})
public class AgeClassInfoType {

    // Field access applies, so JAXB reads and writes the fields directly, not through the getters
    // and setters. Any new field must also be added to propOrder, or building the JAXB context
    // fails. The schema marks Name as required, but nothing here rejects a null name.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Float and Integer fields below may be null. A null field writes no element, and a missing
    // element reads back as null, so null means "not given", not zero.
    @XmlElement(name = "BillingPricePerTeam")
    protected Float billingPricePerTeam;
    @XmlElement(name = "MinTeamMembers")
    protected Integer minTeamMembers;
    @XmlElement(name = "MaxTeamMembers")
    protected Integer maxTeamMembers;
    @XmlElement(name = "MinMembersPerGender")
    protected Integer minMembersPerGender;
    // The "LessThan" limits are stored as given. This class does not compare them with the team
    // size fields or with each other.
    @XmlElement(name = "MaleMembersLessThan")
    protected Integer maleMembersLessThan;
    @XmlElement(name = "FemaleMembersLessThan")
    protected Integer femaleMembersLessThan;
    @XmlElement(name = "ExternalCompetitionSystemId")
    protected String externalCompetitionSystemId;
    @XmlElement(name = "MaxDisciplinesPerParticipant")
    protected Integer maxDisciplinesPerParticipant;
    // Primitive booleans are always written, even when never set. A missing element reads back as
    // false, so false and "not given" look the same.
    @XmlElement(name = "AllParticipantsAreRegisteredAutomatically")
    protected boolean allParticipantsAreRegisteredAutomatically;
    // With no @XmlElement, the element name is the field name exactly as written,
    // readOnlySchedule. This differs from the capitalised names above, so renaming the field
    // changes the XML.
    protected boolean readOnlySchedule;

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the billingPricePerTeam property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getBillingPricePerTeam() {
        return billingPricePerTeam;
    }

    /**
     * Sets the value of the billingPricePerTeam property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setBillingPricePerTeam(Float value) {
        this.billingPricePerTeam = value;
    }

    /**
     * Gets the value of the minTeamMembers property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getMinTeamMembers() {
        return minTeamMembers;
    }

    /**
     * Sets the value of the minTeamMembers property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setMinTeamMembers(Integer value) {
        this.minTeamMembers = value;
    }

    /**
     * Gets the value of the maxTeamMembers property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getMaxTeamMembers() {
        return maxTeamMembers;
    }

    /**
     * Sets the value of the maxTeamMembers property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setMaxTeamMembers(Integer value) {
        this.maxTeamMembers = value;
    }

    /**
     * Gets the value of the minMembersPerGender property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getMinMembersPerGender() {
        return minMembersPerGender;
    }

    /**
     * Sets the value of the minMembersPerGender property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setMinMembersPerGender(Integer value) {
        this.minMembersPerGender = value;
    }

    /**
     * Gets the value of the maleMembersLessThan property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getMaleMembersLessThan() {
        return maleMembersLessThan;
    }

    /**
     * Sets the value of the maleMembersLessThan property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setMaleMembersLessThan(Integer value) {
        this.maleMembersLessThan = value;
    }

    /**
     * Gets the value of the femaleMembersLessThan property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getFemaleMembersLessThan() {
        return femaleMembersLessThan;
    }

    /**
     * Sets the value of the femaleMembersLessThan property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setFemaleMembersLessThan(Integer value) {
        this.femaleMembersLessThan = value;
    }

    /**
     * Gets the value of the externalCompetitionSystemId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExternalCompetitionSystemId() {
        return externalCompetitionSystemId;
    }

    /**
     * Sets the value of the externalCompetitionSystemId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExternalCompetitionSystemId(String value) {
        this.externalCompetitionSystemId = value;
    }

    /**
     * Gets the value of the maxDisciplinesPerParticipant property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getMaxDisciplinesPerParticipant() {
        return maxDisciplinesPerParticipant;
    }

    /**
     * Sets the value of the maxDisciplinesPerParticipant property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setMaxDisciplinesPerParticipant(Integer value) {
        this.maxDisciplinesPerParticipant = value;
    }

    /**
     * Gets the value of the allParticipantsAreRegisteredAutomatically property.
     *
     */
    public boolean isAllParticipantsAreRegisteredAutomatically() {
        return allParticipantsAreRegisteredAutomatically;
    }

    /**
     * Sets the value of the allParticipantsAreRegisteredAutomatically property.
     *
     */
    public void setAllParticipantsAreRegisteredAutomatically(boolean value) {
        this.allParticipantsAreRegisteredAutomatically = value;
    }

    /**
     * Gets the value of the readOnlySchedule property.
     *
     */
    public boolean isReadOnlySchedule() {
        return readOnlySchedule;
    }

    /**
     * Sets the value of the readOnlySchedule property.
     *
     */
    public void setReadOnlySchedule(boolean value) {
        this.readOnlySchedule = value;
    }

}
