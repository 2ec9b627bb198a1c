/*
 * Wraps the athlete of one participant entry in a kila; getAthlete returns null when the athlete
 * element is absent from the input.
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Participant", propOrder = {
    "athlete"
})
public class Participant {

    @XmlElement(name = "athlete", required = true)
    protected Athlete athlete;

    public Athlete getAthlete() {
        return athlete;
    }

}
