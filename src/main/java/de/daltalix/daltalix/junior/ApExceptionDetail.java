/*
 * JAXB bean for a fault detail: a numeric exception identifier followed by a repeated list of
 * string parameters, written in that order.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApExceptionDetail", propOrder = {
    "exceptionID",
    "exceptionParameters"
})
public class ApExceptionDetail {

    @XmlElement(name = "ExceptionID")
    protected int exceptionID;
    // Stays null until first requested, and there is no setter for it.
    @XmlElement(name = "ExceptionParameters")
    protected List<String> exceptionParameters;

    public int getExceptionID() {
        return exceptionID;
    }

    public void setExceptionID(int value) {
        this.exceptionID = value;
    }

    // Creates the list on the first call and returns the live instance, so callers add parameters
    // to it directly.
    public List<String> getExceptionParameters() {
        if (exceptionParameters == null) {
            exceptionParameters = new ArrayList<String>();
        }
        return this.exceptionParameters;
    }

}
