/*
 * Binds a schedule item's start time and optional planned end as xsd:dateTime values. @XmlSeeAlso
 * registers ScheduleItemInfoType so the subclass chain can be bound.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleItemInfoDataType", propOrder = {
    "time",
    "plannedEnd"
})
@XmlSeeAlso({
    ScheduleItemInfoType.class
})
public class ScheduleItemInfoDataType {

    // Required in the mapping. XMLGregorianCalendar keeps the time zone offset as it was written
    // in the XML, when one is present.
    @XmlElement(name = "Time", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar time;
    // Optional, and null when no PlannedEnd element is present; nothing here checks that it falls
    // after Time.
    @XmlElement(name = "PlannedEnd")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar plannedEnd;

    public XMLGregorianCalendar getTime() {
        return time;
    }

    public void setTime(XMLGregorianCalendar value) {
        this.time = value;
    }

    public XMLGregorianCalendar getPlannedEnd() {
        return plannedEnd;
    }

    public void setPlannedEnd(XMLGregorianCalendar value) {
        this.plannedEnd = value;
    }

}
