/*
 * Identifies one stored UI information entry by a string key together with an associated id.
 * UiInfoKeyValuePair uses it as its required key.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UiInfoKey", propOrder = {
    "key",
    "assotiatedId"
})
public class UiInfoKey {

    @XmlElement(name = "Key")
    protected String key;
    // A primitive int, so it defaults to 0 and is always written.
    @XmlElement(name = "AssotiatedId")
    protected int assotiatedId;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public int getAssotiatedId() {
        return assotiatedId;
    }

    public void setAssotiatedId(int value) {
        this.assotiatedId = value;
    }

}
