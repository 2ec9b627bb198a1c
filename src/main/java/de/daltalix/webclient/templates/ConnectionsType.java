/*
 * Binds one connection node of a discipline template to Java through field access. The propOrder
 * fixes the element sequence. The node holds an id, a name, two visibility flags, the aggregator
 * to use and its external references. Its output connections are nodes of the same type, so the
 * nodes form a tree. Only getters exist, so the content comes from unmarshalling; the list getters
 * create their list on first use and never return null.
 */
package de.daltalix.webclient.templates;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionsType", propOrder = {
    "id",
    "name",
    "visAnalysis",
    "visCertificate",
    "aggregatorInfo",
    "externalConnections",
    "outputConnections"
})
public class ConnectionsType {

    // A primitive int, so a missing ID element reads as 0.
    @XmlElement(name = "ID")
    protected int id;
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "VisAnalysis")
    protected boolean visAnalysis;
    @XmlElement(name = "VisCertificate")
    protected boolean visCertificate;
    // Marked required, yet the getter returns null if a document lacks the element.
    @XmlElement(name = "AggregatorInfo", required = true)
    protected ConnectionsType.AggregatorInfo aggregatorInfo;
    @XmlElement(name = "ExternalConnections")
    protected List<ExternalConnectionsType> externalConnections;
    // Children of the same type make this the recursive step of the connection tree.
    @XmlElement(name = "OutputConnections")
    protected List<ConnectionsType> outputConnections;

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isVisAnalysis() {
        return visAnalysis;
    }

    public boolean isVisCertificate() {
        return visCertificate;
    }

    public ConnectionsType.AggregatorInfo getAggregatorInfo() {
        return aggregatorInfo;
    }

    public List<ExternalConnectionsType> getExternalConnections() {
        // Created lazily so callers can add directly to the returned list.
        if (externalConnections == null) {
            externalConnections = new ArrayList<>();
        }
        return externalConnections;
    }

    public List<ConnectionsType> getOutputConnections() {
        if (outputConnections == null) {
            outputConnections = new ArrayList<>();
        }
        return outputConnections;
    }

    // Anonymous type (empty name) that exists only inside the AggregatorInfo element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "templateID",
        "parameters"
    })
    public static class AggregatorInfo {

        @XmlElement(name = "TemplateID", required = true)
        protected String templateID;
        // Parameter names in document order, one String per Parameters element.
        @XmlElement(name = "Parameters")
        protected List<String> parameters;

        public String getTemplateID() {
            return templateID;
        }

        public List<String> getParameters() {
            if (parameters == null) {
                parameters = new ArrayList<>();
            }
            return parameters;
        }

    }

}
