package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DisciplineScheduleItemType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplineScheduleItemType", propOrder = {
    "disciplinePlace",
    "scheduleItems"
})
public class DisciplineScheduleItemType {

    // Same element names and order as DisciplinePlaceScheduleType, but this is a separate schema
    // type, so a change to one is not carried over to the other. required only shapes the schema,
    // so null is omitted rather than rejected.
    @XmlElement(name = "DisciplinePlace", required = true)
    protected DisciplinePlaceLightType disciplinePlace;
    // Repeated ScheduleItems elements with no wrapper, kept in list order.
    @XmlElement(name = "ScheduleItems")
    protected List<ScheduleItemType> scheduleItems;

    /**
     * Gets the value of the disciplinePlace property.
     * 
     * @return
     *     possible object is
     *     {@link DisciplinePlaceLightType }
     *     
     */
    public DisciplinePlaceLightType getDisciplinePlace() {
        return disciplinePlace;
    }

    /**
     * Sets the value of the disciplinePlace property.
     * 
     * @param value
     *     allowed object is
     *     {@link DisciplinePlaceLightType }
     *     
     */
    public void setDisciplinePlace(DisciplinePlaceLightType value) {
        this.disciplinePlace = value;
    }

    /**
     * Gets the value of the scheduleItems property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the scheduleItems property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getScheduleItems().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScheduleItemType }
     * 
     * 
     */
    public List<ScheduleItemType> getScheduleItems() {
        // Created on first access when no items arrived. The returned list is the live field, not
        // a copy.
        if (scheduleItems == null) {
            scheduleItems = new ArrayList<ScheduleItemType>();
        }
        return this.scheduleItems;
    }

}
