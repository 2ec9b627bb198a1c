package de.daltalix.daltalix.junior;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlaceOfDisciplineType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlaceOfDisciplineType", propOrder = {
    "id",
    "discipline",
    "place",
    "ageClassName",
    "assignedHeats"
})
public class PlaceOfDisciplineType {

    // Id is a primitive int, so it is always marshalled and reads as 0 when absent. A value of 0
    // cannot mark "no id".
    @XmlElement(name = "Id")
    protected int id;
    // required affects only the schema. A null discipline is dropped on marshal.
    @XmlElement(name = "Discipline", required = true)
    protected DisciplinType discipline;
    // Inside the Place element, this light type's own DisciplinePlaceId follows the elements
    // inherited from DisciplinePlaceInfoDataType.
    @XmlElement(name = "Place", required = true)
    protected DisciplinePlaceLightType place;
    // Not required, so a null String leaves the AgeClassName element out entirely.
    @XmlElement(name = "AgeClassName")
    protected String ageClassName;
    // Each heat number is a separate AssignedHeats element. positiveInteger is not checked, so 0
    // or negative BigIntegers pass through.
    @XmlElement(name = "AssignedHeats")
    @XmlSchemaType(name = "positiveInteger")
    protected List<BigInteger> assignedHeats;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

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
     * Gets the value of the place property.
     * 
     * @return
     *     possible object is
     *     {@link DisciplinePlaceLightType }
     *     
     */
    public DisciplinePlaceLightType getPlace() {
        return place;
    }

    /**
     * Sets the value of the place property.
     * 
     * @param value
     *     allowed object is
     *     {@link DisciplinePlaceLightType }
     *     
     */
    public void setPlace(DisciplinePlaceLightType value) {
        this.place = value;
    }

    /**
     * Gets the value of the ageClassName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAgeClassName() {
        return ageClassName;
    }

    /**
     * Sets the value of the ageClassName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAgeClassName(String value) {
        this.ageClassName = value;
    }

    /**
     * Gets the value of the assignedHeats property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the assignedHeats property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAssignedHeats().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BigInteger }
     * 
     * 
     */
    public List<BigInteger> getAssignedHeats() {
        // Created lazily for documents without AssignedHeats. The returned list is the live field.
        if (assignedHeats == null) {
            assignedHeats = new ArrayList<BigInteger>();
        }
        return this.assignedHeats;
    }

}
