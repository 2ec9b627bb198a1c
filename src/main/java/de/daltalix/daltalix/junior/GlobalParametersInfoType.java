/*
 * Binds one named numeric parameter as a Key/Value pair. @XmlSeeAlso registers
 * GlobalParametersType so the subclass can be bound where this base type is declared.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GlobalParametersInfoType", propOrder = {
    "key",
    "value"
})
@XmlSeeAlso({
    GlobalParametersType.class
})
public class GlobalParametersInfoType {

    @XmlElement(name = "Key", required = true)
    protected String key;
    // Primitive double: a missing Value element leaves 0.0, which cannot be told apart from an
    // explicit zero.
    @XmlElement(name = "Value")
    protected double value;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
