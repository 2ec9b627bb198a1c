/*
 * Club element of an import document, bound by JAXB field access. Only the name is required, so
 * LADVID and billing address may be null. All three are plain strings with read-only getters.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClubType", namespace = "http://www.ladv.de/BusinessObjects", propOrder = {
    "ladvid",
    "name",
    "billingAddress"
})
public class ClubType {

    @XmlElement(name = "LADVID", namespace = "http://www.ladv.de/BusinessObjects")
    protected String ladvid;
    @XmlElement(name = "Name", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected String name;
    @XmlElement(name = "BillingAddress", namespace = "http://www.ladv.de/BusinessObjects")
    protected String billingAddress;

    public String getLADVID() {
        return ladvid;
    }

    public String getName() {
        return name;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

}
