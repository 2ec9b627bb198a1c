/*
 * Holds the repeated Parameters elements of a global-parameters XML type. JAXB appends each
 * element to the list field, and callers read them through the getter.
 */
package de.daltalix.webclient.templates;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GlobalParametersListType", propOrder = {
    "parameters"
})
public class GlobalParametersListType {

    @XmlElement(name = "Parameters")
    protected List<ParametersType> parameters;

    // Creates the list on first call when the XML had no Parameters element, so callers get an
    // empty live list instead of null; adding to it changes this object.
    public List<ParametersType> getParameters() {
        if (parameters == null) {
            parameters = new ArrayList<>();
        }
        return parameters;
    }

}
