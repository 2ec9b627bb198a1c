/*
 * Pairs one custom squad name with the IDs of the squads that share it, writing the name first and
 * the IDs after.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuplicateSquadCustomNamesType", propOrder = {
    "customName",
    "squadIDs"
})
public class DuplicateSquadCustomNamesType {

    @XmlElement(name = "CustomName", required = true)
    protected String customName;
    // type = Integer.class makes each list entry a separate SquadIDs element holding one integer.
    @XmlElement(name = "SquadIDs", type = Integer.class)
    protected List<Integer> squadIDs;

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String value) {
        this.customName = value;
    }

    // Lazily creates and returns the live list; callers add IDs to it directly, since there is no
    // setter.
    public List<Integer> getSquadIDs() {
        if (squadIDs == null) {
            squadIDs = new ArrayList<Integer>();
        }
        return this.squadIDs;
    }

}
