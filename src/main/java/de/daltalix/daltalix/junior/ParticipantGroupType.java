/*
 * Wraps a single int element, FirstMissingAttempt, for one participant group.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParticipantGroupType", propOrder = {
    "firstMissingAttempt"
})
public class ParticipantGroupType {

    // Primitive int, so an absent element unmarshals to 0; nothing here limits its range.
    @XmlElement(name = "FirstMissingAttempt")
    protected int firstMissingAttempt;

    public int getFirstMissingAttempt() {
        return firstMissingAttempt;
    }

    public void setFirstMissingAttempt(int value) {
        this.firstMissingAttempt = value;
    }

}
