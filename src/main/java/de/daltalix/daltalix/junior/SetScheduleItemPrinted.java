package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scheduleItemId",
    "printed"
})
@XmlRootElement(name = "setScheduleItemPrinted")
public class SetScheduleItemPrinted {

    // Both values are primitives, so they are always sent. A missing scheduleItemId reads as 0 and
    // a missing printed as false, with no way to tell absence from those values. Element names are
    // the field names.
    protected int scheduleItemId;
    protected boolean printed;

    /**
     * Gets the value of the scheduleItemId property.
     *
     */
    public int getScheduleItemId() {
        return scheduleItemId;
    }

    /**
     * Sets the value of the scheduleItemId property.
     *
     */
    public void setScheduleItemId(int value) {
        this.scheduleItemId = value;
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
