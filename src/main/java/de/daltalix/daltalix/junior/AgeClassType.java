/*
 * Extends the inherited age class data with a numeric identifier, which JAXB writes as the
 * AgeClassID element after the parent's elements.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgeClassType", propOrder = {
    "ageClassID"
})
public class AgeClassType
    extends AgeClassInfoType
{

    // This is a primitive, so it reads as 0 when the element is absent.
    @XmlElement(name = "AgeClassID")
    protected int ageClassID;

    public int getAgeClassID() {
        return ageClassID;
    }

    public void setAgeClassID(int value) {
        this.ageClassID = value;
    }

}
