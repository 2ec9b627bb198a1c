package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitionType", propOrder = {
    "id"
})
public class CompetitionType
    extends CompetitionInfoType
{

    @XmlElement(name = "ID")
    protected int id;

    public int getID() {
        return id;
    }

    public void setID(int value) {
        this.id = value;
    }

}
