/*
 * Given name and surname of an athlete. Both are required elements in the business-objects
 * namespace and are bound by JAXB field access.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NameType", namespace = "http://www.ladv.de/BusinessObjects", propOrder = {
    "givenName",
    "surName"
})
public class NameType {

    @XmlElement(name = "GivenName", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected String givenName;
    @XmlElement(name = "SurName", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected String surName;

    public String getGivenName() {
        return givenName;
    }

    public String getSurName() {
        return surName;
    }

}
