/*
 * Holds one round element of the result export: the id attribute, then event id, name, date,
 * finalresult flag and the list of results, written in that order.
 */
package de.daltalix.interfaces.ladv.result.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A round of an event (the results of one discipline or result aggregator); event is the id of its event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Round", propOrder = {
    "event",
    "name",
    "date",
    "finalresult",
    "result"
})
public class Round {

    @XmlAttribute(name = "id", required = true)
    protected String id;
    // Must equal the id of an event element in the same document.
    @XmlElement(name = "event", required = true)
    protected String event;
    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "date")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;
    // Primitive, so always written, as false when setFinalresult is never called.
    @XmlElement(name = "finalresult")
    protected boolean finalresult;
    @XmlElement(name = "result")
    protected List<Result> result;

    public void setId(String value) {
        this.id = value;
    }

    public void setEvent(String value) {
        this.event = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public void setFinalresult(boolean value) {
        this.finalresult = value;
    }

    // Lazy like the other list getters: results are added to the returned list, which is the
    // stored field. A round whose getter is never called keeps it null and writes no result
    // element.
    public List<Result> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

}
