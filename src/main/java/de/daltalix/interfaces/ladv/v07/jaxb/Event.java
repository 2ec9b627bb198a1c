/*
 * Carries the event of a registration document; only its age code is bound, so any other child
 * element is ignored when unmarshalling.
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Event", propOrder = {
    "agecode"
})
public class Event {

    @XmlElement(name = "agecode", required = true)
    protected AgeCode agecode;

    public AgeCode getAgecode() {
        return agecode;
    }

}
