/*
 * JAXB bean for a short club record: a numeric id, a required name and an optional comment,
 * written in that order. AthleteType embeds it, and modifyAthlete can return one through its club
 * holder.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClubShortType", propOrder = {
    "clubId",
    "name",
    "comment"
})
public class ClubShortType {

    // This is a primitive, so it is 0 when the element is absent.
    @XmlElement(name = "ClubId")
    protected int clubId;
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Optional; it stays null when the element is absent.
    @XmlElement(name = "Comment")
    protected String comment;

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int value) {
        this.clubId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

}
