/*
 * Binds one parameter element: a required Name string and an optional DefaultValue read as a
 * double.
 */
package de.daltalix.webclient.templates;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParametersType", propOrder = {
    "name",
    "defaultValue"
})
public class ParametersType {

    @XmlElement(name = "Name", required = true)
    protected String name;
    // A primitive double, so a missing DefaultValue element reads as 0.0 and cannot be told apart
    // from an explicit zero.
    @XmlElement(name = "DefaultValue")
    protected double defaultValue;

    public String getName() {
        return name;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

}
