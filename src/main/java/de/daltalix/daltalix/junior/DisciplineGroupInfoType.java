package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DisciplineGroupInfoType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplineGroupInfoType", propOrder = {
    "disciplines"
})
@XmlSeeAlso({
    DisciplineGroupType.class
})
public class DisciplineGroupInfoType
    extends DisciplineGroupInfoDataType
{

    // Written after the inherited startRecommended element, because base type content comes first.
    // The schema requires it, but an empty list writes no Disciplines elements.
    @XmlElement(name = "Disciplines", required = true)
    protected List<DisciplinType> disciplines;

    /**
     * Gets the value of the disciplines property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the disciplines property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDisciplines().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DisciplinType }
     *
     *
     */
    public List<DisciplinType> getDisciplines() {
        // This avoids a null return when nothing was read. Changes to the returned list change
        // this object.
        if (disciplines == null) {
            disciplines = new ArrayList<DisciplinType>();
        }
        return this.disciplines;
    }

}
