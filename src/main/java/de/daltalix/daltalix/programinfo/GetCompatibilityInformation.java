/*
 * The root element sent as the whole request body of the bare getCompatibilityInformation
 * operation. It carries the required frontend version that the service answers with a
 * CompatibilityInformation.
 */
package de.daltalix.daltalix.programinfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "frontendVersion"
})
@XmlRootElement(name = "getCompatibilityInformation")
public class GetCompatibilityInformation {

    @XmlElement(required = true)
    protected GenericApjVersion frontendVersion;

    public GenericApjVersion getFrontendVersion() {
        return frontendVersion;
    }

    public void setFrontendVersion(GenericApjVersion value) {
        this.frontendVersion = value;
    }

}
