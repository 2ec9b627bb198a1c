package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScheduleItemInfoType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleItemInfoType", propOrder = {
    "squad",
    "disciplinePlace",
    "printed"
})
@XmlSeeAlso({
    // Registers ScheduleItemType with the context, so elements carrying its xsi:type unmarshal as
    // that subclass.
    ScheduleItemType.class
})
public class ScheduleItemInfoType
    extends ScheduleItemInfoDataType
{

    // These elements come after all elements of ScheduleItemInfoDataType. propOrder here orders
    // only this class's own fields.
    @XmlElement(name = "Squad")
    protected SquadType squad;
    // Despite the singular name, this is a list: each entry is a repeated DisciplinePlace element.
    @XmlElement(name = "DisciplinePlace")
    protected List<PlaceOfDisciplineType> disciplinePlace;
    // As a primitive boolean, Printed is always written, and a missing element reads as false.
    @XmlElement(name = "Printed")
    protected boolean printed;

    /**
     * Gets the value of the squad property.
     * 
     * @return
     *     possible object is
     *     {@link SquadType }
     *     
     */
    public SquadType getSquad() {
        return squad;
    }

    /**
     * Sets the value of the squad property.
     * 
     * @param value
     *     allowed object is
     *     {@link SquadType }
     *     
     */
    public void setSquad(SquadType value) {
        this.squad = value;
    }

    /**
     * Gets the value of the disciplinePlace property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the disciplinePlace property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDisciplinePlace().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PlaceOfDisciplineType }
     * 
     * 
     */
    public List<PlaceOfDisciplineType> getDisciplinePlace() {
        // Null when no DisciplinePlace elements arrived, so the list is created here. Callers get
        // the live field.
        if (disciplinePlace == null) {
            disciplinePlace = new ArrayList<PlaceOfDisciplineType>();
        }
        return this.disciplinePlace;
    }

    /**
     * Gets the value of the printed property.
     * 
     */
    public boolean isPrinted() {
        return printed;
    }

    /**
     * Sets the value of the printed property.
     * 
     */
    public void setPrinted(boolean value) {
        this.printed = value;
    }

}
