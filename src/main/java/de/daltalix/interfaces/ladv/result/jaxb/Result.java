package de.daltalix.interfaces.ladv.result.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of one athlete, or of one starter of a team (club = team id, subteam = starter index, member = athlete
 * ids of its line-up). value is the best valid attempt in the unit of the event's resulttype (seconds, metres,
 * points, or the rank), info a status such as DISQ or AUFG; attempt lists every attempt when there are several.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Result", propOrder = {
    "athlete",
    "club",
    "subteam",
    "member",
    "rank",
    "value",
    "info",
    "attempt"
})
public class Result {

    // Set for a single athlete's result; a team starter uses club, subteam and member instead.
    @XmlElement(name = "athlete")
    protected String athlete;
    @XmlElement(name = "club")
    protected String club;
    // Tells starters of one team apart, e.g. 1 and 2 when a team fields two line-ups in one round.
    @XmlElement(name = "subteam")
    protected Integer subteam;
    @XmlElement(name = "member")
    protected List<String> member;
    // Null leaves the element out.
    @XmlElement(name = "rank")
    protected Integer rank;
    // Already formatted text in the unit of the event's resulttype, not a number.
    @XmlElement(name = "value")
    protected String value;
    @XmlElement(name = "info")
    protected String info;
    @XmlElement(name = "attempt")
    protected List<String> attempt;

    public void setAthlete(String value) {
        this.athlete = value;
    }

    public void setClub(String value) {
        this.club = value;
    }

    public void setSubteam(Integer value) {
        this.subteam = value;
    }

    // Live list, created on first access; one member element is written per athlete id added.
    public List<String> getMember() {
        if (member == null) {
            member = new ArrayList<>();
        }
        return member;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer value) {
        this.rank = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setInfo(String value) {
        this.info = value;
    }

    // Live list, created on first access; attempts are written in the order they were added.
    public List<String> getAttempt() {
        if (attempt == null) {
            attempt = new ArrayList<>();
        }
        return attempt;
    }

}
