/*
 * Wraps a single list of discipline places for a squad, each written as a repeated
 * DisciplinePlaces element.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SquadDisciplinePlaceType", propOrder = {
    "disciplinePlaces"
})
public class SquadDisciplinePlaceType {

    @XmlElement(name = "DisciplinePlaces")
    protected List<PlaceOfDisciplineType> disciplinePlaces;

    // Creates the list on first call and returns the live instance. With no setter this is the
    // only way to fill it, and it never returns null.
    public List<PlaceOfDisciplineType> getDisciplinePlaces() {
        if (disciplinePlaces == null) {
            disciplinePlaces = new ArrayList<PlaceOfDisciplineType>();
        }
        return this.disciplinePlaces;
    }

}
