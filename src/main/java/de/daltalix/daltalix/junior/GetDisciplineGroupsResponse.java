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
    "disciplineGroups"
})
@XmlRootElement(name = "getDisciplineGroupsResponse")
public class GetDisciplineGroupsResponse {

    // Each list entry is a repeated DisciplineGroups element with no wrapper. The element name
    // stays plural even for a single group.
    @XmlElement(name = "DisciplineGroups")
    protected List<DisciplineGroupType> disciplineGroups;

    /**
     * Gets the value of the disciplineGroups property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the disciplineGroups property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDisciplineGroups().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DisciplineGroupType }
     * 
     * 
     */
    public List<DisciplineGroupType> getDisciplineGroups() {
        // Null until first access when the response carried no groups. After this call the field
        // holds an empty list, which marshals to no elements at all, the same as null.
        if (disciplineGroups == null) {
            disciplineGroups = new ArrayList<DisciplineGroupType>();
        }
        return this.disciplineGroups;
    }

}
