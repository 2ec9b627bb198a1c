package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "squadID"
})
@XmlRootElement(name = "getSquadInfo")
public class GetSquadInfo {

    // The element name is exactly "squadID", with capital ID, because no name is given, so
    // renaming the field changes the XML. An absent element reads as 0.
    protected int squadID;

    /**
     * Gets the value of the squadID property.
     * 
     */
    public int getSquadID() {
        return squadID;
    }

    /**
     * Sets the value of the squadID property.
     * 
     */
    public void setSquadID(int value) {
        this.squadID = value;
    }

}
