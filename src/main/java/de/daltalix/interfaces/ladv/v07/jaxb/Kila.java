/*
 * Carries one kila of a registration document: optional id, name, its event with the age code, an
 * optional club and the participants, read through getters only.
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Kila", propOrder = {
    "id",
    "name",
    "event",
    "club",
    "participant"
})
public class Kila {

    @XmlElement(name = "id")
    protected String id;
    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "event", required = true)
    protected Event event;
    @XmlElement(name = "club")
    protected Club club;
    @XmlElement(name = "participant")
    protected List<Participant> participant;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Event getEvent() {
        return event;
    }

    public Club getClub() {
        return club;
    }

    // Creates the list on first call, so a kila with no participant elements yields an empty list,
    // never null. The returned list is the stored field.
    public List<Participant> getParticipant() {
        if (participant == null) {
            participant = new ArrayList<>();
        }
        return participant;
    }

}
