package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DisciplineGroupType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplineGroupType", propOrder = {
    "disciplineGroupID"
})
public class DisciplineGroupType
    extends DisciplineGroupInfoType
{

    // A primitive int is always written, and a missing element reads back as 0. So an id of 0
    // cannot be told apart from an id that was never set.
    @XmlElement(name = "DisciplineGroupID")
    protected int disciplineGroupID;

    /**
     * Gets the value of the disciplineGroupID property.
     *
     */
    public int getDisciplineGroupID() {
        return disciplineGroupID;
    }

    /**
     * Sets the value of the disciplineGroupID property.
     *
     */
    public void setDisciplineGroupID(int value) {
        this.disciplineGroupID = value;
    }

}
