/*
 * Age class element of an import document, filled by JAXB through its fields in propOrder order
 * and read through getters only. LADVID and name are required in the schema. The team rules
 * MixedTeamsRequired, MinTeamMembers and MaxTeamMembers are optional and use wrapper types, so
 * each stays null when its element is absent.
 */
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgeClassType", namespace = "http://www.ladv.de/BusinessObjects", propOrder = {
    "ladvid",
    "name",
    "mixedTeamsRequired",
    "minTeamMembers",
    "maxTeamMembers"
})
public class AgeClassType {

    @XmlElement(name = "LADVID", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected String ladvid;
    @XmlElement(name = "Name", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected AgeClassNameType name;
    @XmlElement(name = "MixedTeamsRequired", namespace = "http://www.ladv.de/BusinessObjects")
    protected Boolean mixedTeamsRequired;
    @XmlElement(name = "MinTeamMembers", namespace = "http://www.ladv.de/BusinessObjects")
    protected Integer minTeamMembers;
    @XmlElement(name = "MaxTeamMembers", namespace = "http://www.ladv.de/BusinessObjects")
    protected Integer maxTeamMembers;

    public String getLADVID() {
        return ladvid;
    }

    public AgeClassNameType getName() {
        return name;
    }

    // Returns the Boolean itself, so a caller that unboxes it must first handle null for a missing
    // element.
    public Boolean isMixedTeamsRequired() {
        return mixedTeamsRequired;
    }

    public Integer getMinTeamMembers() {
        return minTeamMembers;
    }

    public Integer getMaxTeamMembers() {
        return maxTeamMembers;
    }

}
