/*
 * Forms the root meetingresult element of the result export: meeting data first, then the
 * generator and four wrapper elements for clubs, athletes, events and rounds, in propOrder
 * sequence. Each wrapper is a nested static class whose single list is created on first access. So
 * a caller sets a wrapper on the root, then adds items through its list getter. Rounds and
 * athletes cite clubs and events by id strings, so those ids must match within one document.
 */
package de.daltalix.interfaces.ladv.result.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The empty type name makes the type anonymous, declared inside the root element rather than as a
 * named type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "begindate",
    "city",
    "scope",
    "generator",
    "clubs",
    "athletes",
    "events",
    "rounds"
})
@XmlRootElement(name = "meetingresult")
public class Meetingresult {

    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "begindate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar begindate;
    @XmlElement(name = "city")
    protected String city;
    @XmlElement(name = "scope")
    protected String scope;
    @XmlElement(name = "generator")
    protected Generator generator;
    // The four wrapper fields stay null until their setters run, and a null wrapper leaves its
    // whole element and list out of the output.
    @XmlElement(name = "clubs")
    protected Meetingresult.Clubs clubs;
    @XmlElement(name = "athletes")
    protected Meetingresult.Athletes athletes;
    @XmlElement(name = "events")
    protected Meetingresult.Events events;
    @XmlElement(name = "rounds")
    protected Meetingresult.Rounds rounds;

    public void setName(String value) {
        this.name = value;
    }

    public void setBegindate(XMLGregorianCalendar value) {
        this.begindate = value;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public void setScope(String value) {
        this.scope = value;
    }

    public void setGenerator(Generator value) {
        this.generator = value;
    }

    // Returns null until setClubs has been called, so getClubs().getClub() needs a wrapper set
    // first or throws NullPointerException.
    public Meetingresult.Clubs getClubs() {
        return clubs;
    }

    public void setClubs(Meetingresult.Clubs value) {
        this.clubs = value;
    }

    public Meetingresult.Athletes getAthletes() {
        return athletes;
    }

    public void setAthletes(Meetingresult.Athletes value) {
        this.athletes = value;
    }

    public Meetingresult.Events getEvents() {
        return events;
    }

    public void setEvents(Meetingresult.Events value) {
        this.events = value;
    }

    public Meetingresult.Rounds getRounds() {
        return rounds;
    }

    public void setRounds(Meetingresult.Rounds value) {
        this.rounds = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "club"
    })
    public static class Clubs {

        @XmlElement(name = "club")
        protected List<Club> club;

        // Creates the list lazily and returns the stored list itself, so items added to it are
        // marshalled; an empty list still writes an empty clubs element.
        public List<Club> getClub() {
            if (club == null) {
                club = new ArrayList<>();
            }
            return club;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "athlete"
    })
    public static class Athletes {

        @XmlElement(name = "athlete")
        protected List<Athlete> athlete;

        // Same lazy creation as the club list: the returned list is the stored field.
        public List<Athlete> getAthlete() {
            if (athlete == null) {
                athlete = new ArrayList<>();
            }
            return athlete;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "event"
    })
    public static class Events {

        @XmlElement(name = "event")
        protected List<Event> event;

        public List<Event> getEvent() {
            if (event == null) {
                event = new ArrayList<>();
            }
            return event;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "round"
    })
    public static class Rounds {

        @XmlElement(name = "round")
        protected List<Round> round;

        public List<Round> getRound() {
            if (round == null) {
                round = new ArrayList<>();
            }
            return round;
        }

    }

}
