package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "bestHeatFirst",
    "scheduleItemIds",
    "selectAllSquadsOfDiscipline"
})
@XmlRootElement(name = "autoDistributeDisciplineList")
public class AutoDistributeDisciplineList {

    // This root element is the request wrapper named by
    // DisciplinSetupPortType.autoDistributeDisciplineList. Its fields map one-to-one onto that
    // method's parameters.
    protected boolean bestHeatFirst;
    @XmlElement(type = Integer.class)
    protected List<Integer> scheduleItemIds;
    protected boolean selectAllSquadsOfDiscipline;

    /**
     * Gets the value of the bestHeatFirst property.
     *
     */
    public boolean isBestHeatFirst() {
        return bestHeatFirst;
    }

    /**
     * Sets the value of the bestHeatFirst property.
     *
     */
    public void setBestHeatFirst(boolean value) {
        this.bestHeatFirst = value;
    }

    /**
     * Gets the value of the scheduleItemIds property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the scheduleItemIds property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getScheduleItemIds().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Integer }
     *
     *
     */
    public List<Integer> getScheduleItemIds() {
        // The list is null after unmarshalling when no ids were sent. Creating it here means
        // callers never get null. An empty list and an absent list both write no elements.
        if (scheduleItemIds == null) {
            scheduleItemIds = new ArrayList<Integer>();
        }
        return this.scheduleItemIds;
    }

    /**
     * Gets the value of the selectAllSquadsOfDiscipline property.
     *
     */
    public boolean isSelectAllSquadsOfDiscipline() {
        return selectAllSquadsOfDiscipline;
    }

    /**
     * Sets the value of the selectAllSquadsOfDiscipline property.
     *
     */
    public void setSelectAllSquadsOfDiscipline(boolean value) {
        this.selectAllSquadsOfDiscipline = value;
    }

}
