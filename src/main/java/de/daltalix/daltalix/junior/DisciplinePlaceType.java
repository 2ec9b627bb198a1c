/*
 * Binds a discipline place with its numeric ID and the disciplines assigned to it. The inherited
 * elements are written before these two.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplinePlaceType", propOrder = {
    "disciplinePlaceId",
    "associatedDisciplines"
})
public class DisciplinePlaceType
    extends DisciplinePlaceInfoType
{

    @XmlElement(name = "DisciplinePlaceId")
    protected int disciplinePlaceId;
    // Each DisciplinType in the list is written as its own repeated AssociatedDisciplines element,
    // and there is no setter, so the list is filled through the getter.
    @XmlElement(name = "AssociatedDisciplines")
    protected List<DisciplinType> associatedDisciplines;

    public int getDisciplinePlaceId() {
        return disciplinePlaceId;
    }

    public void setDisciplinePlaceId(int value) {
        this.disciplinePlaceId = value;
    }

    // Creates the list on first call and returns the live instance, so adding to the result
    // changes what gets marshalled; it never returns null.
    public List<DisciplinType> getAssociatedDisciplines() {
        if (associatedDisciplines == null) {
            associatedDisciplines = new ArrayList<DisciplinType>();
        }
        return this.associatedDisciplines;
    }

}
