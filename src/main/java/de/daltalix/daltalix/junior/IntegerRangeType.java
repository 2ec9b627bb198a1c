/*
 * Binds a start ID and an end ID as two int elements; nothing here enforces startID <= endID or
 * says whether the end is inclusive.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegerRangeType", propOrder = {
    "startID",
    "endID"
})
public class IntegerRangeType {

    // Both ends are primitives, so an absent element yields 0 for that end.
    @XmlElement(name = "StartID")
    protected int startID;
    @XmlElement(name = "EndID")
    protected int endID;

    public int getStartID() {
        return startID;
    }

    public void setStartID(int value) {
        this.startID = value;
    }

    public int getEndID() {
        return endID;
    }

    public void setEndID(int value) {
        this.endID = value;
    }

}
