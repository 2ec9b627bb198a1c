/*
 * JAXB bean for an athlete: an id, a required name, and an optional gender, year of birth,
 * barcode, bib list, team and club, serialized in that order. addAthlete and modifyAthlete in
 * DataAquisitionPortType both take it and return it.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AthleteType", propOrder = {
    "athleteID",
    "name",
    "gender",
    "yearOfBirth",
    "barcode",
    "bib",
    "team",
    "club"
})
public class AthleteType {

    // This is the only primitive field, so it defaults to 0. Every other field is an object and
    // stays null when its element is missing.
    @XmlElement(name = "AthleteID")
    protected int athleteID;
    // The schema requires this element; all the others are optional.
    @XmlElement(name = "Name", required = true)
    protected PersonNameType name;
    @XmlElement(name = "Gender")
    protected GenderType gender;
    @XmlElement(name = "YearOfBirth")
    protected Integer yearOfBirth;
    @XmlElement(name = "Barcode")
    protected Integer barcode;
    // The element repeats, so one athlete can carry several bibs.
    @XmlElement(name = "Bib")
    protected List<Integer> bib;
    // Nested beans are marshalled as child elements with their own propOrder.
    @XmlElement(name = "Team")
    protected TeamType team;
    @XmlElement(name = "Club")
    protected ClubShortType club;

    public int getAthleteID() {
        return athleteID;
    }

    public void setAthleteID(int value) {
        this.athleteID = value;
    }

    public PersonNameType getName() {
        return name;
    }

    public void setName(PersonNameType value) {
        this.name = value;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType value) {
        this.gender = value;
    }

    public Integer getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(Integer value) {
        this.yearOfBirth = value;
    }

    public Integer getBarcode() {
        return barcode;
    }

    public void setBarcode(Integer value) {
        this.barcode = value;
    }

    // Creates the list on the first call and returns the live instance. Since there is no setter,
    // bibs are added or removed through it.
    public List<Integer> getBib() {
        if (bib == null) {
            bib = new ArrayList<>();
        }
        return this.bib;
    }

    public TeamType getTeam() {
        return team;
    }

    public void setTeam(TeamType value) {
        this.team = value;
    }

    public ClubShortType getClub() {
        return club;
    }

    public void setClub(ClubShortType value) {
        this.club = value;
    }

}
