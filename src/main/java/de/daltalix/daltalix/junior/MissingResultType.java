package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MissingResultType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MissingResultType", propOrder = {
    "discipline",
    "heatNo",
    "heatPositions",
    "participantGroup"
})
public class MissingResultType {

    // Element order on the wire is Discipline, HeatNo, HeatPositions, ParticipantGroup, fixed by
    // propOrder. Reordering the field declarations does not change it.
    @XmlElement(name = "Discipline", required = true)
    protected DisciplinType discipline;
    // As a primitive int, HeatNo is always written, and a missing element reads back as 0.
    @XmlElement(name = "HeatNo")
    protected int heatNo;
    // type = Integer.class binds each repeated HeatPositions element to a boxed integer. Nothing
    // here prevents duplicates, and entries stay in XML order.
    @XmlElement(name = "HeatPositions", type = Integer.class)
    protected List<Integer> heatPositions;
    @XmlElement(name = "ParticipantGroup", required = true)
    protected ParticipantGroupType participantGroup;

    /**
     * Gets the value of the discipline property.
     * 
     * @return
     *     possible object is
     *     {@link DisciplinType }
     *     
     */
    public DisciplinType getDiscipline() {
        return discipline;
    }

    /**
     * Sets the value of the discipline property.
     * 
     * @param value
     *     allowed object is
     *     {@link DisciplinType }
     *     
     */
    public void setDiscipline(DisciplinType value) {
        this.discipline = value;
    }

    /**
     * Gets the value of the heatNo property.
     * 
     */
    public int getHeatNo() {
        return heatNo;
    }

    /**
     * Sets the value of the heatNo property.
     * 
     */
    public void setHeatNo(int value) {
        this.heatNo = value;
    }

    /**
     * Gets the value of the heatPositions property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the heatPositions property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getHeatPositions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getHeatPositions() {
        // Returns the live list, created empty when no HeatPositions arrived, so callers can add
        // without a null check.
        if (heatPositions == null) {
            heatPositions = new ArrayList<Integer>();
        }
        return this.heatPositions;
    }

    /**
     * Gets the value of the participantGroup property.
     * 
     * @return
     *     possible object is
     *     {@link ParticipantGroupType }
     *     
     */
    public ParticipantGroupType getParticipantGroup() {
        return participantGroup;
    }

    /**
     * Sets the value of the participantGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link ParticipantGroupType }
     *     
     */
    public void setParticipantGroup(ParticipantGroupType value) {
        this.participantGroup = value;
    }

}
