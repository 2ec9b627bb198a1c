package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "progressIncrement",
    "progressStateMessage",
    "overallWorksteps"
})
@XmlRootElement(name = "updateProgressInformation")
public class UpdateProgressInformation {

    // Boxed Doubles make each element optional: null leaves it out of the XML, and an absent
    // element unmarshals as null rather than 0. Callers must check for null before unboxing.
    protected Double progressIncrement;
    // A null message likewise omits the element. All three element names are taken from the field
    // names, so renaming a field changes the XML.
    protected String progressStateMessage;
    protected Double overallWorksteps;

    /**
     * Gets the value of the progressIncrement property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getProgressIncrement() {
        return progressIncrement;
    }

    /**
     * Sets the value of the progressIncrement property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setProgressIncrement(Double value) {
        this.progressIncrement = value;
    }

    /**
     * Gets the value of the progressStateMessage property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProgressStateMessage() {
        return progressStateMessage;
    }

    /**
     * Sets the value of the progressStateMessage property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProgressStateMessage(String value) {
        this.progressStateMessage = value;
    }

    /**
     * Gets the value of the overallWorksteps property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getOverallWorksteps() {
        return overallWorksteps;
    }

    /**
     * Sets the value of the overallWorksteps property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setOverallWorksteps(Double value) {
        this.overallWorksteps = value;
    }

}
