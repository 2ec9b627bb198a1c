/*
 * Carries a club read from a registration document, with an optional id and a required name.
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Club", propOrder = {
    "id",
    "name"
})
public class Club {

    // No required flag, so a club without id element reads back with a null id.
    @XmlElement(name = "id")
    protected String id;
    @XmlElement(name = "name", required = true)
    protected String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
