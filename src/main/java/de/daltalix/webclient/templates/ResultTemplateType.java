package de.daltalix.webclient.templates;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
 * Content of a result template (classpath disciplinetemplates/<name>.art). Plain elements, no namespace.
 * Each ExportAggregatorTreeNodeType is a ConnectionsType node (see DisciplinTemplateType); its Name must equal
 * the RefLabel of the .adt ExternalConnections that feed it.
 * Minimal example:
 *
 * <ResultTemplate>
 *     <Inputs>
 *         <Aggregators>
 *             <ExportAggregatorTreeNodeType>
 *                 <ID>1</ID>
 *                 <Name>Disziplinwertung</Name>
 *                 <VisAnalysis>true</VisAnalysis>
 *                 <VisCertificate>true</VisCertificate>
 *                 <AggregatorInfo>
 *                     <TemplateID>Sum</TemplateID>    (id of a backend aggregator template)
 *                     <Parameters>Gewertete Athleten</Parameters>
 *                 </AggregatorInfo>
 *                 <OutputConnections>...</OutputConnections>  (child nodes, optional)
 *             </ExportAggregatorTreeNodeType>
 *         </Aggregators>
 *     </Inputs>
 *     <GlobalParameters>
 *         <Parameters><Name>Punkte Faktor</Name><DefaultValue>1.0</DefaultValue></Parameters>
 *     </GlobalParameters>
 * </ResultTemplate>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultTemplateType", propOrder = {
    "inputs",
    "globalParameters"
})
@XmlRootElement(name = "ResultTemplate")
public class ResultTemplateType {

    // propOrder fixes the element order: Inputs comes before GlobalParameters.
    @XmlElement(name = "Inputs", required = true)
    protected ResultTemplateType.Inputs inputs;
    @XmlElement(name = "GlobalParameters", required = true)
    protected GlobalParametersListType globalParameters;

    // Unlike the list getters, this returns null when the element is missing. The required flag is
    // not enforced when unmarshalling without a schema.
    public ResultTemplateType.Inputs getInputs() {
        return inputs;
    }

    // May be null for the same reason as getInputs.
    public GlobalParametersListType getGlobalParameters() {
        return globalParameters;
    }

    // An anonymous type (empty name), so it exists only inside ResultTemplate and is not reusable
    // as a named schema type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "aggregators"
    })
    public static class Inputs {

        @XmlElement(name = "Aggregators", required = true)
        protected ResultTemplateType.Inputs.Aggregators aggregators;

        public ResultTemplateType.Inputs.Aggregators getAggregators() {
            return aggregators;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "exportAggregatorTreeNodeType"
        })
        public static class Aggregators {

            // The element is named after the type, ExportAggregatorTreeNodeType, but each entry is
            // a ConnectionsType node. The element name must stay as written here for existing .art
            // files to load.
            @XmlElement(name = "ExportAggregatorTreeNodeType")
            protected List<ConnectionsType> exportAggregatorTreeNodeType;

            // Creates the list on first access: no aggregator elements gives an empty list, never
            // null. The returned list is live.
            public List<ConnectionsType> getExportAggregatorTreeNodeType() {
                if (exportAggregatorTreeNodeType == null) {
                    exportAggregatorTreeNodeType = new ArrayList<>();
                }
                return exportAggregatorTreeNodeType;
            }

        }

    }

}
