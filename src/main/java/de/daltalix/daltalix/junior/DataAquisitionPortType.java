/*
 * JAX-WS service endpoint interface for data acquisition: adding and modifying athletes and
 * squads, assigning bibs and recording results. Like CompetitionManagementPortType, each operation
 * is wrapped document/literal. Inputs become unqualified elements of a request wrapper, and
 * results come from the WebResult element or from OUT Holder parameters filled from the response.
 * Every operation can fail with ApException. Primitive parameters are always sent, while boxed or
 * object parameters may be null and are then left out.
 */
package de.daltalix.daltalix.junior;

import java.math.BigInteger;
import java.util.List;
import javax.xml.ws.Holder;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "DataAquisitionPortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface DataAquisitionPortType {

    // teamId, competitionId and clubId are primitive ints, so a caller always sends a number for
    // each, 0 when unset. keepBarcode is always sent too. The athlete element of the response is
    // bound to a new AthleteType instance.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/addAthlete")
    @WebResult(name = "athlete", targetNamespace = "")
    @RequestWrapper(localName = "addAthlete", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AddAthlete")
    @ResponseWrapper(localName = "addAthleteResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AddAthleteResponse")
    public AthleteType addAthlete(
        @WebParam(name = "athlete", targetNamespace = "")
        AthleteType athlete,
        @WebParam(name = "teamId", targetNamespace = "")
        int teamId,
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "keepBarcode", targetNamespace = "")
        boolean keepBarcode,
        @WebParam(name = "clubId", targetNamespace = "")
        int clubId)
        throws ApException
    ;

    // changeTeam, changeClub and forceRemoveAssignedResults are primitive and always sent, whereas
    // teamId and clubId are boxed and may be null. Four OUT Holders receive the modified athlete,
    // the team, the club and a list of TeamAssignmentWarningsType; callers pass Holder instances
    // and read their value fields after the call.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/modifyAthlete")
    @RequestWrapper(localName = "modifyAthlete", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ModifyAthlete")
    @ResponseWrapper(localName = "modifyAthleteResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ModifyAthleteResponse")
    public void modifyAthlete(
        @WebParam(name = "athleteId", targetNamespace = "")
        int athleteId,
        @WebParam(name = "athlete", targetNamespace = "")
        AthleteType athlete,
        @WebParam(name = "changeTeam", targetNamespace = "")
        boolean changeTeam,
        @WebParam(name = "teamId", targetNamespace = "")
        Integer teamId,
        @WebParam(name = "changeClub", targetNamespace = "")
        boolean changeClub,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        boolean forceRemoveAssignedResults,
        @WebParam(name = "clubId", targetNamespace = "")
        Integer clubId,
        @WebParam(name = "modifiedAthlete", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<AthleteType> modifiedAthlete,
        @WebParam(name = "team", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<TeamType> team,
        @WebParam(name = "club", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<ClubShortType> club,
        @WebParam(name = "teamAssignmentWarnings", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<List<TeamAssignmentWarningsType>> teamAssignmentWarnings)
        throws ApException
    ;

    // ageClassId is boxed and may be null, which omits its element. teamIds is sent as repeated
    // int elements, and both force flags are always sent. The squad element of the response binds
    // to SquadType.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/addSquad")
    @WebResult(name = "squad", targetNamespace = "")
    @RequestWrapper(localName = "addSquad", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AddSquad")
    @ResponseWrapper(localName = "addSquadResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.AddSquadResponse")
    public SquadType addSquad(
        @WebParam(name = "competitionId", targetNamespace = "")
        int competitionId,
        @WebParam(name = "squadInfo", targetNamespace = "")
        SquadInfoDataType squadInfo,
        @WebParam(name = "ageClassId", targetNamespace = "")
        Integer ageClassId,
        @WebParam(name = "teamIds", targetNamespace = "")
        List<Integer> teamIds,
        @WebParam(name = "forceTeamReassignment", targetNamespace = "")
        boolean forceTeamReassignment,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        boolean forceRemoveAssignedResults)
        throws ApException
    ;

    // Unlike addSquad, ageClassId here is a primitive int and is always sent, 0 when unset. All
    // five boolean flags are likewise always present in the request.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/modifySquad")
    @RequestWrapper(localName = "modifySquad", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ModifySquad")
    @ResponseWrapper(localName = "modifySquadResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.ModifySquadResponse")
    public void modifySquad(
        @WebParam(name = "squadId", targetNamespace = "")
        int squadId,
        @WebParam(name = "squad", targetNamespace = "")
        SquadInfoDataType squad,
        @WebParam(name = "ageClassId", targetNamespace = "")
        int ageClassId,
        @WebParam(name = "teamIds", targetNamespace = "")
        List<Integer> teamIds,
        @WebParam(name = "forceTeamReassignment", targetNamespace = "")
        boolean forceTeamReassignment,
        @WebParam(name = "changeAgeClass", targetNamespace = "")
        boolean changeAgeClass,
        @WebParam(name = "changeTeams", targetNamespace = "")
        boolean changeTeams,
        @WebParam(name = "forceOrderIndex", targetNamespace = "")
        boolean forceOrderIndex,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        boolean forceRemoveAssignedResults)
        throws ApException
    ;

    // bib is boxed and may be null, which omits its element. The three boolean flags are primitive
    // and always sent.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setBibToAthlete")
    @RequestWrapper(localName = "setBibToAthlete", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetBibToAthlete")
    @ResponseWrapper(localName = "setBibToAthleteResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetBibToAthleteResponse")
    public void setBibToAthlete(
        @WebParam(name = "athleteId", targetNamespace = "")
        int athleteId,
        @WebParam(name = "bib", targetNamespace = "")
        Integer bib,
        @WebParam(name = "replaceExistingBibs", targetNamespace = "")
        boolean replaceExistingBibs,
        @WebParam(name = "takeFromOtherAthlete", targetNamespace = "")
        boolean takeFromOtherAthlete,
        @WebParam(name = "forceRemoveAssignedResults", targetNamespace = "")
        boolean forceRemoveAssignedResults)
        throws ApException
    ;

    // Only disciplineId and attempt are primitive. athleteOrTeamId, subTeamIndex, laneHeat, bib,
    // resultId, ignoreNotAParticipant and result are objects that may be null and are then left
    // out. subTeamIndex is a BigInteger, matching AssignedResultType.getSubTeamIndex. Three OUT
    // Holders receive athleteTeamID, notAParticipantWarning and resultID, each null if the
    // response omits it.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/setResult")
    @RequestWrapper(localName = "setResult", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetResult")
    @ResponseWrapper(localName = "setResultResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SetResultResponse")
    public void setResult(
        @WebParam(name = "disciplineId", targetNamespace = "")
        int disciplineId,
        @WebParam(name = "athleteOrTeamId", targetNamespace = "")
        Integer athleteOrTeamId,
        @WebParam(name = "subTeamIndex", targetNamespace = "")
        BigInteger subTeamIndex,
        @WebParam(name = "laneHeat", targetNamespace = "")
        LaneHeatType laneHeat,
        @WebParam(name = "bib", targetNamespace = "")
        Integer bib,
        @WebParam(name = "resultId", targetNamespace = "")
        Integer resultId,
        @WebParam(name = "ignoreNotAParticipant", targetNamespace = "")
        Boolean ignoreNotAParticipant,
        @WebParam(name = "result", targetNamespace = "")
        ResultType result,
        @WebParam(name = "attempt", targetNamespace = "")
        int attempt,
        @WebParam(name = "athleteTeamID", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<Integer> athleteTeamID,
        @WebParam(name = "notAParticipantWarning", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<Boolean> notAParticipantWarning,
        @WebParam(name = "resultID", targetNamespace = "", mode = WebParam.Mode.OUT)
        Holder<Integer> resultID)
        throws ApException
    ;

}
