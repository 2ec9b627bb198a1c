package de.daltalix.daltalix.junior;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "disciplineId",
    "oldHeatNo",
    "newHeatNo"
})
@XmlRootElement(name = "shiftHeat")
public class ShiftHeat {

    // As a primitive int, disciplineId defaults to 0 when its element is absent.
    protected int disciplineId;
    // Both heat numbers are required in the schema, but nothing here checks them. Null is omitted
    // on marshal, and zero or negative values are not rejected despite positiveInteger.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger oldHeatNo;
    // Nothing here compares newHeatNo with oldHeatNo. Equal values are passed on as given.
    @XmlElement(required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger newHeatNo;

    /**
     * Gets the value of the disciplineId property.
     * 
     */
    public int getDisciplineId() {
        return disciplineId;
    }

    /**
     * Sets the value of the disciplineId property.
     * 
     */
    public void setDisciplineId(int value) {
        this.disciplineId = value;
    }

    /**
     * Gets the value of the oldHeatNo property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOldHeatNo() {
        return oldHeatNo;
    }

    /**
     * Sets the value of the oldHeatNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOldHeatNo(BigInteger value) {
        this.oldHeatNo = value;
    }

    /**
     * Gets the value of the newHeatNo property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getNewHeatNo() {
        return newHeatNo;
    }

    /**
     * Sets the value of the newHeatNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setNewHeatNo(BigInteger value) {
        this.newHeatNo = value;
    }

}
