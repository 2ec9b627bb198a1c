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
    "progressFraction"
})
@XmlRootElement(name = "updateProgressInformationResponse")
public class UpdateProgressInformationResponse {

    // Boxed Double: a response without this element yields null, and unboxing it directly throws
    // NullPointerException.
    protected Double progressFraction;

    /**
     * Gets the value of the progressFraction property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getProgressFraction() {
        return progressFraction;
    }

    /**
     * Sets the value of the progressFraction property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setProgressFraction(Double value) {
        this.progressFraction = value;
    }

}
