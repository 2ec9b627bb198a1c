/*
 * Holds optional lower and upper bounds as BigInteger elements; the type itself does not check
 * that minValue is at most maxValue.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegerConstraints", propOrder = {
    "minValue",
    "maxValue"
})
public class IntegerConstraints {

    // Either bound stays null when its element is absent, so a missing bound can be told apart
    // from a bound of zero.
    @XmlElement(name = "MinValue")
    protected BigInteger minValue;
    @XmlElement(name = "MaxValue")
    protected BigInteger maxValue;

    public BigInteger getMinValue() {
        return minValue;
    }

    public void setMinValue(BigInteger value) {
        this.minValue = value;
    }

    public BigInteger getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(BigInteger value) {
        this.maxValue = value;
    }

}
