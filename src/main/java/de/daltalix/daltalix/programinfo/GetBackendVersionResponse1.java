/*
 * The root element returned by getBackendVersion, declared as an anonymous schema type. It wraps
 * one required GenericApjVersion.
 */
package de.daltalix.daltalix.programinfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "version"
})
@XmlRootElement(name = "getBackendVersionResponse1")
public class GetBackendVersionResponse1 {

    @XmlElement(required = true)
    protected GenericApjVersion version;

    public GenericApjVersion getVersion() {
        return version;
    }

    public void setVersion(GenericApjVersion value) {
        this.version = value;
    }

}
