/*
 * Carries one athlete read from a registration document; it is read-only, filled by unmarshalling,
 * with getters and no setters.
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Athlete", propOrder = {
    "number",
    "forename",
    "lastname",
    "yearofbirth",
    "sex",
    "club"
})
public class Athlete {

    // Boxed, so a missing number element reads as null rather than 0; callers must check before
    // unboxing.
    @XmlElement(name = "number")
    protected Integer number;
    @XmlElement(name = "forename", required = true)
    protected String forename;
    @XmlElement(name = "lastname", required = true)
    protected String lastname;
    @XmlElement(name = "yearofbirth")
    protected Integer yearofbirth;
    // Declared required, yet the unmarshaller does not enforce it without a schema, so getSex can
    // return null.
    @XmlElement(name = "sex", required = true)
    protected Sex sex;
    // The athlete's club as a nested element with its own id and name.
    @XmlElement(name = "club")
    protected Club club;

    public Integer getNumber() {
        return number;
    }

    public String getForename() {
        return forename;
    }

    public String getLastname() {
        return lastname;
    }

    public Integer getYearofbirth() {
        return yearofbirth;
    }

    public Sex getSex() {
        return sex;
    }

    public Club getClub() {
        return club;
    }

}
