/*
 * Athlete element of an import document, bound by JAXB field access in the business-objects
 * namespace. Name and gender are required, while LADVID and year of birth are optional. All four
 * are exposed through read-only getters.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AthleteType", namespace = "http://www.ladv.de/BusinessObjects", propOrder = {
    "ladvid",
    "name",
    "yearOfBirth",
    "gender"
})
public class AthleteType {

    @XmlElement(name = "LADVID", namespace = "http://www.ladv.de/BusinessObjects")
    protected String ladvid;
    @XmlElement(name = "Name", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected NameType name;
    @XmlElement(name = "YearOfBirth", namespace = "http://www.ladv.de/BusinessObjects")
    protected Integer yearOfBirth;
    @XmlElement(name = "Gender", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected GenderCodeType gender;

    public String getLADVID() {
        return ladvid;
    }

    public NameType getName() {
        return name;
    }

    // Null when YearOfBirth is absent, just as getLADVID returns null without a LADVID element.
    public Integer getYearOfBirth() {
        return yearOfBirth;
    }

    public GenderCodeType getGender() {
        return gender;
    }

}
