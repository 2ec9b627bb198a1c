/*
 * Carries a numeric exception ID and its message text as one XML record, in that element order.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExceptionMessageType", propOrder = {
    "exceptionID",
    "exceptionMessage"
})
public class ExceptionMessageType {

    // Primitive int: a missing ExceptionID element leaves 0.
    @XmlElement(name = "ExceptionID")
    protected int exceptionID;
    // Marked required in the schema mapping, yet if the field is null at marshal time JAXB writes
    // no element for it.
    @XmlElement(name = "ExceptionMessage", required = true)
    protected String exceptionMessage;

    public int getExceptionID() {
        return exceptionID;
    }

    public void setExceptionID(int value) {
        this.exceptionID = value;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String value) {
        this.exceptionMessage = value;
    }

}
