/*
 * REST resource that reads a discipline's results from the data-retrieval web service and writes
 * single attempt results through the data-acquisition service. Both GET methods start a
 * transaction for the current thread and roll it back in a finally block. Each GET checks that the
 * requested discipline belongs to the competition, loads the heat participant lists and the result
 * table, and pairs every lane with its attempt results, falling back to empty attempts.
 * getAllHeatResults merges several disciplines of one schedule item into a lane-by-heat grid and
 * requires them to agree on result table type and result choices. Any exception becomes an error
 * response through ExceptionMapper.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LaneHeatType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.junior.resultaggregators.DisciplineResults;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.AbstractResults.ResultChoice;
import de.daltalix.webclient.rest.services.classes.AllHeatsResults;
import de.daltalix.webclient.rest.services.classes.HeatResults;
import de.daltalix.webclient.rest.services.classes.ParticipantResult;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.data.results.SubTeamIdType;
import de.daltalix.webclient.tools.LaneHelper;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.ws.Holder;

/**
 * The disciplineId segment is shared by all endpoints, but getAllHeatResults binds it as a
 * schedule item id rather than a discipline id.
 */
@Path("/competitions/{competitionId}/disciplines/{disciplineId}/results")
public class CollectResults {

    /**
     * Both ports are fetched once per resource instance and reused by every request method; dr
     * serves all reads.
     */
    private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
    /**
     * Used only by setResultForLane.
     */
    private DataAquisitionPortType da = WSClients.getDataAquisistionService();

