package de.daltalix.daltalix.junior;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DisciplinePlaceInfoDataType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplinePlaceInfoDataType", propOrder = {
    "name",
    "comment",
    "typeId",
    "indexInType",
    "maxGroupSize",
    "availableLanes"
})
@XmlSeeAlso({
    // Listing the subclasses here registers them with any JAXBContext built from this class. An
    // element carrying xsi:type of a subclass then unmarshals to that subclass instead of this
    // base.
    DisciplinePlaceLightType.class,
    DisciplinePlaceInfoType.class
})
public class DisciplinePlaceInfoDataType {

    // With FIELD access JAXB reads and writes these fields directly and bypasses the accessors.
    // Each field must keep its name in propOrder above, or building the context fails.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Comment", required = true)
    protected String comment;
    // No @XmlElement here, so the element name is the field name "typeId", unlike the capitalized
    // names above. Renaming the field renames the XML element.
    protected String typeId;
    // positiveInteger is only a schema hint. Neither JAXB nor the setter rejects zero or negative
    // values.
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger indexInType;
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger maxGroupSize;
    // Each lane is written as its own repeated "availableLanes" element. An empty list produces
    // none.
    @XmlSchemaType(name = "positiveInteger")
    protected List<BigInteger> availableLanes;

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
     * Gets the value of the comment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the typeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTypeId() {
        return typeId;
    }

    /**
     * Sets the value of the typeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTypeId(String value) {
        this.typeId = value;
    }

    /**
     * Gets the value of the indexInType property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getIndexInType() {
        return indexInType;
    }

    /**
     * Sets the value of the indexInType property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setIndexInType(BigInteger value) {
        this.indexInType = value;
    }

    /**
     * Gets the value of the maxGroupSize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaxGroupSize() {
        return maxGroupSize;
    }

    /**
     * Sets the value of the maxGroupSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaxGroupSize(BigInteger value) {
        this.maxGroupSize = value;
    }

    /**
     * Gets the value of the availableLanes property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the availableLanes property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAvailableLanes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BigInteger }
     * 
     * 
     */
    public List<BigInteger> getAvailableLanes() {
        // The field stays null when the XML holds no lanes, because unmarshalling fills it only
        // when elements are present. Creating the list here lets callers add to it without a null
        // check.
        if (availableLanes == null) {
            availableLanes = new ArrayList<BigInteger>();
        }
        return this.availableLanes;
    }

}
