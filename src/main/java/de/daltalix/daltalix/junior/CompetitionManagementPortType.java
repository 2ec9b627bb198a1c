/*
 * JAX-WS service endpoint interface for the competition management port. Each method is a wrapped
 * document/literal SOAP operation: its parameters become unqualified child elements of a request
 * wrapper bean in the service namespace, and its result, or its OUT Holder values, are taken from
 * a response wrapper. The operations cover transactions, progress reporting, competitions, age
 * classes, disciplines, discipline groups and places, result aggregators, UI infos, global
 * parameters, schedule items, heats and squads. Every operation declares ApException, so any
 * server-side failure reaches the caller as that checked exception with an ApExceptionDetail.
 * XmlSeeAlso on ObjectFactory puts the generated beans into the JAXB context used for these
 * wrappers.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "CompetitionManagementPortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface CompetitionManagementPortType {

    // readonly is primitive, so it is always sent. progressReference is an object; when it is
    // null, JAXB leaves its element out of the request.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/beginTransaction")
    @RequestWrapper(localName = "beginTransaction", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.BeginTransaction")
    @ResponseWrapper(localName = "beginTransactionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.BeginTransactionResponse")
    public void beginTransaction(
        @WebParam(name = "readonly", targetNamespace = "")
        boolean readonly,
        @WebParam(name = "progressReference", targetNamespace = "")
        ProgressReferenceType progressReference)
        throws ApException
    ;

    // Takes no parameters, so the request wrapper is empty. The only outcomes are an empty
    // response or an ApException fault.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/commitTransaction")
    @RequestWrapper(localName = "commitTransaction", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CommitTransaction")
    @ResponseWrapper(localName = "commitTransactionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CommitTransactionResponse")
    public void commitTransaction()
        throws ApException
    ;

    // Like commitTransaction, this sends an empty request wrapper and returns nothing.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/rollbackTransaction")
    @RequestWrapper(localName = "rollbackTransaction", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RollbackTransaction")
    @ResponseWrapper(localName = "rollbackTransactionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RollbackTransactionResponse")
    public void rollbackTransaction()
        throws ApException
    ;

    // All three inputs are boxed Doubles and may be null, which omits their elements. The result
    // comes from the progressFraction element and is null if the response lacks it.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/updateProgressInformation")
    @WebResult(name = "progressFraction", targetNamespace = "")
    @RequestWrapper(localName = "updateProgressInformation", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.UpdateProgressInformation")
    @ResponseWrapper(localName = "updateProgressInformationResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.UpdateProgressInformationResponse")
    public Double updateProgressInformation(
        @WebParam(name = "progressIncrement", targetNamespace = "")
        Double progressIncrement,
        @WebParam(name = "progressStateMessage", targetNamespace = "")
        String progressStateMessage,
        @WebParam(name = "overallWorksteps", targetNamespace = "")
        Double overallWorksteps)
        throws ApException
    ;

    // Sends name and date as a CompetitionInfoType. The competition element of the response binds
    // to CompetitionType, which adds an int ID to those fields.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/createCompetition")
    @WebResult(name = "competition", targetNamespace = "")
    @RequestWrapper(localName = "createCompetition", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateCompetition")
    @ResponseWrapper(localName = "createCompetitionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateCompetitionResponse")
    public CompetitionType createCompetition(
        @WebParam(name = "competitionInfo", targetNamespace = "")
        CompetitionInfoType competitionInfo)
        throws ApException
    ;

    // competitionId is a primitive int, so 0 is sent when the caller leaves it unset. The info
    // bean is sent whole, with name and date both required by the schema.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/modifyCompetition")
    @RequestWrapper(localName = "modifyCompetition", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ModifyCompetition")
    @ResponseWrapper(localName = "modifyCompetitionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ModifyCompetitionResponse")
    public void modifyCompetition(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "competitionInfo", targetNamespace = "")
        CompetitionInfoType competitionInfo)
        throws ApException
    ;

    // Takes a single primitive id; nothing is returned on success.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/removeCompetition")
    @RequestWrapper(localName = "removeCompetition", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RemoveCompetition")
    @ResponseWrapper(localName = "removeCompetitionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RemoveCompetitionResponse")
    public void removeCompetition(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId)
        throws ApException
    ;

    // Returns the competitionXml element as a plain String. Any XML content therefore travels as
    // escaped text inside the SOAP body, not as nested elements. asTemplate is primitive and
    // always sent.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/exportCompetition")
    @WebResult(name = "competitionXml", targetNamespace = "")
    @RequestWrapper(localName = "exportCompetition", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ExportCompetition")
    @ResponseWrapper(localName = "exportCompetitionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ExportCompetitionResponse")
    public String exportCompetition(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "asTemplate", targetNamespace = "")
        boolean asTemplate)
        throws ApException
    ;

    // The competition XML goes in as a String, together with a name and an XMLGregorianCalendar
    // date. The result is a boxed Integer bound to the competitionId element, so it is null if the
    // response omits that element.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/importCompetition")
    @WebResult(name = "competitionId", targetNamespace = "")
    @RequestWrapper(localName = "importCompetition", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ImportCompetition")
    @ResponseWrapper(localName = "importCompetitionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ImportCompetitionResponse")
    public Integer importCompetition(
        @WebParam(name = "competitionName", targetNamespace = "")
        String competitionName,
        @WebParam(name = "date", targetNamespace = "")
        XMLGregorianCalendar date,
        @WebParam(name = "competitionXml", targetNamespace = "")
        String competitionXml)
        throws ApException
    ;

    // data travels as a single string element alongside the format and overridePolicy enum values.
    // competitionId is primitive and always present.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/importParticipants")
    @RequestWrapper(localName = "importParticipants", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ImportParticipants")
    @ResponseWrapper(localName = "importParticipantsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ImportParticipantsResponse")
    public void importParticipants(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "format", targetNamespace = "")
        ParticipantsImportStreamFormatType format,
        @WebParam(name = "data", targetNamespace = "")
        String data,
        @WebParam(name = "overridePolicy", targetNamespace = "")
        OverridePolicyType overridePolicy)
        throws ApException
    ;

    // Follows the same pattern as createCompetition: an info bean goes in, and an AgeClassType
    // comes back, which extends AgeClassInfoType with an int AgeClassID.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/createAgeClass")
    @WebResult(name = "ageClass", targetNamespace = "")
    @RequestWrapper(localName = "createAgeClass", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateAgeClass")
    @ResponseWrapper(localName = "createAgeClassResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateAgeClassResponse")
    public AgeClassType createAgeClass(
        @WebParam(name = "ageClassInfo", targetNamespace = "")
        AgeClassInfoType ageClassInfo,
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId)
        throws ApException
    ;

    // Same pattern, with DisciplinInfoType in and DisciplinType out. The spelling disciplin
    // appears in the SOAP action, the wrapper names and the element names, so renaming it would
    // break the wire contract.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/createDisciplin")
    @WebResult(name = "disciplin", targetNamespace = "")
    @RequestWrapper(localName = "createDisciplin", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateDisciplin")
    @ResponseWrapper(localName = "createDisciplinResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateDisciplinResponse")
    public DisciplinType createDisciplin(
        @WebParam(name = "disciplinInfo", targetNamespace = "")
        DisciplinInfoType disciplinInfo,
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId)
        throws ApException
    ;

    // The disciplines list is sent as repeated int elements, and an empty list sends none. Unlike
    // the other create operations, this one takes no competitionId.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/createDisciplineGroup")
    @WebResult(name = "disciplineGroup", targetNamespace = "")
    @RequestWrapper(localName = "createDisciplineGroup", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateDisciplineGroup")
    @ResponseWrapper(localName = "createDisciplineGroupResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateDisciplineGroupResponse")
    public DisciplineGroupType createDisciplineGroup(
        @WebParam(name = "disciplines", targetNamespace = "")
        List<Integer> disciplines,
        @WebParam(name = "disciplineGroupInfo", targetNamespace = "")
        DisciplineGroupInfoDataType disciplineGroupInfo)
        throws ApException
    ;

    // disciplineIds is sent as repeated int elements next to the info bean and the primitive
    // competitionId.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/createDisciplinePlace")
    @WebResult(name = "disciplinePlace", targetNamespace = "")
    @RequestWrapper(localName = "createDisciplinePlace", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateDisciplinePlace")
    @ResponseWrapper(localName = "createDisciplinePlaceResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CreateDisciplinePlaceResponse")
    public DisciplinePlaceType createDisciplinePlace(
        @WebParam(name = "disciplinePlaceInfo", targetNamespace = "")
        DisciplinePlaceInfoDataType disciplinePlaceInfo,
        @WebParam(name = "disciplineIds", targetNamespace = "")
        List<Integer> disciplineIds,
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId)
        throws ApException
    ;

    // Returns nothing directly. The two OUT Holders receive the createdResultAggregator and
    // warnings elements of the response, so callers pass Holder instances and read their value
    // fields after the call. ignoreWarnings is primitive and always sent.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/assignResultAggregator")
    @RequestWrapper(localName = "assignResultAggregator", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignResultAggregator")
    @ResponseWrapper(localName = "assignResultAggregatorResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignResultAggregatorResponse")
    public void assignResultAggregator(
        @WebParam(name = "resultAggregator", targetNamespace = "")
        ResultAggregatorInstanceInfoType resultAggregator,
        @WebParam(name = "ignoreWarnings", targetNamespace = "")
        boolean ignoreWarnings,
        @WebParam(name = "createdResultAggregator", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<ResultAggregatorInstanceType> createdResultAggregator,
        @WebParam(name = "warnings", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<AssignResultAggregatorWarningType> warnings)
        throws ApException
    ;

    // Both ids are primitive ints and always present; the operation returns no data.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/connectProviderToResultAggregator")
    @RequestWrapper(localName = "connectProviderToResultAggregator", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ConnectProviderToResultAggregator")
    @ResponseWrapper(localName = "connectProviderToResultAggregatorResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ConnectProviderToResultAggregatorResponse")
    public void connectProviderToResultAggregator(
        @WebParam(name = "resultAggregatorId", targetNamespace = "")
        int resultAggregatorId,
        @WebParam(name = "resultProviderId", targetNamespace = "")
        int resultProviderId)
        throws ApException
    ;

    // key and value are strings and may be null. associatedId and valueAsId are primitives, so
    // they are always in the request, and default to 0 and false when unset.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setUiInfo")
    @RequestWrapper(localName = "setUiInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetUiInfo")
    @ResponseWrapper(localName = "setUiInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetUiInfoResponse")
    public void setUiInfo(
        @WebParam(name = "key", targetNamespace = "")
        String key,
        @WebParam(name = "value", targetNamespace = "")
        String value,
        @WebParam(name = "associatedId", targetNamespace = "")
        int associatedId,
        @WebParam(name = "valueAsId", targetNamespace = "")
        boolean valueAsId)
        throws ApException
    ;

    // Batch form of setUiInfo: each UiInfoKeyValueIdPair becomes one repeated uiInfos element.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setUiInfos")
    @RequestWrapper(localName = "setUiInfos", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetUiInfos")
    @ResponseWrapper(localName = "setUiInfosResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetUiInfosResponse")
    public void setUiInfos(
        @WebParam(name = "uiInfos", targetNamespace = "")
        List<UiInfoKeyValueIdPair> uiInfos)
        throws ApException
    ;

    // Although the name is singular, it takes a list of GlobalParametersInfoType for one
    // competition, each sent as a repeated element.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setGlobalParameter")
    @RequestWrapper(localName = "setGlobalParameter", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetGlobalParameter")
    @ResponseWrapper(localName = "setGlobalParameterResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetGlobalParameterResponse")
    public void setGlobalParameter(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "globalParameters", targetNamespace = "")
        List<GlobalParametersInfoType> globalParameters)
        throws ApException
    ;

    // squadId is boxed and may be null, which omits its element. placeOfDisciplineIds is sent as
    // repeated int elements.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setScheduleItem")
    @RequestWrapper(localName = "setScheduleItem", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetScheduleItem")
    @ResponseWrapper(localName = "setScheduleItemResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetScheduleItemResponse")
    public void setScheduleItem(
        @WebParam(name = "scheduleItemInfo", targetNamespace = "")
        ScheduleItemInfoDataType scheduleItemInfo,
        @WebParam(name = "squadId", targetNamespace = "")
        Integer squadId,
        @WebParam(name = "placeOfDisciplineIds", targetNamespace = "")
        List<Integer> placeOfDisciplineIds)
        throws ApException
    ;

    // Both parameters are primitives, so both are always sent.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setScheduleItemPrinted")
    @RequestWrapper(localName = "setScheduleItemPrinted", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetScheduleItemPrinted")
    @ResponseWrapper(localName = "setScheduleItemPrintedResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetScheduleItemPrintedResponse")
    public void setScheduleItemPrinted(
        @WebParam(name = "scheduleItemId", targetNamespace = "")
        int scheduleItemId,
        @WebParam(name = "printed", targetNamespace = "")
        boolean printed)
        throws ApException
    ;

    // heatNos uses BigInteger, which allows the unbounded XSD integer range; each entry becomes
    // one repeated element.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/assignHeatsToPlace")
    @RequestWrapper(localName = "assignHeatsToPlace", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignHeatsToPlace")
    @ResponseWrapper(localName = "assignHeatsToPlaceResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AssignHeatsToPlaceResponse")
    public void assignHeatsToPlace(
        @WebParam(name = "placeOfDisciplineId", targetNamespace = "")
        int placeOfDisciplineId,
        @WebParam(name = "heatNos", targetNamespace = "")
        List<BigInteger> heatNos)
        throws ApException
    ;

    // Both flags are primitive, so a caller that does not set them sends false for each.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/removeSquad")
    @RequestWrapper(localName = "removeSquad", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RemoveSquad")
    @ResponseWrapper(localName = "removeSquadResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RemoveSquadResponse")
    public void removeSquad(
        @WebParam(name = "squadId", targetNamespace = "")
        int squadId,
        @WebParam(name = "removeScheduleItems", targetNamespace = "")
        boolean removeScheduleItems,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        boolean forceRemoveAssignedResults)
        throws ApException
    ;

}
