/*
 * Describes the program that produced a result export, written as the generator element of the
 * meeting result; it is write-only, with setters and no getters.
 */
package de.daltalix.interfaces.ladv.result.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Generator", propOrder = {
    "programname",
    "programversion",
    "vendor",
    "website"
})
public class Generator {

    // The required flag affects only schema generation; with no schema set on the marshaller, a
    // null value is just left out.
    @XmlElement(name = "programname", required = true)
    protected String programname;
    @XmlElement(name = "programversion", required = true)
    protected String programversion;
    @XmlElement(name = "vendor")
    protected String vendor;
    @XmlElement(name = "website")
    protected String website;

    public void setProgramname(String value) {
        this.programname = value;
    }

    public void setProgramversion(String value) {
        this.programversion = value;
    }

    public void setVendor(String value) {
        this.vendor = value;
    }

    public void setWebsite(String value) {
        this.website = value;
    }

}
