/*
 * One team entry of an age class: an optional team, an optional billing club and the athletes
 * taking part. Team and billing club are null when absent. getAthlete creates the athlete list on
 * first call and returns it live.
 */
package de.daltalix.interfaces.ladv.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportTeamType", propOrder = {
    "team",
    "billingClub",
    "athlete"
})
public class ImportTeamType {

    @XmlElement(name = "Team")
    protected TeamType team;
    @XmlElement(name = "BillingClub")
    protected ImportClubType billingClub;
    @XmlElement(name = "Athlete")
    protected List<ImportAthleteType> athlete;

    public TeamType getTeam() {
        return team;
    }

    public ImportClubType getBillingClub() {
        return billingClub;
    }

    public List<ImportAthleteType> getAthlete() {
        if (athlete == null) {
            athlete = new ArrayList<>();
        }
        return athlete;
    }

}
