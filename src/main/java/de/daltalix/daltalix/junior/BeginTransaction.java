package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "readonly",
    "progressReference"
})
@XmlRootElement(name = "beginTransaction")
public class BeginTransaction {

    // When not set, this is false and is still written.
    protected boolean readonly;
    // May be null, and then no element is written.
    protected ProgressReferenceType progressReference;

    /**
     * Gets the value of the readonly property.
     *
     */
    public boolean isReadonly() {
        return readonly;
    }

    /**
     * Sets the value of the readonly property.
     *
     */
    public void setReadonly(boolean value) {
        this.readonly = value;
    }

    /**
     * Gets the value of the progressReference property.
     *
     * @return
     *     possible object is
     *     {@link ProgressReferenceType }
     *
     */
    public ProgressReferenceType getProgressReference() {
        return progressReference;
    }

    /**
     * Sets the value of the progressReference property.
     *
     * @param value
     *     allowed object is
     *     {@link ProgressReferenceType }
     *
     */
    public void setProgressReference(ProgressReferenceType value) {
        this.progressReference = value;
    }

}
