/*
 * Groups the versioned participant entries that belong to one heat number, with the heat number
 * written first.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HeatParticipantsType", propOrder = {
    "heatNo",
    "versionedParticipants"
})
public class HeatParticipantsType {

    // Primitive int, so an absent HeatNo reads as 0.
    @XmlElement(name = "HeatNo")
    protected int heatNo;
    @XmlElement(name = "VersionedParticipants")
    protected List<VersionedParticipantsType> versionedParticipants;

    public int getHeatNo() {
        return heatNo;
    }

    public void setHeatNo(int value) {
        this.heatNo = value;
    }

    // Creates the list on first access and returns the live instance; with no setter, callers
    // populate it through this getter, and it never returns null.
    public List<VersionedParticipantsType> getVersionedParticipants() {
        if (versionedParticipants == null) {
            versionedParticipants = new ArrayList<>();
        }
        return this.versionedParticipants;
    }

}
