/*
 * Extends the key/value pair with a single valueAsId flag, whose element follows the inherited Key
 * and Value elements in the XML.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UiInfoKeyValueIdPair", propOrder = {
    "valueAsId"
})
public class UiInfoKeyValueIdPair
    extends UiInfoKeyValuePair
{

    // A primitive boolean, so it is false unless set and is always written.
    @XmlElement(name = "ValueAsId")
    protected boolean valueAsId;

    public boolean isValueAsId() {
        return valueAsId;
    }

    public void setValueAsId(boolean value) {
        this.valueAsId = value;
    }

}