    @GET
    @Path("/heat/{heatNo}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Payload",
                    content = {@Content(mediaType = "application/json",
                            schema = @Schema(implementation = HeatResults.class))}
            ),
            @ApiResponse(
                    description = "Errors",
                    content = {@Content(mediaType = "application/json",
                            schema = @Schema(implementation = ErrorMessage.class))}
            ),
    })
    public Response getHeatResults(@PathParam("competitionId") int compId, @PathParam("disciplineId") int discId,
            @PathParam("heatNo") int heatNo) throws ApException {
        try {

            // Every path out of the inner try reaches the rollback below, including the successful
            // return, so nothing done in this transaction is committed.
            WSClients.startTransactionForCurrentThread(true);
            try {
                Holder<DisciplinType> discipline = new Holder<>();
                Holder<CompetitionType> competition = new Holder<>();
                // Fills both holders; the competition from the lookup is compared with the path's
                // compId, so a discipline id from another competition is rejected before any data
                // is returned.
                dr.getDisciplineInfo(discId, null, null, discipline, competition);
                if (competition.value.getID() != compId) {
                    throw new APJRestException(KnownWebClientExceptions.DISC_NOT_FOUND_IN_COMPETITION);
                }
                // Built once and passed to every lane whose participant has no stored results; the
                // same list instance is shared by all those lanes.
                List<ResultType> emptyResults = generateEmptyResults(discipline.value);
                Holder<List<HeatParticipantsType>> heatList = new Holder<>();
                Holder<LockType> participantsListLocked = new Holder<>();
                Holder<Integer> maxParticipantsPerHeat = new Holder<>();
                Holder<Integer> listVersion = new Holder<>();
                // The requested heat number is passed here, whereas getAllHeatResults passes null
                // for this argument.
                dr.getDisciplinParticipants(discId, heatNo, heatList, participantsListLocked, maxParticipantsPerHeat,
                        listVersion);
                Map<SubTeamIdType, Map<Integer, AssignedResultType>> resultAttemptMap = getResultAttemptMap(discId);
                List<ParticipantResult> heatResults = new ArrayList<>();
                // Lane numbers are 1-based positions in each heat's participant list, so the entry
                // at index 0 is lane 1.
                for (HeatParticipantsType heat : heatList.value) {
                    List<VersionedParticipantsType> versionedParticipants = heat.getVersionedParticipants();
                    for (int lane = 1; lane <= versionedParticipants.size(); lane++) {
                        VersionedParticipantsType part = versionedParticipants.get(lane - 1);
                        // Drop empty participation possibly used as filling list entry.
                        if (part.getAthlete() != null && part.getAthlete().getAthleteID() == 0) {
                            // Placeholders with athlete or team id 0 become null so the lane shows
                            // as empty; getParticipantResult then looks up id 0, which
                            // getResultAttemptMap never stores, and returns the empty attempts.
                            part = null;
                        } else if (part.getTeam() != null && part.getTeam().getTeam().getTeamID() == 0) {
                            part = null;
                        }
                        heatResults.add(
                                getParticipantResult(heatNo, discipline.value, emptyResults, resultAttemptMap, lane,
                                        part));
                    }
                }
                // The result choices are looked up with the competition's id from the service,
                // which equals compId after the check above.
                return Response.status(Status.OK).entity(new HeatResults(
                        discipline.value.getResultTableType(),
                        CommonMethods.getResultChoices(dr, competition.value.getID(), discipline.value.getDisciplinID()),
                        heatResults)).build();
            } finally {
                // Runs even when ExceptionMapper is about to handle an error, so the transaction
                // never stays open.
                WSClients.rollbackTransactionForCurrentThread();
            }

        } catch (Exception e) {
            // Catches APJRestException from the competition check as well as service failures, so
            // callers always get a Response.
            return ExceptionMapper.handleRestException(e);
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Payload",
                    content = {@Content(mediaType = "application/json",
                            schema = @Schema(implementation = AllHeatsResults.class))}
            ),
            @ApiResponse(
                    description = "Errors",
                    content = {@Content(mediaType = "application/json",
                            schema = @Schema(implementation = ErrorMessage.class))}
            ),
    })
    public Response getAllHeatResults(@PathParam("competitionId") int compId,
            @PathParam("disciplineId") int scheduleItemId) throws ApException {
        try {

            WSClients.startTransactionForCurrentThread(true);
            try {
                Holder<CompetitionType> competition = new Holder<>();
                Holder<ScheduleItemType> scheduleItem = new Holder<>();
                // Resolves the schedule item and its competition; the check below rejects a
                // schedule item that belongs to another competition.
                dr.getScheduleItemInfo(scheduleItemId, scheduleItem, competition);
                if (competition.value.getID() != compId) {
                    throw new APJRestException(KnownWebClientExceptions.DISC_NOT_FOUND_IN_COMPETITION);
                }
                int maxHeat = 0;
                ResultTableType resultTableType = null;
                List<ResultChoice> resultChoices = null;
                // Maps lane number to heat number to the occupying participant plus its
                // discipline, so one grid can hold participants from several disciplines.
                Map<Integer, Map<Integer, Entry<VersionedParticipantsType, DisciplinType>>> laneParticipantResultMap = new HashMap<>();
                // Keyed by discipline id, because each discipline has its own result table.
                Map<Integer, Map<SubTeamIdType, Map<Integer, AssignedResultType>>> resultAttemptMap = new HashMap<>();
                Map<Integer, List<ResultType>> emptyResults = new HashMap<>();
                // A discipline listed at several places is loaded only once; add returns false for
                // a repeat and the place is skipped.
                Set<Integer> discProcessed = new HashSet<>();

                for (PlaceOfDisciplineType place : scheduleItem.value.getDisciplinePlace()) {
                    int discId = place.getDiscipline().getDisciplinID();
                    if (!discProcessed.add(discId)) {
                        continue;
                    }
                    Holder<DisciplinType> discipline = new Holder<>();
                    // Reuses the competition holder, so each discipline's own competition is
                    // checked against compId again.
                    dr.getDisciplineInfo(discId, null, null, discipline, competition);
                    if (competition.value.getID() != compId) {
                        throw new APJRestException(KnownWebClientExceptions.DISC_NOT_FOUND_IN_COMPETITION);
                    }
                    emptyResults.put(discId, generateEmptyResults(discipline.value));
                    Holder<List<HeatParticipantsType>> heatList = new Holder<>();
                    Holder<LockType> participantsListLocked = new Holder<>();
                    Holder<Integer> maxParticipantsPerHeat = new Holder<>();
                    Holder<Integer> listVersion = new Holder<>();
                    dr.getDisciplinParticipants(discId, null, heatList, participantsListLocked, maxParticipantsPerHeat,
                            listVersion);
                    // Check if result table is the same
                    ResultTableType newResultTableType = discipline.value.getResultTableType();
                    // The first discipline's table type object is kept and returned, so the
                    // setAllInputsComplete(false) call below changes that object.
                    if (resultTableType == null) {
                        resultTableType = newResultTableType;
                    } else {
                        // Disciplines with incompatible tables cannot share one grid; the error
                        // names the offending discipline.
                        if (!CommonMethods.compareResultTableType(resultTableType, newResultTableType)) {
                            throw new APJRestException(KnownWebClientExceptions.DISC_RES_MISMATCH_P1,
                                    place.getDiscipline().getFullName());
                        }
                        // If any discipline reports incomplete inputs, the merged table type also
                        // reports incomplete inputs, even when the first one was complete.
                        if (newResultTableType.isAllInputsComplete() == false) {
                            // one partial input is enough to signal partial input overall
                            resultTableType.setAllInputsComplete(false);
                        }
                    }
                    List<ResultChoice> newResultChoices = CommonMethods.getResultChoices(dr, compId, discipline.value.getDisciplinID());
                    // Check if result choice is the same
                    if (resultChoices == null) {
                        resultChoices = newResultChoices;
                    } else {
                        // Two-way containsAll compares the choices as sets: [A, B] and [B, A]
                        // match, while [A] and [A, B] fail because the second is not contained in
                        // the first.
                        if (resultChoices.containsAll(newResultChoices) == false
                                || newResultChoices.containsAll(resultChoices) == false) {
                            throw new APJRestException(KnownWebClientExceptions.DISC_RESCHOICE_MISMATCH_P1,
                                    place.getDiscipline().getFullName());
                        }
                    }
                    resultAttemptMap.put(discId, getResultAttemptMap(discId));
                    for (HeatParticipantsType heat : heatList.value) {
                        List<VersionedParticipantsType> versionedParticipants = heat.getVersionedParticipants();
                        for (int lane = 1; lane <= versionedParticipants.size(); lane++) {
                            VersionedParticipantsType part = versionedParticipants.get(lane - 1);
                            // Drop empty participation possibly used as filling list entry.
                            if (part.getAthlete() != null && part.getAthlete().getAthleteID() == 0) {
                                part = null;
                            } else if (part.getTeam() != null && part.getTeam().getTeam().getTeamID() == 0) {
                                part = null;
                            } else {
                                Map<Integer, Entry<VersionedParticipantsType, DisciplinType>> heatMap = laneParticipantResultMap
                                        .get(lane);
                                if (heatMap == null) {
                                    heatMap = new HashMap<>();
                                    laneParticipantResultMap.put(lane, heatMap);
                                }
                                int heatNo = heat.getHeatNo();
                                // Map.put returns the previous occupant, so two disciplines
                                // placing participants in the same heat and lane raise
                                // DUPLICATE_LANE_OCCUPATION.
                                if (heatMap.put(heatNo, Map.entry(part, discipline.value)) != null) {
                                    throw new APJRestException(KnownWebClientExceptions.DUPLICATE_LANE_OCCUPATION);
                                }
                                // maxHeat becomes the highest heat number that has a real
                                // participant; heats above it never get a column.
                                if (heatNo > maxHeat) {
                                    maxHeat = heatNo;
                                }
                            }
                        }
                    }
                }
                // Both values stay null only when no place yielded a discipline, for example when
                // the schedule item has no discipline places.
                if (resultTableType == null || resultChoices == null) {
                    throw new APJRestException(KnownWebClientExceptions.NO_DISCS_IN_SCHEDULE);
                }
                List<List<ParticipantResult>> laneResults = new ArrayList<>();
                int maxLane = 0;
                try {
                    // Collections.max throws NoSuchElementException on an empty key set, which
                    // happens when every lane held a placeholder; maxLane then falls back to 0.
                    maxLane = Collections.max(laneParticipantResultMap.keySet());
                } catch (NoSuchElementException nsee) {
                    maxLane = 0;
                }
                // The upper lane bound is taken from LaneHelper using maxLane and the schedule
                // item's places, and the condition recomputes it on each iteration.
                for (int laneNo = 1; laneNo <= LaneHelper.getMaxLane(maxLane, scheduleItem.value.getDisciplinePlace())
                        ; ++laneNo) {
                    Map<Integer, Entry<VersionedParticipantsType, DisciplinType>> map = laneParticipantResultMap
                            .get(laneNo);
                    List<ParticipantResult> participantResults = new ArrayList<>();
                    // Each lane gets one entry per heat from 1 to maxHeat; with heats 1 and 3
                    // occupied, maxHeat is 3 and heat 2 is filled with the default below.
                    for (int heatNo = 1; heatNo <= maxHeat; heatNo++) {
                        ParticipantResult participantResult = null;
                        if (map != null) {
                            Entry<VersionedParticipantsType, DisciplinType> part = map.get(heatNo);
                            if (part != null) {
                                int disciplinID = part.getValue().getDisciplinID();
                                // The cell's own discipline selects its empty results and attempt
                                // map, so participants of different disciplines are resolved
                                // against their own tables.
                                participantResult = getParticipantResult(heatNo, part.getValue(),
                                        emptyResults.get(disciplinID), resultAttemptMap.get(disciplinID), laneNo,
                                        part.getKey());
                            }
                        }
                        if (participantResult == null) {
                            // Empty cells get discipline id 0, no participant and the empty
                            // results of whichever discipline the HashMap iterator yields first;
                            // the check above ensures that at least one entry exists.
                            participantResult = new ParticipantResult(0, laneNo, heatNo, null,
                                    emptyResults.values().iterator().next());
                        }
                        participantResults.add(participantResult);
                    }
                    laneResults.add(participantResults);
                }
                return Response.status(Status.OK)
                        .entity(new AllHeatsResults(resultTableType, resultChoices, laneResults)).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }

        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Indexes a discipline's stored results by athlete or team id plus sub-team number, then by
     * attempt number, matching the key that getParticipantResult builds.
     */
    private Map<SubTeamIdType, Map<Integer, AssignedResultType>> getResultAttemptMap(int discId) throws ApException {
        Holder<ResultTableType> resultTableType = new Holder<>();
        Holder<List<AssignedResultType>> results = new Holder<>();
        dr.getResultTable(discId, resultTableType, results);
        Map<SubTeamIdType, Map<Integer, AssignedResultType>> resultAttemptMap = new HashMap<>();
        for (AssignedResultType res : results.value) {
            int id = 0;
            // Results without an athlete count only if they carry exactly one team id; otherwise
            // id stays 0 and the result is skipped.
            if (res.getAthleteId() == null) {
                List<Integer> teamIds = res.getTeamId();
                if (teamIds != null && teamIds.size() == 1) {
                    id = teamIds.get(0);
                }
            } else {
                id = res.getAthleteId();
            }
            if (id != 0) {
                // A missing sub-team index stays null and becomes part of the key, so it must also
                // be null on the lookup side for the key to match.
                Integer subTeamNo = null;
                BigInteger subTeamIndex = res.getSubTeamIndex();
                if (subTeamIndex != null) {
                    subTeamNo = subTeamIndex.intValue();
                }
                SubTeamIdType subTeam = new SubTeamIdType(id, subTeamNo);
                Map<Integer, AssignedResultType> attempts = resultAttemptMap.get(subTeam);
                if (attempts == null) {
                    attempts = new HashMap<>();
                    resultAttemptMap.put(subTeam, attempts);
                }
                // A second result with the same attempt number for the same key replaces the
                // first.
                attempts.put(res.getAttempt(), res);
            }
        }
        return resultAttemptMap;
    }

    /**
     * Returns a ParticipantResult with either the shared empty attempts or one entry per attempt
     * from 1 to resultsPerRow taken from the attempt map.
     */
    private ParticipantResult getParticipantResult(int heatNo, DisciplinType discipline,
            List<ResultType> emptyResults,
            Map<SubTeamIdType, Map<Integer, AssignedResultType>> resultAttemptMap, int laneNo,
            VersionedParticipantsType participant) {
        int id = 0;
        Integer subTeamIndex = null;
        // A null participant, or a team entry without a team, leaves id at 0 and subTeamIndex
        // null, so the lookup misses and empty results are used.
        if (participant != null) {
            if (participant.getAthlete() == null) {
                if (participant.getTeam() != null) {
                    id = participant.getTeam().getTeam().getTeamID();
                    BigInteger subTeamIdx = participant.getTeam().getSubTeamIndex();
                    if (subTeamIdx != null) {
                        subTeamIndex = subTeamIdx.intValue();
                    }
                }
            } else {
                id = participant.getAthlete().getAthleteID();
            }
        }
        // Uses the same id and sub-team index pair as getResultAttemptMap, so a team's sub-team
        // results are found only through the matching sub-team entry.
        Map<Integer, AssignedResultType> result = resultAttemptMap.get(new SubTeamIdType(id, subTeamIndex));
        ParticipantResult participantResult;
        if (result == null) {
            participantResult = new ParticipantResult(discipline.getDisciplinID(), laneNo, heatNo, participant,
                    emptyResults);
        } else {
            List<ResultType> attemptresults = new ArrayList<>();
            // Walks the attempts by number rather than by map order, so the list is always ordered
            // 1, 2, 3 and so on up to resultsPerRow.
            for (int attempt = 1; attempt <= discipline.getResultTableType().getResultsPerRow(); ++attempt) {
                AssignedResultType resultType = result.get(attempt);
                // Entries marked with NO_RESULT_ID are replaced by a fresh empty result carrying
                // the attempt number; with resultsPerRow 3 and attempt 2 marked, the list is
                // stored 1, empty 2, stored 3.
                if (resultType.getResultID() == DisciplineResults.NO_RESULT_ID) {
                    AssignedResultType emptyResult = createEmptyResult();
                    emptyResult.setAttempt(attempt);
                    attemptresults.add(emptyResult);
                } else {
                    attemptresults.add(resultType);
                }
            }
            participantResult = new ParticipantResult(discipline.getDisciplinID(), laneNo, heatNo, participant,
                    attemptresults);
        }
        return participantResult;
    }

    /**
     * Yields resultsPerRow empty results numbered from 1; a count of 0 gives an empty list.
     */
    private List<ResultType> generateEmptyResults(DisciplinType disciplin) {
        List<ResultType> emptyResults = new ArrayList<>();
        for (int attempt = 1; attempt <= disciplin.getResultTableType().getResultsPerRow(); ++attempt) {
            AssignedResultType emptyResult = createEmptyResult();
            emptyResult.setAttempt(attempt);
            emptyResults.add(emptyResult);
        }
        return emptyResults;
    }

    /**
     * A new instance on each call, so each attempt number set on it belongs to a separate object.
     */
    private AssignedResultType createEmptyResult() {
        return new AssignedResultType();
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/heat/{heatNo}/lane/{laneNo}/attempt/{attempt}")
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Payload",
                    content = {@Content(mediaType = "application/json",
                            schema = @Schema(implementation = ResultType.class))}
            ),
            @ApiResponse(
                    description = "Errors",
                    content = {@Content(mediaType = "application/json",
                            schema = @Schema(implementation = ErrorMessage.class))}
            ),
    })
    public Response setResultForLane(@PathParam("competitionId") int compId, @PathParam("disciplineId") int discId,
            @PathParam("heatNo") int heatNo, @PathParam("laneNo") int laneNo, @PathParam("attempt") int attempt,
            ResultType result) {
        try {
            // The target slot is identified only by heat and lane in this call; the remaining
            // participant-related arguments are passed as null.
            LaneHeatType laneHeat = new LaneHeatType();
            laneHeat.setHeatNo(heatNo);
            laneHeat.setLane(laneNo);
            Holder<Integer> athleteTeamIDret = new Holder<>();
            Holder<Boolean> notAParticipantWarning = new Holder<>();
            Holder<Integer> resultID = new Holder<>();
            // Unlike the GET methods, no transaction is started here; the out holders are filled
            // by the service but not read afterwards.
            da.setResult(discId, null, null, laneHeat, null, null, null, result, attempt, athleteTeamIDret,
                    notAParticipantWarning, resultID);
            // Echoes the request body unchanged, so the response shows neither the returned result
            // id nor the not-a-participant warning.
            return Response.status(Status.OK).entity(result).build();
        } catch (Exception e) {
            // Failures from setResult, such as an ApException, become an error response instead of
            // being thrown.
            return ExceptionMapper.handleRestException(e);
        }
    }

}
