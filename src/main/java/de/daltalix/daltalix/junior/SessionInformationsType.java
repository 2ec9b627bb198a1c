/*
 * Holds one keyed piece of session information as two required string elements, key first.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SessionInformationsType", propOrder = {
    "key",
    "sessionInformation"
})
public class SessionInformationsType {

    // Both elements are marked required, yet the setters accept null and JAXB omits a null field
    // when marshalling. Nothing here prevents duplicate keys across instances.
    @XmlElement(name = "Key", required = true)
    protected String key;
    @XmlElement(name = "SessionInformation", required = true)
    protected String sessionInformation;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getSessionInformation() {
        return sessionInformation;
    }

    public void setSessionInformation(String value) {
        this.sessionInformation = value;
    }

}
