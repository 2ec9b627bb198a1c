/*
 * Binds one discipline record to XML through field access. The five fields below are written as
 * elements in propOrder order, after whatever the parent type contributes. The getters and setters
 * are plain accessors that JAXB itself does not go through.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplinType", propOrder = {
    "disciplinID",
    "fullName",
    "barcode",
    "participantsLocked",
    "changedSinceAutoDistribution"
})
public class DisciplinType
    extends DisciplinInfoType
{

    // Primitive int, so an absent DisciplinID element leaves 0 rather than null, and a missing ID
    // cannot be told apart from ID 0.
    @XmlElement(name = "DisciplinID")
    protected int disciplinID;
    @XmlElement(name = "FullName")
    protected String fullName;
    @XmlElement(name = "Barcode")
    protected String barcode;
    // Both flags are primitive booleans and read as false when their elements are absent from the
    // input.
    @XmlElement(name = "ParticipantsLocked")
    protected boolean participantsLocked;
    @XmlElement(name = "ChangedSinceAutoDistribution")
    protected boolean changedSinceAutoDistribution;

    public int getDisciplinID() {
        return disciplinID;
    }

    public void setDisciplinID(int value) {
        this.disciplinID = value;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String value) {
        this.barcode = value;
    }

    public boolean isParticipantsLocked() {
        return participantsLocked;
    }

    public void setParticipantsLocked(boolean value) {
        this.participantsLocked = value;
    }

    public boolean isChangedSinceAutoDistribution() {
        return changedSinceAutoDistribution;
    }

    public void setChangedSinceAutoDistribution(boolean value) {
        this.changedSinceAutoDistribution = value;
    }

}
