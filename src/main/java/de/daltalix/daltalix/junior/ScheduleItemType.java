/*
 * Adds a numeric schedule item ID to the inherited time fields, with the ID element written after
 * the inherited elements.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleItemType", propOrder = {
    "scheduleItemId"
})
public class ScheduleItemType
    extends ScheduleItemInfoType
{

    // Primitive int, so a missing ScheduleItemId reads as 0.
    @XmlElement(name = "ScheduleItemId")
    protected int scheduleItemId;

    public int getScheduleItemId() {
        return scheduleItemId;
    }

    public void setScheduleItemId(int value) {
        this.scheduleItemId = value;
    }

}
