/*
 * Holds one club element of the result export, written as the id attribute and then name,
 * externalid and parentclub in that order. Its id is the string other elements carry to refer to
 * it.
 */
package de.daltalix.interfaces.ladv.result.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A club or a team (a team is exported as a club; its parentclub is the id of its billing club).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Club", propOrder = {
    "name",
    "externalid",
    "parentclub"
})
public class Club {

    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "externalid")
    protected String externalid;
    // Holds the id of another club element, not a name. Left null, the element is omitted, as for
    // a team without billing club.
    @XmlElement(name = "parentclub")
    protected String parentclub;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setExternalid(String value) {
        this.externalid = value;
    }

    public void setParentclub(String value) {
        this.parentclub = value;
    }

}
