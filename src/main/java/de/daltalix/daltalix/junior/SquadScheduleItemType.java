/*
 * Pairs one squad with its schedule items, written as a Squad element followed by zero or more
 * ScheduleItems elements.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SquadScheduleItemType", propOrder = {
    "squad",
    "scheduleItems"
})
public class SquadScheduleItemType {

    // Required in the mapping but not created on demand, so it stays null until it is set.
    @XmlElement(name = "Squad", required = true)
    protected SquadType squad;
    @XmlElement(name = "ScheduleItems")
    protected List<ScheduleItemType> scheduleItems;

    public SquadType getSquad() {
        return squad;
    }

    public void setSquad(SquadType value) {
        this.squad = value;
    }

    // Lazily creates the live list; callers add items through it, since there is no setter.
    public List<ScheduleItemType> getScheduleItems() {
        if (scheduleItems == null) {
            scheduleItems = new ArrayList<ScheduleItemType>();
        }
        return this.scheduleItems;
    }

}
