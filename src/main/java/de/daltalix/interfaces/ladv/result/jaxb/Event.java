/*
 * Holds one event element of the result export: its id attribute is what rounds cite, and name,
 * ageclass, team and resulttype follow in that order. Unlike most classes here it also has
 * getters, so values can be read back after being set.
 */
package de.daltalix.interfaces.ladv.result.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An event (discipline or evaluation of an age class); its rounds refer to it by id.
 * resulttype is one of distance, time, points, rank.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Event", propOrder = {
    "name",
    "ageclass",
    "team",
    "resulttype"
})
public class Event {

    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "ageclass")
    protected String ageclass;
    // A primitive boolean, so it is always written, as false when never set; an individual event
    // needs no call.
    @XmlElement(name = "team")
    protected boolean team;
    // Any string is accepted here; the binding does not check it against the result types.
    @XmlElement(name = "resulttype", required = true)
    protected String resulttype;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAgeclass() {
        return ageclass;
    }

    public void setAgeclass(String value) {
        this.ageclass = value;
    }

    public boolean isTeam() {
        return team;
    }

    public void setTeam(boolean value) {
        this.team = value;
    }

    public String getResulttype() {
        return resulttype;
    }

    public void setResulttype(String value) {
        this.resulttype = value;
    }

}
