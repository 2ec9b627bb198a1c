package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "disciplineGroup"
})
@XmlRootElement(name = "createDisciplineGroupResponse")
public class CreateDisciplineGroupResponse {

    // This type also carries the inherited discipline list and startRecommended flag, next to the
    // new group's id.
    @XmlElement(name = "DisciplineGroup", required = true)
    protected DisciplineGroupType disciplineGroup;

    /**
     * Gets the value of the disciplineGroup property.
     *
     * @return
     *     possible object is
     *     {@link DisciplineGroupType }
     *
     */
    public DisciplineGroupType getDisciplineGroup() {
        return disciplineGroup;
    }

    /**
     * Sets the value of the disciplineGroup property.
     *
     * @param value
     *     allowed object is
     *     {@link DisciplineGroupType }
     *
     */
    public void setDisciplineGroup(DisciplineGroupType value) {
        this.disciplineGroup = value;
    }

}
