package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "squad"
})
@XmlRootElement(name = "getSquadInfoResponse")
public class GetSquadInfoResponse {

    // No name is given, so the element is lowercase "squad". required only affects the schema: a
    // null squad is omitted when marshalling and not rejected when unmarshalling without
    // validation.
    @XmlElement(required = true)
    protected SquadType squad;

    /**
     * Gets the value of the squad property.
     * 
     * @return
     *     possible object is
     *     {@link SquadType }
     *     
     */
    public SquadType getSquad() {
        return squad;
    }

    /**
     * Sets the value of the squad property.
     * 
     * @param value
     *     allowed object is
     *     {@link SquadType }
     *     
     */
    public void setSquad(SquadType value) {
        this.squad = value;
    }

}
