/*
 * JAXB data describing one team: its identity, its links to an age class, a billing club and a
 * squad, and its count of athletes. Fields are bound directly, so the getters and setters take no
 * part in the XML mapping. Primitive int fields always appear in the XML and default to 0. Boxed
 * and object fields are left out when null.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TeamType", propOrder = {
    "teamID",
    "name",
    "ageClass",
    "billingClub",
    "squadID",
    "squadInfo",
    "noOfAthletes",
    "externalCompetitionSystemId",
    "barcode"
})
public class TeamType {

    @XmlElement(name = "TeamID")
    protected int teamID;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "AgeClass")
    protected AgeClassType ageClass;
    @XmlElement(name = "BillingClub")
    protected ClubShortType billingClub;
    // Boxed, so null leaves SquadID out of the XML. The primitive squadID of SquadType, by
    // contrast, is always written.
    @XmlElement(name = "SquadID")
    protected Integer squadID;
    // Declared as the base class SquadInfoDataType, so a SquadType instance can also be assigned
    // here.
    @XmlElement(name = "SquadInfo")
    protected SquadInfoDataType squadInfo;
    // A primitive int, so it is 0 when unset and is written as 0 rather than omitted.
    @XmlElement(name = "NoOfAthletes")
    protected int noOfAthletes;
    @XmlElement(name = "ExternalCompetitionSystemId")
    protected String externalCompetitionSystemId;
    // Boxed Integer, so null means no Barcode element, while a barcode of 0 is still written.
    @XmlElement(name = "Barcode")
    protected Integer barcode;

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int value) {
        this.teamID = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public AgeClassType getAgeClass() {
        return ageClass;
    }

    public void setAgeClass(AgeClassType value) {
        this.ageClass = value;
    }

    public ClubShortType getBillingClub() {
        return billingClub;
    }

    public void setBillingClub(ClubShortType value) {
        this.billingClub = value;
    }

    public Integer getSquadID() {
        return squadID;
    }

    public void setSquadID(Integer value) {
        this.squadID = value;
    }

    public SquadInfoDataType getSquadInfo() {
        return squadInfo;
    }

    public void setSquadInfo(SquadInfoDataType value) {
        this.squadInfo = value;
    }

    public int getNoOfAthletes() {
        return noOfAthletes;
    }

    public void setNoOfAthletes(int value) {
        this.noOfAthletes = value;
    }

    public String getExternalCompetitionSystemId() {
        return externalCompetitionSystemId;
    }

    public void setExternalCompetitionSystemId(String value) {
        this.externalCompetitionSystemId = value;
    }

    public Integer getBarcode() {
        return barcode;
    }

    public void setBarcode(Integer value) {
        this.barcode = value;
    }

}
