package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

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
    "registeredAthletes"
})
@XmlRootElement(name = "getAthletesWithRegistrationsResponse")
public class GetAthletesWithRegistrationsResponse {

    // No @XmlElement, so each athlete is a repeated "registeredAthletes" element. A response with
    // none unmarshals with this field null.
    protected List<AthleteType> registeredAthletes;

    /**
     * Gets the value of the registeredAthletes property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the registeredAthletes property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getRegisteredAthletes().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AthleteType }
     *
     *
     */
    public List<AthleteType> getRegisteredAthletes() {
        // Creating the list on first call means callers always get a non-null list, empty when no
        // athletes were sent. It is the same list instance the marshaller later writes.
        if (registeredAthletes == null) {
            registeredAthletes = new ArrayList<AthleteType>();
        }
        return this.registeredAthletes;
    }

}
