/*
 * Binds an XML element with one required RefLabel child to a string field. JAXB sets the field
 * directly because access is by field, and callers only read it.
 */
package de.daltalix.webclient.templates;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalConnectionsType", propOrder = {
    "refLabel"
})
public class ExternalConnectionsType {

    @XmlElement(name = "RefLabel", required = true)
    protected String refLabel;

    public String getRefLabel() {
        return refLabel;
    }

}
