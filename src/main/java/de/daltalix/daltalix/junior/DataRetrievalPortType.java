/*
 * Declares the operations of a SOAP web service as a JAX-WS endpoint interface, from which a
 * runtime can build a client proxy or to which a server implementation can be bound. Each
 * operation sends the request wrapper bean named in its RequestWrapper and receives the response
 * wrapper named in its ResponseWrapper. It then either returns one result element, or, when it is
 * void, fills several Holder output parameters from the response. Boxed Integer parameters may be
 * passed as null while int parameters always carry a value, and each operation may end in
 * ApException.
 */
package de.daltalix.daltalix.junior;

import java.util.List;
import javax.xml.ws.Holder;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace fix the port type in the WSDL and the namespace of each request and
 * response wrapper element, so they must match the service contract exactly. The parameter and
 * result elements below all use an empty namespace, so they travel unqualified inside those
 * wrappers.
 */
@WebService(name = "DataRetrievalPortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    // Listing ObjectFactory pulls the types it can create into the JAXB context, so classes
    // reachable only through the factory can still be bound when messages are read or written.
    ObjectFactory.class
})
public interface DataRetrievalPortType {

    // Takes no input, so the request wrapper has no child elements, and the competitions come back
    // under the element competitions. The action string must match what the service expects for
    // this operation, as with each operation below.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getCompetitions")
    @WebResult(name = "competitions", targetNamespace = "")
    @RequestWrapper(localName = "getCompetitions", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetCompetitions")
    @ResponseWrapper(localName = "getCompetitionsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetCompetitionsResponse")
    public List<CompetitionType> getCompetitions()
        throws ApException
    ;

    // Both ids are boxed Integer, so either may be passed as null. The age class list is read from
    // the response element ageClasses.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getAgeClasses")
    @WebResult(name = "ageClasses", targetNamespace = "")
    @RequestWrapper(localName = "getAgeClasses", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAgeClasses")
    @ResponseWrapper(localName = "getAgeClassesResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAgeClassesResponse")
    public List<AgeClassType> getAgeClasses(
        @WebParam(name = "competitionId", targetNamespace = "")
        Integer competitionId,
        @WebParam(name = "ageClassId", targetNamespace = "")
        Integer ageClassId)
        throws ApException
    ;

    // Void with four OUT Holders. The response wrapper carries teams, disciplines, ageClass and
    // competition, and the runtime stores each one in the matching Holder's value, so the caller
    // passes Holder objects in and reads them after the call returns. ageClassId is a primitive
    // int and is always sent.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getAgeClassInfo")
    @RequestWrapper(localName = "getAgeClassInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAgeClassInfo")
    @ResponseWrapper(localName = "getAgeClassInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAgeClassInfoResponse")
    public void getAgeClassInfo(
        @WebParam(name = "ageClassId", targetNamespace = "")
        int ageClassId,
        @WebParam(name = "teams", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<TeamType>> teams,
        @WebParam(name = "disciplines", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<DisciplinType>> disciplines,
        @WebParam(name = "ageClass", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<AgeClassType> ageClass,
        @WebParam(name = "competition", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<CompetitionType> competition)
        throws ApException
    ;

    // Seven boxed filters (competition, age class, team, club, squad, discipline and bib), each of
    // which may be null. The WebParam names become the element names in the request, so renaming
    // one changes the message that is sent.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getAthletes")
    @WebResult(name = "athletes", targetNamespace = "")
    @RequestWrapper(localName = "getAthletes", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthletes")
    @ResponseWrapper(localName = "getAthletesResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthletesResponse")
    public List<AthleteType> getAthletes(
        @WebParam(name = "competitionId", targetNamespace = "")
        Integer competitionId,
        @WebParam(name = "ageClassId", targetNamespace = "")
        Integer ageClassId,
        @WebParam(name = "teamId", targetNamespace = "")
        Integer teamId,
        @WebParam(name = "clubId", targetNamespace = "")
        Integer clubId,
        @WebParam(name = "squadId", targetNamespace = "")
        Integer squadId,
        @WebParam(name = "disciplineId", targetNamespace = "")
        Integer disciplineId,
        @WebParam(name = "bib", targetNamespace = "")
        Integer bib)
        throws ApException
    ;

    // Returns five related objects for one athlete through OUT Holders: the team, the club in its
    // short ClubShortType form, the age class, the athlete itself and the competition. The caller
    // reads each Holder's value after the call.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getAthleteInfo")
    @RequestWrapper(localName = "getAthleteInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthleteInfo")
    @ResponseWrapper(localName = "getAthleteInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthleteInfoResponse")
    public void getAthleteInfo(
        @WebParam(name = "athleteId", targetNamespace = "")
        int athleteId,
        @WebParam(name = "team", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<TeamType> team,
        @WebParam(name = "club", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<ClubShortType> club,
        @WebParam(name = "ageClass", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<AgeClassType> ageClass,
        @WebParam(name = "athlete", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<AthleteType> athlete,
        @WebParam(name = "competition", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<CompetitionType> competition)
        throws ApException
    ;

    // Takes one required team id and returns athletes under registeredAthletes, not under athletes
    // as getAthletes does. The WebResult name has to match the element in the response wrapper for
    // the list to be read.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getAthletesWithRegistrations")
    @WebResult(name = "registeredAthletes", targetNamespace = "")
    @RequestWrapper(localName = "getAthletesWithRegistrations", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthletesWithRegistrations")
    @ResponseWrapper(localName = "getAthletesWithRegistrationsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthletesWithRegistrationsResponse")
    public List<AthleteType> getAthletesWithRegistrations(
        @WebParam(name = "teamId", targetNamespace = "")
        int teamId)
        throws ApException
    ;

    // Input is a list of result provider ids, the same kind of list that
    // checkResultRankingPlausibility and getMissingResults take. The matching athletes come back
    // under the element athletes.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getAthletesWithoutValidSingleResults")
    @WebResult(name = "athletes", targetNamespace = "")
    @RequestWrapper(localName = "getAthletesWithoutValidSingleResults", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthletesWithoutValidSingleResults")
    @ResponseWrapper(localName = "getAthletesWithoutValidSingleResultsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetAthletesWithoutValidSingleResultsResponse")
    public List<AthleteType> getAthletesWithoutValidSingleResults(
        @WebParam(name = "resultProviderIds", targetNamespace = "")
        List<Integer> resultProviderIds)
        throws ApException
    ;

    // The answer is a plain list of Integer ids under implausibleResultProviderIds rather than
    // result objects. ageClassId is boxed and may be null, while the id list is always part of the
    // request.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/checkResultRankingPlausibility")
    @WebResult(name = "implausibleResultProviderIds", targetNamespace = "")
    @RequestWrapper(localName = "checkResultRankingPlausibility", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CheckResultRankingPlausibility")
    @ResponseWrapper(localName = "checkResultRankingPlausibilityResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CheckResultRankingPlausibilityResponse")
    public List<Integer> checkResultRankingPlausibility(
        @WebParam(name = "resultProviderIds", targetNamespace = "")
        List<Integer> resultProviderIds,
        @WebParam(name = "ageClassId", targetNamespace = "")
        Integer ageClassId)
        throws ApException
    ;

    // Void with four OUT Holders: the heat list, a LockType for the participants list, the maximum
    // per heat and a list version. heatNo is boxed and may be null, while disciplineId is always
    // sent. maxParticipantsPerHeat and listVersion arrive in Integer Holders, and unboxing a null
    // Integer throws NullPointerException, so their values need a null check before use as int.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getDisciplinParticipants")
    @RequestWrapper(localName = "getDisciplinParticipants", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplinParticipants")
    @ResponseWrapper(localName = "getDisciplinParticipantsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplinParticipantsResponse")
    public void getDisciplinParticipants(
        @WebParam(name = "disciplineId", targetNamespace = "")
        int disciplineId,
        @WebParam(name = "heatNo", targetNamespace = "")
        Integer heatNo,
        @WebParam(name = "heatList", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<HeatParticipantsType>> heatList,
        @WebParam(name = "participantsListLocked", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<LockType> participantsListLocked,
        @WebParam(name = "maxParticipantsPerHeat", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<Integer> maxParticipantsPerHeat,
        @WebParam(name = "listVersion", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<Integer> listVersion)
        throws ApException
    ;

    // Needs one competition id, and the groups come back under disciplineGroups. They are the same
    // DisciplineGroupType that getDisciplineInfo puts in its disciplineGroup Holder.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getDisciplineGroups")
    @WebResult(name = "disciplineGroups", targetNamespace = "")
    @RequestWrapper(localName = "getDisciplineGroups", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplineGroups")
    @ResponseWrapper(localName = "getDisciplineGroupsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplineGroupsResponse")
    public List<DisciplineGroupType> getDisciplineGroups(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId)
        throws ApException
    ;

    // Fills four Holders for one discipline: its age class, its discipline group, the
    // DisciplinType itself and the competition. Like getAgeClassInfo and getTeamInfo, it returns
    // the competition alongside the requested object.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getDisciplineInfo")
    @RequestWrapper(localName = "getDisciplineInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplineInfo")
    @ResponseWrapper(localName = "getDisciplineInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplineInfoResponse")
    public void getDisciplineInfo(
        @WebParam(name = "disciplineId", targetNamespace = "")
        int disciplineId,
        @WebParam(name = "ageClass", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<AgeClassType> ageClass,
        @WebParam(name = "disciplineGroup", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<DisciplineGroupType> disciplineGroup,
        @WebParam(name = "discipline", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<DisciplinType> discipline,
        @WebParam(name = "competition", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<CompetitionType> competition)
        throws ApException
    ;

    // competitionId may be null, and disciplinePlaceIds is a list, so schedules for several places
    // are requested in one call. They come back under disciplinePlaceSchedules.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getDisciplinePlaceSchedules")
    @WebResult(name = "disciplinePlaceSchedules", targetNamespace = "")
    @RequestWrapper(localName = "getDisciplinePlaceSchedules", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplinePlaceSchedules")
    @ResponseWrapper(localName = "getDisciplinePlaceSchedulesResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplinePlaceSchedulesResponse")
    public List<DisciplinePlaceScheduleType> getDisciplinePlaceSchedules(
        @WebParam(name = "competitionId", targetNamespace = "")
        Integer competitionId,
        @WebParam(name = "disciplinePlaceIds", targetNamespace = "")
        List<Integer> disciplinePlaceIds)
        throws ApException
    ;

    // All three ids are boxed and may be null. The list comes back under disciplineScheduleItems,
    // and its items are DisciplineScheduleItemType rather than the ScheduleItemType that
    // getScheduleItemInfo returns.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getDisciplineSchedule")
    @WebResult(name = "disciplineScheduleItems", targetNamespace = "")
    @RequestWrapper(localName = "getDisciplineSchedule", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplineSchedule")
    @ResponseWrapper(localName = "getDisciplineScheduleResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplineScheduleResponse")
    public List<DisciplineScheduleItemType> getDisciplineSchedule(
        @WebParam(name = "competitionId", targetNamespace = "")
        Integer competitionId,
        @WebParam(name = "disciplineId", targetNamespace = "")
        Integer disciplineId,
        @WebParam(name = "disciplinePlaceId", targetNamespace = "")
        Integer disciplinePlaceId)
        throws ApException
    ;

    // Takes three nullable filters. The returned DisciplinType objects are the same type that
    // getAgeClassInfo and getDisciplineInfo place in their Holders.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getDisciplines")
    @WebResult(name = "disciplines", targetNamespace = "")
    @RequestWrapper(localName = "getDisciplines", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplines")
    @ResponseWrapper(localName = "getDisciplinesResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetDisciplinesResponse")
    public List<DisciplinType> getDisciplines(
        @WebParam(name = "competitionId", targetNamespace = "")
        Integer competitionId,
        @WebParam(name = "disciplineGroupId", targetNamespace = "")
        Integer disciplineGroupId,
        @WebParam(name = "ageClassId", targetNamespace = "")
        Integer ageClassId)
        throws ApException
    ;

    // The language is sent as a plain String, and the messages come back under exceptionMessages.
    // The accepted form of that string is set by the service contract, not by this interface.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getExceptionMessages")
    @WebResult(name = "exceptionMessages", targetNamespace = "")
    @RequestWrapper(localName = "getExceptionMessages", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetExceptionMessages")
    @ResponseWrapper(localName = "getExceptionMessagesResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetExceptionMessagesResponse")
    public List<ExceptionMessageType> getExceptionMessages(
        @WebParam(name = "language", targetNamespace = "")
        String language)
        throws ApException
    ;

    // Requires a competition id, yet returns a list of GlobalParametersType under globalParameters
    // rather than a single object.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getGlobalParameters")
    @WebResult(name = "globalParameters", targetNamespace = "")
    @RequestWrapper(localName = "getGlobalParameters", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetGlobalParameters")
    @ResponseWrapper(localName = "getGlobalParametersResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetGlobalParametersResponse")
    public List<GlobalParametersType> getGlobalParameters(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId)
        throws ApException
    ;

    // Takes result provider ids plus an optional heat number and returns MissingResultType entries
    // under missingResults. heatNo is boxed here just as in getDisciplinParticipants, so null is
    // allowed.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getMissingResults")
    @WebResult(name = "missingResults", targetNamespace = "")
    @RequestWrapper(localName = "getMissingResults", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetMissingResults")
    @ResponseWrapper(localName = "getMissingResultsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetMissingResultsResponse")
    public List<MissingResultType> getMissingResults(
        @WebParam(name = "resultProviderIds", targetNamespace = "")
        List<Integer> resultProviderIds,
        @WebParam(name = "heatNo", targetNamespace = "")
        Integer heatNo)
        throws ApException
    ;

    // competitionId is a required int while squadId may be null. Results come back under
    // squadDisciplinePlaces as SquadDisciplinePlaceType entries.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getPossibleDisciplinePlaces")
    @WebResult(name = "squadDisciplinePlaces", targetNamespace = "")
    @RequestWrapper(localName = "getPossibleDisciplinePlaces", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetPossibleDisciplinePlaces")
    @ResponseWrapper(localName = "getPossibleDisciplinePlacesResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetPossibleDisciplinePlacesResponse")
    public List<SquadDisciplinePlaceType> getPossibleDisciplinePlaces(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "squadId", targetNamespace = "")
        Integer squadId)
        throws ApException
    ;

    // Void with two OUT Holders for one result provider: the ResultTableType, and the list of
    // AssignedResultType rows. A caller gets the table's kind and its rows from a single response.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getResultTable")
    @RequestWrapper(localName = "getResultTable", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetResultTable")
    @ResponseWrapper(localName = "getResultTableResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetResultTableResponse")
    public void getResultTable(
        @WebParam(name = "resultProviderId", targetNamespace = "")
        int resultProviderId,
        @WebParam(name = "resultTableType", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<ResultTableType> resultTableType,
        @WebParam(name = "results", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<AssignedResultType>> results)
        throws ApException
    ;

    // Fills the scheduleItem and competition Holders for one schedule item id. Like the other Info
    // operations, it returns the competition together with the item.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getScheduleItemInfo")
    @RequestWrapper(localName = "getScheduleItemInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetScheduleItemInfo")
    @ResponseWrapper(localName = "getScheduleItemInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetScheduleItemInfoResponse")
    public void getScheduleItemInfo(
        @WebParam(name = "scheduleItemId", targetNamespace = "")
        int scheduleItemId,
        @WebParam(name = "scheduleItem", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<ScheduleItemType> scheduleItem,
        @WebParam(name = "competition", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<CompetitionType> competition)
        throws ApException
    ;

    // The parameter element is spelled squadID with upper-case ID, unlike squadId in
    // getSquadSchedule, getSquads and others. XML element names are case sensitive, so this
    // spelling has to stay as it is. Returns a single SquadType rather than a list.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getSquadInfo")
    @WebResult(name = "squad", targetNamespace = "")
    @RequestWrapper(localName = "getSquadInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetSquadInfo")
    @ResponseWrapper(localName = "getSquadInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetSquadInfoResponse")
    public SquadType getSquadInfo(
        @WebParam(name = "squadID", targetNamespace = "")
        int squadID)
        throws ApException
    ;

    // Both ids are boxed and may be null. The items come back under squadScheduleItems.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getSquadSchedule")
    @WebResult(name = "squadScheduleItems", targetNamespace = "")
    @RequestWrapper(localName = "getSquadSchedule", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetSquadSchedule")
    @ResponseWrapper(localName = "getSquadScheduleResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetSquadScheduleResponse")
    public List<SquadScheduleItemType> getSquadSchedule(
        @WebParam(name = "competitionId", targetNamespace = "")
        Integer competitionId,
        @WebParam(name = "squadId", targetNamespace = "")
        Integer squadId)
        throws ApException
    ;

    // Void with two OUT Holders: the squads list, and a list of DuplicateSquadCustomNamesType
    // delivered in the same response. competitionId is always sent, while ageClassId and teamId
    // may be null.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getSquads")
    @RequestWrapper(localName = "getSquads", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetSquads")
    @ResponseWrapper(localName = "getSquadsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetSquadsResponse")
    public void getSquads(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "ageClassId", targetNamespace = "")
        Integer ageClassId,
        @WebParam(name = "teamId", targetNamespace = "")
        Integer teamId,
        @WebParam(name = "squads", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<SquadType>> squads,
        @WebParam(name = "duplicateSquadCustomNames", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames)
        throws ApException
    ;

    // For one team, fills two Holders: teamDisciplineParticipations as ParticipantsType entries
    // and teamRegistrations as TeamRegistration entries.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getTeamDisciplineParticipations")
    @RequestWrapper(localName = "getTeamDisciplineParticipations", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetTeamDisciplineParticipations")
    @ResponseWrapper(localName = "getTeamDisciplineParticipationsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetTeamDisciplineParticipationsResponse")
    public void getTeamDisciplineParticipations(
        @WebParam(name = "teamId", targetNamespace = "")
        int teamId,
        @WebParam(name = "teamDisciplineParticipations", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<ParticipantsType>> teamDisciplineParticipations,
        @WebParam(name = "teamRegistrations", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<TeamRegistration>> teamRegistrations)
        throws ApException
    ;

    // Fills four Holders for one team: its age class, its athletes, the team and the competition.
    // The athletes are the same AthleteType that getAthletes returns.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getTeamInfo")
    @RequestWrapper(localName = "getTeamInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetTeamInfo")
    @ResponseWrapper(localName = "getTeamInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetTeamInfoResponse")
    public void getTeamInfo(
        @WebParam(name = "teamId", targetNamespace = "")
        int teamId,
        @WebParam(name = "ageClass", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<AgeClassType> ageClass,
        @WebParam(name = "athletes", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<AthleteType>> athletes,
        @WebParam(name = "team", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<TeamType> team,
        @WebParam(name = "competition", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<CompetitionType> competition)
        throws ApException
    ;

    // Takes four nullable filters, fewer than getAthletes accepts, since there is no team,
    // discipline or bib filter. The teams come back under teams.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getTeams")
    @WebResult(name = "teams", targetNamespace = "")
    @RequestWrapper(localName = "getTeams", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetTeams")
    @ResponseWrapper(localName = "getTeamsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetTeamsResponse")
    public List<TeamType> getTeams(
        @WebParam(name = "competitionId", targetNamespace = "")
        Integer competitionId,
        @WebParam(name = "ageClassId", targetNamespace = "")
        Integer ageClassId,
        @WebParam(name = "clubId", targetNamespace = "")
        Integer clubId,
        @WebParam(name = "squadId", targetNamespace = "")
        Integer squadId)
        throws ApException
    ;

    // Takes a String key and a required int associatedId and returns one String under the element
    // value. getUiInfos below asks for several keys in one call.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getUiInfo")
    @WebResult(name = "value", targetNamespace = "")
    @RequestWrapper(localName = "getUiInfo", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetUiInfo")
    @ResponseWrapper(localName = "getUiInfoResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetUiInfoResponse")
    public String getUiInfo(
        @WebParam(name = "key", targetNamespace = "")
        String key,
        @WebParam(name = "associatedId", targetNamespace = "")
        int associatedId)
        throws ApException
    ;

    // Batch counterpart of getUiInfo: a list of UiInfoKey goes in, and UiInfoKeyValuePair entries
    // come back under uiInfos. This needs one round trip instead of one per key.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getUiInfos")
    @WebResult(name = "uiInfos", targetNamespace = "")
    @RequestWrapper(localName = "getUiInfos", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetUiInfos")
    @ResponseWrapper(localName = "getUiInfosResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetUiInfosResponse")
    public List<UiInfoKeyValuePair> getUiInfos(
        @WebParam(name = "keys", targetNamespace = "")
        List<UiInfoKey> keys)
        throws ApException
    ;

    // Takes a list of team ids and returns TeamAssignmentWarningsType entries under
    // teamAssignmentWarnings. The per-team data it checks can be read for a single team through
    // getTeamDisciplineParticipations.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/validateTeamDisciplineParticipations")
    @WebResult(name = "teamAssignmentWarnings", targetNamespace = "")
    @RequestWrapper(localName = "validateTeamDisciplineParticipations", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ValidateTeamDisciplineParticipations")
    @ResponseWrapper(localName = "validateTeamDisciplineParticipationsResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ValidateTeamDisciplineParticipationsResponse")
    public List<TeamAssignmentWarningsType> validateTeamDisciplineParticipations(
        @WebParam(name = "teamIds", targetNamespace = "")
        List<Integer> teamIds)
        throws ApException
    ;

}
