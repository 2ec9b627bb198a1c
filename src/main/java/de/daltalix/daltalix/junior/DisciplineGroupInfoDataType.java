package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DisciplineGroupInfoDataType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplineGroupInfoDataType", propOrder = {
    "startRecommended"
})
@XmlSeeAlso({
    // Lets a context built from this base type also handle DisciplineGroupInfoType and, through
    // it, DisciplineGroupType.
    DisciplineGroupInfoType.class
})
public class DisciplineGroupInfoDataType {

    // Always written. A missing element reads back as false.
    protected boolean startRecommended;

    /**
     * Gets the value of the startRecommended property.
     *
     */
    public boolean isStartRecommended() {
        return startRecommended;
    }

    /**
     * Sets the value of the startRecommended property.
     *
     */
    public void setStartRecommended(boolean value) {
        this.startRecommended = value;
    }

}
