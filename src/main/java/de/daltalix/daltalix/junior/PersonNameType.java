/*
 * Holds a person's given name and surname as two string elements, given name first.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonNameType", propOrder = {
    "givenName",
    "surName"
})
public class PersonNameType {

    // Both names are marked required in the schema mapping, but the setters accept null and
    // nothing here validates the values.
    @XmlElement(name = "GivenName", required = true)
    protected String givenName;
    @XmlElement(name = "SurName", required = true)
    protected String surName;

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String value) {
        this.givenName = value;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String value) {
        this.surName = value;
    }

}
