/*
 * Adds no fields of its own and sits between the data base type and DisciplinePlaceType;
 * @XmlSeeAlso lets a context built from it also bind that subclass.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplinePlaceInfoType")
@XmlSeeAlso({
    DisciplinePlaceType.class
})
public class DisciplinePlaceInfoType
    extends DisciplinePlaceInfoDataType
{

}
