/*
 * Maps the DisciplinTemplate root element onto Java objects through field binding, with propOrder
 * fixing the element sequence. Nested static classes mirror nested elements. DisciplinInfo carries
 * the heat, assignment and result table settings. OutputConnections wraps the list of root
 * connection nodes, each a ConnectionsType that may nest further nodes. Only getters exist, so
 * instances are filled by unmarshalling. Primitive fields read as false or 0 when their element is
 * absent, and boxed fields read as null.
 */
package de.daltalix.webclient.templates;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
 * Content of a discipline template (classpath disciplinetemplates/<name>.adt). Plain elements, no namespace.
 * Minimal example:
 *
 * <DisciplinTemplate>
 *     <DisciplinInfo>
 *         <MaxParticipantsPerHeat>8</MaxParticipantsPerHeat>
 *         <ResultAssignment>byAthleteOrTeam</ResultAssignment>
 *         <SquadAssignment>noSquad</SquadAssignment>
 *         <ResultTableType>
 *             <ResultsPerRow>3</ResultsPerRow>
 *             <Team>false</Team>
 *         </ResultTableType>
 *     </DisciplinInfo>
 *     <ResultType>Distance</ResultType>
 *     <ResultFormat>RF_Default</ResultFormat>
 *     <HeightList>...</HeightList>                     (optional)
 *     <PrintAttempts>3</PrintAttempts>                 (optional)
 *     <GlobalParameters>
 *         <Parameters><Name>Punkte Faktor</Name><DefaultValue>1.0</DefaultValue></Parameters>
 *     </GlobalParameters>
 *     <OutputConnections>
 *         <OutputConnections>
 *             <ID>1</ID>
 *             <Name>Bestleistung</Name>
 *             <VisAnalysis>true</VisAnalysis>
 *             <VisCertificate>false</VisCertificate>
 *             <AggregatorInfo>
 *                 <TemplateID>BestOf</TemplateID>       (id of a backend aggregator template)
 *                 <Parameters>Gewertete Athleten</Parameters>
 *             </AggregatorInfo>
 *             <ExternalConnections><RefLabel>Disziplinwertung</RefLabel></ExternalConnections>
 *             <OutputConnections>...</OutputConnections>  (child nodes, same shape; a repeated ID joins the nodes)
 *         </OutputConnections>
 *     </OutputConnections>
 * </DisciplinTemplate>
 *
 * Enum values: ResultAssignment byAthleteOrTeam|byBib|byLane; SquadAssignment noSquad|scheduleMatrix|teamDistributed|
 * teamGrouped|randomDistribution|allSquadsInOneHeat; ResultType Distance|Time|Rank; ResultFormat RF_Points|RF_Height|
 * RF_TargetPoints|RF_TargetPointCollection|RF_Default|RF_DecimalPoints|RF_HalfDecimalPoints|RF_Unknown.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DisciplinTemplateType", propOrder = {
    "disciplinInfo",
    "resultType",
    "resultFormat",
    "heightList",
    "printAttempts",
    "globalParameters",
    "outputConnections"
})
@XmlRootElement(name = "DisciplinTemplate")
public class DisciplinTemplateType {

    // The required flags describe the schema; a missing element still leaves its getter returning
    // null.
    @XmlElement(name = "DisciplinInfo", required = true)
    protected DisciplinTemplateType.DisciplinInfo disciplinInfo;
    @XmlElement(name = "ResultType", required = true)
    protected ResultTypeType resultType;
    @XmlElement(name = "ResultFormat", required = true)
    protected ResultFormatType resultFormat;
    // Kept as the raw element text; nothing here parses it.
    @XmlElement(name = "HeightList")
    protected String heightList;
    // Boxed so that a missing element (null) differs from an explicit 0.
    @XmlElement(name = "PrintAttempts")
    protected Integer printAttempts;
    @XmlElement(name = "GlobalParameters", required = true)
    protected GlobalParametersListType globalParameters;
    // A wrapper object, not a list: the root element holds one OutputConnections element whose
    // children carry the same name.
    @XmlElement(name = "OutputConnections", required = true)
    protected DisciplinTemplateType.OutputConnections outputConnections;

    public DisciplinTemplateType.DisciplinInfo getDisciplinInfo() {
        return disciplinInfo;
    }

    public ResultTypeType getResultType() {
        return resultType;
    }

    public ResultFormatType getResultFormat() {
        return resultFormat;
    }

    public String getHeightList() {
        return heightList;
    }

    public Integer getPrintAttempts() {
        return printAttempts;
    }

    public GlobalParametersListType getGlobalParameters() {
        return globalParameters;
    }

    public DisciplinTemplateType.OutputConnections getOutputConnections() {
        return outputConnections;
    }

    // Anonymous type (empty name) that only appears inside the DisciplinInfo element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "maxParticipantsPerHeat",
        "resultAssignment",
        "squadAssignment",
        "resultTableType"
    })
    public static class DisciplinInfo {

        // Boxed, so null when the template sets no heat limit.
        @XmlElement(name = "MaxParticipantsPerHeat")
        protected Integer maxParticipantsPerHeat;
        @XmlElement(name = "ResultAssignment", required = true)
        protected ResultAssignmentType resultAssignment;
        @XmlElement(name = "SquadAssignment", required = true)
        protected SquadAssignmentType squadAssignment;
        @XmlElement(name = "ResultTableType", required = true)
        protected DisciplinTemplateType.DisciplinInfo.ResultTableType resultTableType;

        public Integer getMaxParticipantsPerHeat() {
            return maxParticipantsPerHeat;
        }

        public ResultAssignmentType getResultAssignment() {
            return resultAssignment;
        }

        public SquadAssignmentType getSquadAssignment() {
            return squadAssignment;
        }

        public DisciplinTemplateType.DisciplinInfo.ResultTableType getResultTableType() {
            return resultTableType;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "resultsPerRow",
            "team"
        })
        public static class ResultTableType {

            // Null when the element is missing.
            @XmlElement(name = "ResultsPerRow")
            protected Integer resultsPerRow;
            // A primitive boolean, so a missing Team element means a non-team table.
            @XmlElement(name = "Team")
            protected boolean team;

            public Integer getResultsPerRow() {
                return resultsPerRow;
            }

            public boolean isTeam() {
                return team;
            }

        }

    }

    // Needed because the list element and its container share the name OutputConnections, giving
    // OutputConnections nested inside OutputConnections.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "outputConnections"
    })
    public static class OutputConnections {

        @XmlElement(name = "OutputConnections")
        protected List<ConnectionsType> outputConnections;

        public List<ConnectionsType> getOutputConnections() {
            // Created lazily, so a wrapper without children yields an empty list, never null.
            if (outputConnections == null) {
                outputConnections = new ArrayList<>();
            }
            return outputConnections;
        }

    }

}
