/*
 * Maps a UiInfoKey to an optional string value for XML binding.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UiInfoKeyValuePair", propOrder = {
    "key",
    "value"
})
@XmlSeeAlso({
    // Makes JAXB load the subclass together with this class. A UiInfoKeyValueIdPair placed where
    // this type is expected can then be marshalled and unmarshalled, identified by xsi:type.
    UiInfoKeyValueIdPair.class
})
public class UiInfoKeyValuePair {

    @XmlElement(name = "Key", required = true)
    protected UiInfoKey key;
    // Free-form text, and null omits the Value element.
    @XmlElement(name = "Value")
    protected String value;

    public UiInfoKey getKey() {
        return key;
    }

    public void setKey(UiInfoKey value) {
        this.key = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
