package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DisciplinePlaceLightType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplinePlaceLightType", propOrder = {
    "disciplinePlaceId"
})
public class DisciplinePlaceLightType
    extends DisciplinePlaceInfoDataType
{

    // Inherited elements are written first, then DisciplinePlaceId. As a primitive int it is
    // always written, and a missing element reads back as 0.
    @XmlElement(name = "DisciplinePlaceId")
    protected int disciplinePlaceId;

    /**
     * Gets the value of the disciplinePlaceId property.
     * 
     */
    public int getDisciplinePlaceId() {
        return disciplinePlaceId;
    }

    /**
     * Sets the value of the disciplinePlaceId property.
     * 
     */
    public void setDisciplinePlaceId(int value) {
        this.disciplinePlaceId = value;
    }

}
