package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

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
    "disciplines",
    "disciplineGroupInfo"
})
@XmlRootElement(name = "createDisciplineGroup")
public class CreateDisciplineGroup {

    // Each id becomes its own repeated Disciplines element, in list order. Duplicates are kept and
    // sent as given.
    @XmlElement(name = "Disciplines", type = Integer.class)
    protected List<Integer> disciplines;
    // Required by the schema. The setter takes null, and then no DisciplineGroupInfo element is
    // written.
    @XmlElement(name = "DisciplineGroupInfo", required = true)
    protected DisciplineGroupInfoDataType disciplineGroupInfo;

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
     * {@link Integer }
     *
     *
     */
    public List<Integer> getDisciplines() {
        // This avoids returning null when no Disciplines elements were read. The caller fills the
        // list through this reference, because there is no setter.
        if (disciplines == null) {
            disciplines = new ArrayList<Integer>();
        }
        return this.disciplines;
    }

    /**
     * Gets the value of the disciplineGroupInfo property.
     *
     * @return
     *     possible object is
     *     {@link DisciplineGroupInfoDataType }
     *
     */
    public DisciplineGroupInfoDataType getDisciplineGroupInfo() {
        return disciplineGroupInfo;
    }

    /**
     * Sets the value of the disciplineGroupInfo property.
     *
     * @param value
     *     allowed object is
     *     {@link DisciplineGroupInfoDataType }
     *
     */
    public void setDisciplineGroupInfo(DisciplineGroupInfoDataType value) {
        this.disciplineGroupInfo = value;
    }

}
