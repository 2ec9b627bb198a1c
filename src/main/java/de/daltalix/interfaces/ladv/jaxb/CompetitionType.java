/*
 * Competition element of an import document, bound by JAXB field access: a required LADVID and any
 * number of MetaData entries.
 */
package de.daltalix.interfaces.ladv.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitionType", namespace = "http://www.ladv.de/BusinessObjects", propOrder = {
    "ladvid",
    "metaData"
})
public class CompetitionType {

    @XmlElement(name = "LADVID", namespace = "http://www.ladv.de/BusinessObjects", required = true)
    protected String ladvid;
    @XmlElement(name = "MetaData", namespace = "http://www.ladv.de/BusinessObjects")
    protected List<MetaDataType> metaData;

    public String getLADVID() {
        return ladvid;
    }

    // Creates the list on first call, so callers never get null. Changes to the returned list
    // change this object.
    public List<MetaDataType> getMetaData() {
        if (metaData == null) {
            metaData = new ArrayList<>();
        }
        return metaData;
    }

}
