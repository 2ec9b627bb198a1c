/*
 * Key/value entry of a competition's metadata, with a required key and an optional value. It has
 * no accessors, so its fields are reached only by JAXB field access or by code in the same package
 * or in subclasses.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetaDataType", namespace = "http://www.ladv.de/BusinessObjects", propOrder = {
    "key",
    "value"
})
public class MetaDataType {

    @XmlElement(name = "Key", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected String key;
    @XmlElement(name = "Value", namespace = "http://www.ladv.de/BusinessObjects")
    protected String value;

}
