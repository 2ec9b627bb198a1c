/*
 * Binds a squad's optional order index and custom name; @XmlSeeAlso registers SquadType so that
 * subclass can be bound too.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SquadInfoDataType", propOrder = {
    "orderIndex",
    "customName"
})
@XmlSeeAlso({
    SquadType.class
})
public class SquadInfoDataType {

    // Integer wrapper, so an absent OrderIndex stays null rather than 0, and unboxing it without a
    // check throws a NullPointerException.
    @XmlElement(name = "OrderIndex")
    protected Integer orderIndex;
    // Optional, and null when the element is absent.
    @XmlElement(name = "CustomName")
    protected String customName;

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer value) {
        this.orderIndex = value;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String value) {
        this.customName = value;
    }

}
