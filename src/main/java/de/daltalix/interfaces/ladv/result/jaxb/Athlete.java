/*
 * Holds one athlete element of the result export, with its id attribute first and then the
 * elements in propOrder sequence. Fields are bound directly (FIELD access), so JAXB reads them
 * without the setters. A field left null is omitted from the output.
 */
package de.daltalix.interfaces.ladv.result.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An athlete; club and team are ids of club elements (the athlete's own club, its team).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Athlete", propOrder = {
    "firstname",
    "lastname",
    "yearofbirth",
    "sex",
    "club",
    "team",
    "externalid"
})
public class Athlete {

    // Serialised as an attribute, not an element, so it does not appear in propOrder.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlElement(name = "firstname")
    protected String firstname;
    @XmlElement(name = "lastname", required = true)
    protected String lastname;
    // Boxed, so an unknown year left null drops the element instead of writing 0.
    @XmlElement(name = "yearofbirth")
    protected Integer yearofbirth;
    @XmlElement(name = "sex")
    protected String sex;
    @XmlElement(name = "club")
    protected String club;
    @XmlElement(name = "team")
    protected String team;
    @XmlElement(name = "externalid")
    protected String externalid;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setFirstname(String value) {
        this.firstname = value;
    }

    public void setLastname(String value) {
        this.lastname = value;
    }

    public void setYearofbirth(Integer value) {
        this.yearofbirth = value;
    }

    public void setSex(String value) {
        this.sex = value;
    }

    public void setClub(String value) {
        this.club = value;
    }

    public void setTeam(String value) {
        this.team = value;
    }

    public void setExternalid(String value) {
        this.externalid = value;
    }

}
