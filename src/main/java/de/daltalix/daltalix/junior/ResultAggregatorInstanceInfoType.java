/*
 * Describes an aggregator instance by its template ID, the IDs of connected aggregators and a list
 * of string parameters. @XmlSeeAlso registers the subclass that adds the instance ID.
 */
package de.daltalix.daltalix.junior;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultAggregatorInstanceInfoType", propOrder = {
    "templateID",
    "connectedAggregators",
    "parameters"
})
@XmlSeeAlso({
    ResultAggregatorInstanceType.class
})
public class ResultAggregatorInstanceInfoType {

    @XmlElement(name = "TemplateID", required = true)
    protected String templateID;
    // Each list entry is written as its own repeated element, so three connected IDs produce three
    // ConnectedAggregators elements.
    @XmlElement(name = "ConnectedAggregators")
    protected List<Integer> connectedAggregators;
    @XmlElement(name = "Parameters")
    protected List<String> parameters;

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String value) {
        this.templateID = value;
    }

    // Both list getters create an empty list on first call and return the live instance. With no
    // setters, callers add entries through them, and the result is never null.
    public List<Integer> getConnectedAggregators() {
        if (connectedAggregators == null) {
            connectedAggregators = new ArrayList<>();
        }
        return this.connectedAggregators;
    }

    public List<String> getParameters() {
        if (parameters == null) {
            parameters = new ArrayList<>();
        }
        return this.parameters;
    }

}
