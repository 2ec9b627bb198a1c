/*
 * Serves the discipline endpoints of one competition over JAX-RS: listings, height lists, heat and
 * lane assignment, printed and distributed markers, and PDF or ZIP documents of participant lists.
 * Most endpoints open a per-thread transaction through WSClients. The GET endpoints start it with
 * true and roll it back in a finally block. The PUT endpoints start it with false, commit on
 * success, and on any exception roll back and rethrow. An outer catch then turns the exception
 * into a response through ExceptionMapper.handleRestException. Writing endpoints first confirm
 * that each discipline or schedule item belongs to the competition in the path, and
 * buildParticipantList builds the heat-by-lane grid returned by both getParticipantList and
 * setParticipant.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplinePlaceLightType;
import de.daltalix.daltalix.junior.DisciplinePlaceScheduleType;
import de.daltalix.daltalix.junior.DisciplineScheduleItemType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.PosAssignmentsType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.TeamWithAthletesType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.ParticipantWarningHelper;
import de.daltalix.webclient.businesslogic.exceptions.TeamAssignmentWarningsValidationException;
import de.daltalix.webclient.documents.DocumentGenerator;
import de.daltalix.webclient.documents.ParticipantsListsContext;
import de.daltalix.webclient.documents.PrintContext;
import de.daltalix.webclient.documents.PrintPage;
import de.daltalix.webclient.documents.helper.NonClosingStream;
import de.daltalix.webclient.documents.tools.DiscPlaceSorter;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.AgeClassDisciplines;
import de.daltalix.webclient.rest.services.classes.DisciplineHeats;
import de.daltalix.webclient.rest.services.classes.DisciplineHeightList;
import de.daltalix.webclient.rest.services.classes.DisciplineParticipant;
import de.daltalix.webclient.rest.services.classes.EnhancedPlaceOfDisciplineType;
import de.daltalix.webclient.rest.services.classes.LightDiscipline;
import de.daltalix.webclient.rest.services.classes.RegistrationReplacementData;
import de.daltalix.webclient.rest.services.classes.ScheduleHeatList;
import de.daltalix.webclient.rest.services.classes.ScheduleHeatListRestObject;
import de.daltalix.webclient.rest.services.classes.Starter;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.templates.ResultFormatType;
import de.daltalix.webclient.templates.ResultTypeType;
import de.daltalix.webclient.tools.HeightListHelper;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.StreamingOutput;
import javax.xml.ws.Holder;

/**
 * Resource rooted at the competition's disciplines path; every method reads the competition id
 * from the path and treats ids that belong to another competition as not found.
 */
@Path("/competitions/{competitionId}/disciplines")
public class Disciplines {
    /**
     * Three port clients obtained from WSClients when the resource instance is created; every
     * service call in this class goes through one of these fields, inside whatever transaction the
     * calling endpoint opened for its thread.
     */
    private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
    private DisciplinSetupPortType ds = WSClients.getDisciplinSetupService();
    private CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();

    /**
     * Passed to ParticipantsListsContext.prepareContextForListPrint to choose the list structure:
     * HEAT is used by the heat lists and the participant overview, LANE by the lane lists.
     */
    public enum PartStructureType {HEAT, LANE}

    /**
     * Returns every age class of the competition with its disciplines, each converted by
     * AgeClassDisciplines.toLightDisciplines into the lighter discipline form before being sent as
     * JSON.
     */
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = MediaType.APPLICATION_JSON, array = @ArraySchema(schema = @Schema(implementation = AgeClassDisciplines.class)))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response getDisciplines(@PathParam("competitionId") int compId) throws ApException {
        try {
            // The return expression, including the fully collected list, is evaluated before the
            // finally block rolls the transaction back, so the response entity is already complete
            // when the transaction is discarded.
            WSClients.startTransactionForCurrentThread(true);
            try {
                List<AgeClassDisciplines<LightDiscipline>> ageClassDisciplines = CommonMethods.getAgeClassDisciplines(compId, dr).stream().map(acd -> AgeClassDisciplines.toLightDisciplines(acd)).collect(Collectors.toList());
                return Response.status(Response.Status.OK).entity(ageClassDisciplines).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            // Catches failures from starting the transaction as well as from the lookup, so the
            // caller always gets a mapped error response instead of an exception.
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Builds, for each discipline that has a stored height list, an entry with the discipline, its
     * parsed heights and the helper's default number of heights; disciplines with no height list
     * are left out of the result.
     */
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/heightlists")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = MediaType.APPLICATION_JSON, array = @ArraySchema(schema = @Schema(implementation = DisciplineHeightList.class)))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response getDisciplineHeightlists(@PathParam("competitionId") int compId) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                // Both optional arguments are null, so the call is not narrowed beyond the
                // competition; the same list is walked twice, once to build the lookup keys and
                // once to assemble the result.
                List<DisciplinType> disciplines = dr.getDisciplines(compId, null, null);
                List<UiInfoKey> formatKeys = new ArrayList<>();
                for (DisciplinType disc : disciplines) {
                    // One key per discipline, carrying the discipline id and the result-format
                    // key, so HeightListHelper.getHeightMap can resolve all disciplines with a
                    // single batch of keys.
                    UiInfoKey newResultFormatKey = new UiInfoKey();
                    newResultFormatKey.setAssotiatedId(disc.getDisciplinID());
                    newResultFormatKey.setKey(CompetitionImportLogic.UI_INFO_DISCIPLINE_RESULT_FORMAT);
                    formatKeys.add(newResultFormatKey);
                }
                // The map is keyed by discipline id; a discipline missing from it gets a null
                // lookup below and is skipped.
                Map<Integer, String> discHeightMap = HeightListHelper.getHeightMap(formatKeys, dr);
                List<DisciplineHeightList> result = new ArrayList<DisciplineHeightList>();
                for (DisciplinType disc : disciplines) {
                    String heightList = discHeightMap.get(disc.getDisciplinID());
                    if (heightList != null) {
                        DisciplineHeightList discH = new DisciplineHeightList();
                        discH.setDiscipline(disc);
                        // The stored string is parsed back into integers, and the default count
                        // comes from the helper, so it is the same value for every discipline in
                        // the response.
                        List<Integer> heights = HeightListHelper.getHeights(heightList);
                        discH.setHeights(heights);
                        discH.setDefaultNoOfHeights(HeightListHelper.getNumberOfHeights());
                        result.add(discH);
                    }
                }

                return Response.status(Response.Status.OK).entity(result).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Stores a new height list for one discipline and switches its result format to the height
     * format, answering 204 with no body on success.
     */
    @PUT
    @Path("/{disciplineId}/heightlist")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response setHeightlist(@PathParam("competitionId") int compId,
                                  @PathParam("disciplineId") int disciplineId,
                                  List<Integer> heightList) {
        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                final Holder<DisciplinType> disciplin = new Holder<DisciplinType>();
                final Holder<CompetitionType> competition = new Holder<CompetitionType>();
                dr.getDisciplineInfo(disciplineId, null, null, disciplin, competition);
                // Rejects a discipline that belongs to a different competition before anything is
                // written, so the transaction is rolled back with nothing changed.
                if (competition.value.getID() != compId) {
                    throw new APJRestException(KnownWebClientExceptions.DISC_NOT_FOUND_IN_COMPETITION);
                }

                // Joins the heights with semicolons and strips the trailing one: [150, 155, 160]
                // becomes "150;155;160;" and then "150;155;160". An empty list leaves the empty
                // string, and the length check prevents substring from being called with a
                // negative end.
                String heights = "";
                for (Integer height : heightList) {
                    heights += height + ";";
                }
                if (heights.length() > 0) {
                    heights = heights.substring(0, heights.length() - 1);
                }

                // The result format is set to the height format together with the list, so both UI
                // infos are written in the same transaction and are committed or rolled back
                // together.
                cm.setUiInfo(CompetitionImportLogic.UI_INFO_DISCIPLINE_RESULT_FORMAT, CompetitionImportLogic.convertResultFormat(ResultFormatType.RF_HEIGHT), disciplineId, false);
                cm.setUiInfo(CompetitionImportLogic.UI_INFO_DISCIPLIN_HEIGHT_LIST, heights, disciplineId, false);
                WSClients.commitTransactionForCurrentThread();

                return Response.noContent().build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Reports the highest heat number found among the discipline's heats rather than counting
     * them: heats numbered 1, 2 and 4 give 4, and a discipline with no heats gives 0. Unlike the
     * other endpoints, it starts no transaction of its own.
     */
    @GET
    @Path("/{disciplineId}/heats/count")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = Integer.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response getNoOfHeats(@PathParam("competitionId") int compId,
                                 @PathParam("disciplineId") int disciplineId) throws ApException {

        try {
            checkDisciplineInCompetition(compId, disciplineId);

            Holder<List<HeatParticipantsType>> heatList = new Holder<List<HeatParticipantsType>>();
            Holder<LockType> participantsListLocked = new Holder<LockType>();
            Holder<Integer> maxParticipantsPerHeat = new Holder<Integer>();
            Holder<Integer> listVersion = new Holder<Integer>();

            // A null heat argument requests every heat; replaceAthleteRegistration passes a heat
            // number here instead and reads only the first heat returned.
            dr.getDisciplinParticipants(disciplineId, null, heatList, participantsListLocked, maxParticipantsPerHeat, listVersion);

            int maxHeat = 0;
            for (HeatParticipantsType hpt : heatList.value) {
                int heatNo = hpt.getHeatNo();

                if (maxHeat < heatNo) {
                    maxHeat = heatNo;
                }
            }

            return Response.status(Response.Status.OK).entity(maxHeat).build();
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }

    }


    /**
     * Runs the service's automatic distribution for the given schedule items after validating the
     * competition password from the request header and checking that each item belongs to the
     * competition.
     */
    @PUT
    @Path("/autoDistribute")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response autoDistribute(@PathParam("competitionId") int compId,
                                   @QueryParam("selectAllSquadsOfDiscipline") Boolean selectAllSquadsOfDiscipline,
                                   List<Integer> scheduleItemIds, @HeaderParam("Password") String password) {
        try {
            // An absent query parameter is treated as false, so the service always receives a
            // non-null Boolean.
            if (selectAllSquadsOfDiscipline == null) {
                selectAllSquadsOfDiscipline = Boolean.FALSE;
            }

            WSClients.startTransactionForCurrentThread(false);
            try {
                // The password is checked inside the write transaction, so a wrong password aborts
                // through the rollback path before any distribution call.
                if (!Competitions.isPasswordValid(dr, compId, password)) {
                    throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD);
                }

                // A null body skips the ownership checks and is passed to the service unchanged;
                // an empty list passes the loop with no checks.
                if (scheduleItemIds != null) {
                    for (Integer scheduleItemId : scheduleItemIds) {
                        checkScheduleItemInCompetition(compId, scheduleItemId);
                    }
                }

                ds.autoDistributeDisciplineList(false, scheduleItemIds, selectAllSquadsOfDiscipline);
                WSClients.commitTransactionForCurrentThread();
                return Response.status(Status.NO_CONTENT).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Sets or clears the printed state of whole disciplines: the participant list is locked or
     * unlocked, and every schedule item of each discipline gets the same printed flag.
     */
    @PUT
    @Path("/markPrinted")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response markPrinted(@PathParam("competitionId") int compId,
                                @QueryParam("disciplineIds") List<Integer> disciplineIds,
                                boolean printed) {
        try {
            // The HashSet drops repeated ids, so [3, 3, 5] is processed as {3, 5} and each
            // discipline is changed only once; the processing order is not the request order.
            Set<Integer> discIds = new HashSet<Integer>(disciplineIds);
            WSClients.startTransactionForCurrentThread(false);
            try {
                // All ids are validated in a separate loop before the first write, so a foreign
                // discipline id fails the request before any lock or flag is touched.
                for (Integer discId : discIds) {
                    checkDisciplineInCompetition(compId, discId);
                }
                for (Integer discId : discIds) {
                    // true maps to LOCKED and false to UNLOCKED. Here the unlock is unconditional,
                    // unlike markSchedulePrinted, which unlocks only when no schedule item of the
                    // discipline is still printed.
                    ds.setParticipantListLock(discId, printed ? LockType.LOCKED : LockType.UNLOCKED);
                    // The discipline's schedule can hold several entries, each with several
                    // schedule items; every one of them receives the same printed flag.
                    for (DisciplineScheduleItemType discScheduleItem : dr.getDisciplineSchedule(null, discId, null)) {
                        for (ScheduleItemType scheduleItem : discScheduleItem.getScheduleItems()) {
                            cm.setScheduleItemPrinted(scheduleItem.getScheduleItemId(), printed);
                        }
                    }
                }
                WSClients.commitTransactionForCurrentThread();
                return Response.status(Status.NO_CONTENT).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Marks individual schedule items as printed or not, then adjusts the participant-list lock of
     * every discipline placed on those items.
     */
    @PUT
    @Path("/markSchedulePrinted")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response markSchedulePrinted(@PathParam("competitionId") int compId,
                                        @QueryParam("scheduleIds") List<Integer> scheduleIds,
                                        boolean printed) {
        try {
            Set<Integer> schIds = new HashSet<Integer>(scheduleIds);
            WSClients.startTransactionForCurrentThread(false);
            try {
                Set<Integer> affectedDisciplinIds = new HashSet<>();

                // Ownership of every schedule item is checked before the first flag is written, so
                // one foreign id fails the whole request without changes.
                for (Integer scheduleId : schIds) {
                    checkScheduleItemInCompetition(compId, scheduleId);
                }

                for (Integer scheduleId : schIds) {

                    // The printed flag is written before the item is read back, and the
                    // disciplines on its places are collected so each lock decision below is made
                    // once per discipline, even when a discipline appears on several of the items.
                    cm.setScheduleItemPrinted(scheduleId, printed);
                    Holder<ScheduleItemType> scheduleItem = new Holder<ScheduleItemType>();
                    Holder<CompetitionType> competition = new Holder<CompetitionType>();
                    dr.getScheduleItemInfo(scheduleId, scheduleItem, competition);
                    for (PlaceOfDisciplineType discPlace : scheduleItem.value.getDisciplinePlace()) {
                        affectedDisciplinIds.add(discPlace.getDiscipline().getDisciplinID());
                    }
                }

                // Printing any schedule item of a discipline locks that discipline's participant
                // list.
                if (printed) {
                    for (Integer discId : affectedDisciplinIds) {
                        ds.setParticipantListLock(discId, LockType.LOCKED);
                    }
                } else {
                    // check if there are ScheduleItems of discipline still printed => if yes, don't set the participant list to unlock
                    for (Integer discId : affectedDisciplinIds) {
                        // On unprinting, a discipline stays locked while any of its schedule items
                        // is still printed. Example: discipline 7 has printed items 10 and 11;
                        // unmarking 10 leaves 11 printed, so 7 stays locked, and unmarking 11
                        // later unlocks it. The items just unmarked were already updated above in
                        // this transaction before this scan.
                        boolean hasPrintedScheduleItems = false;
                        for (DisciplineScheduleItemType discScheduleItem : dr.getDisciplineSchedule(null, discId, null)) {
                            for (ScheduleItemType scheduleItem : discScheduleItem.getScheduleItems()) {
                                if (scheduleItem.isPrinted()) {
                                    hasPrintedScheduleItems = true;
                                }
                            }
                        }
                        if (!hasPrintedScheduleItems) {
                            ds.setParticipantListLock(discId, LockType.UNLOCKED);
                        }
                    }
                }
                WSClients.commitTransactionForCurrentThread();
                return Response.status(Status.NO_CONTENT).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }


    /**
     * Confirms that each discipline's current heat layout fits the places its heats are assigned
     * to, then clears the discipline's changed-since-autodistribution flag. Any violation aborts
     * the whole request, and earlier disciplines' flag changes are rolled back with it.
     */
    @PUT
    @Path("/markDistributed")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response markDisciplineAsDistributed(@PathParam("competitionId") int compId, List<Integer> disciplineIds) {
        try {

            WSClients.startTransactionForCurrentThread(false);
            try {
                // Shared across all disciplines in the request and keyed by heat number, so
                // starters of two disciplines on the same lane of the same heat number collide:
                // discipline A using heat 2 lane 3 and then discipline B using heat 2 lane 3
                // raises MARK_DUPLICATE_LANE_OCCUPATION.
                Map<Integer, Set<Integer>> heatOccupiedLanes = new HashMap<Integer, Set<Integer>>();
                for (Integer disciplineId : disciplineIds) {
                    checkDisciplineInCompetition(compId, disciplineId);

                    Holder<List<HeatParticipantsType>> heatList = new Holder<>();
                    Holder<LockType> participantsListLocked = new Holder<>();
                    Holder<Integer> maxParticipantsPerHeat = new Holder<>();
                    Holder<Integer> listVersion = new Holder<>();

                    dr.getDisciplinParticipants(disciplineId, null, heatList, participantsListLocked, maxParticipantsPerHeat, listVersion);

                    final Map<Integer, PlaceOfDisciplineType> availablePlaces = new HashMap<>();
                    Map<Integer, DisciplinePlaceLightType> heatPlaceMap = new HashMap<>();
                    final List<DisciplineScheduleItemType> disciplineSchedule = dr.getDisciplineSchedule(null, disciplineId, null);
                    // Called for its filling of heatPlaceMap, which maps each assigned heat number
                    // of this discipline to its place; the returned lane maximum is not needed
                    // here.
                    getMaxPlaceLane(availablePlaces, heatPlaceMap, disciplineSchedule);

                    for (HeatParticipantsType heat : heatList.value) {
                        int heatNo = heat.getHeatNo();
                        Set<Integer> occupiedLanes = heatOccupiedLanes.get(heatNo);
                        // The lane set for a heat number is created the first time that heat
                        // appears in any discipline of the request.
                        if (occupiedLanes == null) {
                            occupiedLanes = new HashSet<>();
                            heatOccupiedLanes.put(heatNo, occupiedLanes);
                        }

                        DisciplinePlaceLightType disciplinePlaceType = heatPlaceMap.get(heatNo);
                        // Heats that are not assigned to any place are not checked at all.
                        if (disciplinePlaceType == null) {
                            continue;
                        }

                        // A place with a group size is checked only by head count, not by lanes:
                        // with a maximum of 6, seven non-empty entries raise GROUP_SIZE_EXCEEDED.
                        // Such heats then skip the lane checks and do not add to the occupied-lane
                        // sets.
                        if (disciplinePlaceType.getMaxGroupSize() != null) {
                            int occupiedPositions = 0;
                            for (VersionedParticipantsType part : heat.getVersionedParticipants()) {
                                // An athlete or team id of 0 marks an empty slot, so only entries
                                // with a real id count as occupied.
                                if ((part.getAthlete() != null && part.getAthlete().getAthleteID() != 0)
                                        || (part.getTeam() != null && part.getTeam().getTeam().getTeamID() != 0)) {
                                    occupiedPositions++;
                                }
                            }

                            if (occupiedPositions > disciplinePlaceType.getMaxGroupSize().intValue()) {
                                throw new APJRestException(KnownWebClientExceptions.GROUP_SIZE_EXCEEDED);
                            }

                            continue;
                        }

                        // A place without a lane list imposes no lane rule, so its heats pass
                        // unchecked.
                        if (disciplinePlaceType.getAvailableLanes() == null || disciplinePlaceType.getAvailableLanes().isEmpty()) {
                            continue;
                        }

                        // Lanes are the 1-based positions in the participant list, and empty slots
                        // still advance the counter. Example: [athlete, empty, athlete] occupies
                        // lanes 1 and 3; place lanes {1, 2, 3} accept it, while {1, 2} raise
                        // LANES_NOT_MATCHING for lane 3.
                        int laneNo = 1;
                        for (VersionedParticipantsType part : heat.getVersionedParticipants()) {
                            if ((part.getAthlete() != null && part.getAthlete().getAthleteID() != 0)
                                    || (part.getTeam() != null && part.getTeam().getTeam().getTeamID() != 0)) {
                                if (!disciplinePlaceType.getAvailableLanes().contains(BigInteger.valueOf(laneNo))) {
                                    throw new APJRestException(KnownWebClientExceptions.LANES_NOT_MATCHING);
                                }
                                // Set.add returns false when the lane is already taken in this
                                // heat number by an earlier discipline or entry, which signals a
                                // duplicate occupation.
                                if (!occupiedLanes.add(laneNo)) {
                                    throw new APJRestException(KnownWebClientExceptions.MARK_DUPLICATE_LANE_OCCUPATION);
                                }
                            }
                            laneNo++;
                        }
                    }

                    // Reached only after every heat of this discipline passed; the change is
                    // committed only once all disciplines in the request have passed.
                    ds.setChangedSinceAutodistribution(Collections.singletonList(disciplineId), false);
                }

                WSClients.commitTransactionForCurrentThread();
                return Response.status(Status.NO_CONTENT).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Moves one athlete or team, optionally a sub-team, into a heat and position of a discipline.
     * It can also assign the heat to the least-used place, and it returns the rebuilt participant
     * grid for the requested disciplines.
     */
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{disciplineId}/heat/{heatNo}/position/{pos}")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = DisciplineHeats.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response setParticipant(@PathParam("competitionId") int compId,
                                   @PathParam("disciplineId") int disciplineId,
                                   @PathParam("heatNo") int heatNo,
                                   @PathParam("pos") int pos,
                                   @QueryParam("forceRemoveResults") Boolean forceRemoveResults,
                                   @QueryParam("checkHeatPlaceAssigment") Boolean checkHeatPlaceAssigment,
                                   @QueryParam("discId") List<Integer> disciplineIdsForReturn,
                                   Starter starter) {
        try {
            // A missing flag means no place assignment is attempted; a missing or partial id list
            // is extended so the changed discipline is always part of the returned grid.
            if (checkHeatPlaceAssigment == null) {
                checkHeatPlaceAssigment = false;
            }
            if (disciplineIdsForReturn == null) {
                disciplineIdsForReturn = new ArrayList<>();
            }
            if (!disciplineIdsForReturn.contains(disciplineId)) {
                disciplineIdsForReturn.add(disciplineId);
            }

            WSClients.startTransactionForCurrentThread(false);
            try {
                checkDisciplineInCompetition(compId, disciplineId);

                Holder<List<HeatParticipantsType>> heatList = new Holder<List<HeatParticipantsType>>();
                Holder<LockType> participantsListLocked = new Holder<LockType>();
                Holder<Integer> maxParticipantsPerHeat = new Holder<Integer>();
                Holder<Integer> listVersion = new Holder<Integer>();

                // Starts as false, so a starter not yet found in any heat is treated as moving
                // into a new heat.
                boolean sameHeat = false;
                dr.getDisciplinParticipants(disciplineId, null, heatList, participantsListLocked, maxParticipantsPerHeat, listVersion);

                // The sub-team index distinguishes several entries of the same team; null means
                // the request targets the team without a sub-team index.
                Integer subTeamIdx = starter.getSubTeamIndex();

                for (HeatParticipantsType heat : heatList.value) {
                    for (VersionedParticipantsType part : heat.getVersionedParticipants()) {
                        AthleteType athlete = part.getAthlete();
                        // Athletes match on id alone. The break leaves only the participant loop,
                        // so later heats are still scanned, but sameHeat changes only if another
                        // match is found there.
                        if (athlete != null && athlete.getAthleteID() == starter.getAthleteOrTeamId()) {
                            sameHeat = heat.getHeatNo() == heatNo;
                            break;
                        }
                        TeamWithAthletesType team = part.getTeam();
                        if (team != null && team.getTeam().getTeamID() == starter.getAthleteOrTeamId()) {
                            BigInteger subTeamIndex = team.getSubTeamIndex();
                            // Team entries must also match the sub-team index: both null match,
                            // and request 2 matches an entry with index 2, while request 2 against
                            // a null index, or the reverse, does not match.
                            if (subTeamIndex == null && subTeamIdx == null) {
                                sameHeat = heat.getHeatNo() == heatNo;
                                break;
                            } else if (subTeamIndex != null && Integer.valueOf(subTeamIndex.intValue()).equals(subTeamIdx)) {
                                sameHeat = heat.getHeatNo() == heatNo;
                                break;
                            }
                        }

                    }
                }

                // The service expects a BigInteger sub-team index; null stays null for athletes
                // and for teams without a sub-team.
                BigInteger sti = null;
                if (subTeamIdx != null) {
                    sti = BigInteger.valueOf(subTeamIdx.intValue());
                }

                // Heat reassignment is skipped when the starter is already in the target heat, so
                // only the position changes in that case; forceRemoveResults is passed through as
                // received, including null.
                if (!sameHeat) {
                    ds.assignAthleteToHeat(starter.getAthleteOrTeamId(), sti, disciplineId, heatNo, forceRemoveResults);
                }

                // The position is set after the heat assignment so it applies within the target
                // heat; the discipline is then flagged as changed since autodistribution, which
                // markDisciplineAsDistributed clears again.
                PosAssignmentsType assignment = new PosAssignmentsType();
                assignment.setAthleteOrTeamID(starter.getAthleteOrTeamId());
                assignment.setSubTeamIndex(sti);
                assignment.setPositionIndex(pos);
                ds.setPosition(disciplineId, Collections.singletonList(assignment), forceRemoveResults);
                ds.setChangedSinceAutodistribution(Collections.singletonList(disciplineId), true);

                // Only when requested and only if no place of the schedule holds this heat yet.
                // The place with the fewest assigned heats is chosen, and ties go to the lowest
                // non-null index. Example: A has 2 heats and index 1, B has 1 heat and index 3, C
                // has 1 heat and index 2; B is taken first, then C ties with a lower index and
                // wins.
                if (checkHeatPlaceAssigment == true) {
                    List<DisciplineScheduleItemType> disciplineSchedule = dr.getDisciplineSchedule(null, disciplineId, null);
                    if (!heatAlreadyAssignedToPlace(heatNo, disciplineSchedule)) {
                        Integer placeOfDisciplineId = null;
                        Integer minHeats = Integer.MAX_VALUE;
                        Integer minIndex = Integer.MAX_VALUE;

                        for (DisciplineScheduleItemType discScheduleItem : disciplineSchedule) {
                            for (ScheduleItemType scheduleItem : discScheduleItem.getScheduleItems()) {
                                for (PlaceOfDisciplineType place : scheduleItem.getDisciplinePlace()) {
                                    if (place.getAssignedHeats().size() < minHeats.intValue()) {
                                        minHeats = place.getAssignedHeats().size();
                                        // A place without an index takes the maximum value, so any
                                        // indexed place with the same heat count replaces it in
                                        // the tie rule.
                                        if (place.getPlace().getIndexInType() == null) {
                                            minIndex = Integer.MAX_VALUE;
                                        } else {
                                            minIndex = place.getPlace().getIndexInType().intValue();
                                        }
                                        placeOfDisciplineId = place.getId();
                                    } else if (place.getAssignedHeats().size() == minHeats.intValue()) {
                                        if (place.getPlace().getIndexInType() != null) {
                                            if (place.getPlace().getIndexInType().intValue() < minIndex.intValue()) {
                                                minIndex = place.getPlace().getIndexInType().intValue();
                                                placeOfDisciplineId = place.getId();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Stays null when the schedule lists no places, and then no assignment is
                        // made.
                        if (placeOfDisciplineId != null) {
                            cm.assignHeatsToPlace(placeOfDisciplineId, Collections.singletonList(BigInteger.valueOf(heatNo)));
                        }
                    }
                }

                // Built inside the write transaction before the commit, so the returned grid
                // already shows the new heat, position and place assignment.
                DisciplineHeats participantList = buildParticipantList(compId, disciplineIdsForReturn);

                WSClients.commitTransactionForCurrentThread();

                return Response.ok().entity(participantList).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }

    }

    /**
     * Fails with DISC_NOT_FOUND_IN_COMPETITION when the lookup returns no competition or one with
     * another id; callers rely on the exception to abort their transaction.
     */
    private void checkDisciplineInCompetition(int compId, int disciplineId) throws ApException, APJRestException {
        Holder<DisciplinType> discipline = new Holder<DisciplinType>();
        Holder<CompetitionType> competition = new Holder<CompetitionType>();
        dr.getDisciplineInfo(disciplineId, null, null, discipline, competition);
        if (competition.value == null || competition.value.getID() != compId) {
            throw new APJRestException(KnownWebClientExceptions.DISC_NOT_FOUND_IN_COMPETITION);
        }
    }

    /**
     * Same ownership rule for schedule items, reusing the discipline error code, so a foreign
     * schedule item is reported as a discipline not found in the competition.
     */
    private void checkScheduleItemInCompetition(int compId, int scheduleItemId) throws ApException, APJRestException {
        Holder<ScheduleItemType> scheduleItem = new Holder<ScheduleItemType>();
        Holder<CompetitionType> competition = new Holder<CompetitionType>();
        dr.getScheduleItemInfo(scheduleItemId, scheduleItem, competition);
        if (competition.value == null || competition.value.getID() != compId) {
            throw new APJRestException(KnownWebClientExceptions.DISC_NOT_FOUND_IN_COMPETITION);
        }
    }

    /**
     * Scans every place of every schedule item and returns true as soon as one lists the heat
     * among its assigned heats; an empty schedule gives false.
     */
    private boolean heatAlreadyAssignedToPlace(int heatNo, List<DisciplineScheduleItemType> disciplineSchedule) {
        for (DisciplineScheduleItemType discScheduleItem : disciplineSchedule) {
            for (ScheduleItemType scheduleItem : discScheduleItem.getScheduleItems()) {
                for (PlaceOfDisciplineType place : scheduleItem.getDisciplinePlace()) {
                    if (place.getAssignedHeats().contains(BigInteger.valueOf(heatNo))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Read-only form of the grid that setParticipant returns after a change; the grid is fully
     * built before the finally rollback runs.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/participantlist")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = DisciplineHeats.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response getParticipantList(@PathParam("competitionId") int compId,
                                       @QueryParam("discId") List<Integer> disciplineIds)
            throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                return Response.ok().entity(buildParticipantList(compId, disciplineIds)).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Merges several disciplines into one grid of lanes by heats, in which each cell lists the
     * participants of all disciplines on that lane and heat. All disciplines must share the result
     * table type and the result type. Lock and changed flags are combined so that any locked or
     * changed discipline marks the whole grid, and one empty heat column is appended after the
     * last heat.
     */
    private DisciplineHeats buildParticipantList(int compId, List<Integer> disciplineIds) throws ApException, APJRestException {
        DisciplineHeats discHeats = new DisciplineHeats();
        // Starting values for the combined flags; a single locked or changed discipline flips them
        // below, and nothing flips them back.
        discHeats.setLocked(LockType.UNLOCKED);
        discHeats.setChangedSinceAutoDistribution(false);

        // Keyed by heat number and shared by all disciplines, so starters of different disciplines
        // in the same heat and lane end up in the same cell list.
        Map<Integer, HeatLanesParticipantsType> heatMap = new HashMap<>();

        int maxHeatNo = 0;
        int maxlaneNo = 0;

        final Map<Integer, PlaceOfDisciplineType> availablePlaces = new HashMap<>();

        // Keyed by age class and discipline id; the value pairs the place's index within its
        // schedule item with the place. A later occurrence of the same key replaces an earlier
        // one, and the index is used only for sorting.
        final Map<Map.Entry<Integer, Integer>, Map.Entry<Integer, PlaceOfDisciplineType>> places = new HashMap<>();
        Map<Integer, DisciplinePlaceLightType> heatPlaceMap = new HashMap<>();

        // specific used for calculation colors
        List<AgeClassType> ageClasses = dr.getAgeClasses(compId, null);
        // Fetched once for the whole competition and reused both for the color calculation and for
        // building each discipline's schedule below.
        List<DisciplinePlaceScheduleType> disciplinePlaceSchedules = dr.getDisciplinePlaceSchedules(compId, null);
        // Maps age class id to a color index; a missing entry yields null colors for that age
        // class's participants and places.
        Map<Integer, Integer> ageClassColors = CommonMethods.generateAgeClassColors(disciplinePlaceSchedules, CommonMethods.generateAgeClassNameForAgeClasses(ageClasses));

        Set<Integer> discIdsWithStarters = new HashSet<>();
        for (Integer disciplineId : disciplineIds) {
            Holder<List<HeatParticipantsType>> heatList = new Holder<List<HeatParticipantsType>>();
            Holder<LockType> participantsListLocked = new Holder<LockType>();
            Holder<Integer> maxParticipantsPerHeat = new Holder<Integer>();
            Holder<Integer> listVersion = new Holder<Integer>();

            Holder<DisciplinType> discipline = new Holder<DisciplinType>();
            Holder<CompetitionType> competition = new Holder<CompetitionType>();
            dr.getDisciplineInfo(disciplineId, null, null, discipline, competition);
            // The result type comes from a UI info stored per discipline, not from the discipline
            // object itself.
            ResultTypeType resultType = CompetitionImportLogic.convertResultType(dr.getUiInfo(CompetitionImportLogic.UI_INFO_DISCIPLINE_RESULT_TYPE, disciplineId));

            // A discipline of another competition aborts the whole build, and setParticipant's
            // changes are rolled back with it.
            if (competition.value.getID() != compId) {
                throw new APJRestException(KnownWebClientExceptions.DISC_NOT_FOUND_IN_COMPETITION);
            }

            // The first discipline sets the table type; each later one must compare equal through
            // CommonMethods.compareResultTableType or the build fails with its full name. An
            // incomplete later discipline clears allInputsComplete on the stored object, so the
            // grid reports complete only when every discipline is.
            ResultTableType newResultTableType = discipline.value.getResultTableType();
            ResultTableType currentResultTableType = discHeats.getResultTableType();
            if (currentResultTableType == null) {
                discHeats.setResultTableType(newResultTableType);
            } else {
                if (!CommonMethods.compareResultTableType(currentResultTableType, newResultTableType)) {
                    throw new APJRestException(KnownWebClientExceptions.DISC_PARTRES_MISMATCH_P1, discipline.value.getFullName());
                }
                if (!newResultTableType.isAllInputsComplete()) {
                    currentResultTableType.setAllInputsComplete(false);
                }
            }

            // Result types must be equal across all requested disciplines; the first discipline's
            // type is the reference.
            if (discHeats.getResultType() == null) {
                discHeats.setResultType(resultType);
            } else if (!discHeats.getResultType().equals(resultType)) {
                throw new APJRestException(KnownWebClientExceptions.DISC_PARTRESTYPE_MISMATCH_P1, discipline.value.getFullName());
            }

            dr.getDisciplinParticipants(disciplineId, null, heatList, participantsListLocked, maxParticipantsPerHeat, listVersion);
            if (LockType.LOCKED.equals(participantsListLocked.value)) {
                discHeats.setLocked(LockType.LOCKED);
            }
            if (discipline.value.isChangedSinceAutoDistribution()) {
                discHeats.setChangedSinceAutoDistribution(true);
            }

            // specific code to sort per discipline

            List<DisciplineScheduleItemType> disciplineSchedule = new ArrayList<>();
            // Rebuilds this discipline's schedule from the competition-wide place schedules: each
            // place of the discipline found in a schedule item yields one new entry that wraps the
            // top-level place and that schedule item.
            for (DisciplinePlaceScheduleType topPlace : disciplinePlaceSchedules) {
                for (ScheduleItemType scheduleItem : topPlace.getScheduleItems()) {
                    for (int i = 0; i < scheduleItem.getDisciplinePlace().size(); i++) {
                        PlaceOfDisciplineType place = scheduleItem.getDisciplinePlace().get(i);
                        if (disciplineId.equals(place.getDiscipline().getDisciplinID())) {
                            DisciplineScheduleItemType placeItem = new DisciplineScheduleItemType();
                            placeItem.setDisciplinePlace(topPlace.getDisciplinePlace());
                            placeItem.getScheduleItems().add(scheduleItem);
                            disciplineSchedule.add(placeItem);
                            places.put(Map.entry(place.getDiscipline().getAgeClassID(), place.getDiscipline().getDisciplinID()), Map.entry(i, place));
                        }
                    }
                }
            }
            // availablePlaces and heatPlaceMap keep accumulating across disciplines; the returned
            // maximum lane covers only this discipline's places that have assigned heats.
            Integer maxPlaceLane = getMaxPlaceLane(availablePlaces, heatPlaceMap, disciplineSchedule);
            int discLaneNo = 0;

            for (HeatParticipantsType heat : heatList.value) {
                int heatNo = heat.getHeatNo();
                HeatLanesParticipantsType heatLanesParticipants = heatMap.get(heatNo);
                if (heatLanesParticipants == null) {
                    heatLanesParticipants = new HeatLanesParticipantsType(new HashMap<Integer, List<DisciplineParticipant>>());
                    heatMap.put(heatNo, heatLanesParticipants);
                }
                final Map<Integer, List<DisciplineParticipant>> laneMap = heatLanesParticipants.getLanes();

                List<VersionedParticipantsType> participants = heat.getVersionedParticipants();
                // The heat's width counts every slot, empty ones included, because the position in
                // the list is the lane number.
                int highestLaneNo = participants.size();
                if (maxlaneNo < highestLaneNo) {
                    maxlaneNo = highestLaneNo;
                }
                discLaneNo = Math.max(discLaneNo, highestLaneNo);

                // The counter advances before the empty-slot checks, so an empty slot still uses
                // up its lane and later starters keep their positions.
                int laneNo = 0;
                for (VersionedParticipantsType part : participants) {
                    laneNo++;
                    AthleteType athlete = part.getAthlete();
                    if (athlete != null && athlete.getAthleteID() == 0) {
                        continue;
                    }
                    TeamWithAthletesType team = part.getTeam();
                    if (team != null && team.getTeam().getTeamID() == 0) {
                        continue;
                    }
                    List<DisciplineParticipant> partList = laneMap.get(laneNo);
                    if (partList == null) {
                        partList = new ArrayList<>();
                        laneMap.put(laneNo, partList);
                    }
                    // Only real starters are added, and their discipline is recorded so that
                    // places of disciplines without starters are left out of the place list.
                    partList.add(new DisciplineParticipant(part, disciplineId, ageClassColors.get(discipline.value.getAgeClassID())));
                    discIdsWithStarters.add(disciplineId);
                }

                if (maxHeatNo < heatNo) {
                    maxHeatNo = heatNo;
                }
            }

            // With laned places, the grid has at least as many lanes as the highest place lane;
            // otherwise one spare lane follows the discipline's widest heat. Example: no place
            // lanes and a widest heat of 5 gives at least 6, while place lanes up to 8 with heats
            // of 5 give 8. Wider heats than the place lanes still widen the grid.
            if (maxPlaceLane > 0) {
                if (maxlaneNo < maxPlaceLane) {
                    maxlaneNo = maxPlaceLane;
                }
            } else {
                // one empty lane behind the starters of the discipline
                maxlaneNo = Math.max(maxlaneNo, discLaneNo + 1);
            }

        }

        ArrayList<EnhancedPlaceOfDisciplineType> sortedPlacesList = new ArrayList<>();
        // Places are ordered by their index within their schedule item; ArrayList sorting is
        // stable, so ties keep the HashMap's iteration order, which is unspecified.
        ArrayList<Map.Entry<Integer, PlaceOfDisciplineType>> placesList = new ArrayList<>(places.values());

        placesList.sort((a, b) -> a.getKey().compareTo(b.getKey()));

        boolean inLanes = false;
        for (Map.Entry<Integer, PlaceOfDisciplineType> place : placesList) {
            // specific filter for only disciplines with starters
            if (!discIdsWithStarters.contains(place.getValue().getDiscipline().getDisciplinID())) {
                continue;
            }
            // The grid is marked as in lanes when any listed place defines lanes.
            if (!place.getValue().getPlace().getAvailableLanes().isEmpty()) {
                inLanes = true;
            }
            EnhancedPlaceOfDisciplineType eplace = new EnhancedPlaceOfDisciplineType(place.getValue().getId(), place.getValue().getAgeClassName(), "", place.getValue().getDiscipline());
            eplace.setColorIndex(ageClassColors.get(place.getValue().getDiscipline().getAgeClassID()));
            sortedPlacesList.add(eplace);
        }
        discHeats.setPlaces(sortedPlacesList);
        discHeats.setInLanes(inLanes);

        List<List<List<DisciplineParticipant>>> exportLanes = new ArrayList<List<List<DisciplineParticipant>>>();
        // The grid has maxlaneNo rows with maxHeatNo + 1 heat columns each, and missing cells are
        // filled with new empty lists. Example: highest heat 3 and 6 lanes give 6 rows of 4 lists,
        // the fourth column always empty.
        for (int laneNo = 1; laneNo <= maxlaneNo; laneNo++) {
            List<List<DisciplineParticipant>> heats = new ArrayList<List<DisciplineParticipant>>();
            for (int heatNo = 1; heatNo <= maxHeatNo + 1; heatNo++) {
                HeatLanesParticipantsType heat = heatMap.get(heatNo);
                if (heat == null) {
                    heat = new HeatLanesParticipantsType(new HashMap<Integer, List<DisciplineParticipant>>());
                }
                List<DisciplineParticipant> part = heat.getLanes().get(laneNo);
                if (part == null) {
                    part = new ArrayList<DisciplineParticipant>();
                }
                heats.add(part);
            }
            exportLanes.add(heats);
        }
        discHeats.setLanes(exportLanes);

        List<DisciplinePlaceLightType> placesOfHeats = new ArrayList<DisciplinePlaceLightType>();
        // Index 0 holds heat 1's place; heats without a place, and the extra empty heat, get null
        // entries.
        for (int heatNo = 1; heatNo <= maxHeatNo + 1; heatNo++) {
            placesOfHeats.add(heatPlaceMap.get(heatNo));
        }

        discHeats.setPlacesOfHeats(placesOfHeats);

        // Every place seen for any requested discipline, ordered by DiscPlaceSorter applied to the
        // underlying discipline places.
        List<PlaceOfDisciplineType> availablePlacesSorted = new ArrayList<>(availablePlaces.values());
        DiscPlaceSorter disciplinePlaceSorter = new DiscPlaceSorter();
        availablePlacesSorted.sort((c1, c2) -> disciplinePlaceSorter.compare(c1.getPlace(), c2.getPlace()));

        discHeats.setAvailablePlaces(availablePlacesSorted);

        return discHeats;
    }

    /**
     * Fills availablePlacesOut by discipline place id and heatPlaceMapOut by heat number; later
     * places overwrite earlier ones under the same key. Returns the highest lane of any place that
     * has assigned heats, or 0 when none does. Example: a place with heats {1, 2} and lanes {1..8}
     * gives 8, while a place with lanes but no heats is not counted.
     */
    private Integer getMaxPlaceLane(Map<Integer, PlaceOfDisciplineType> availablePlacesOut, Map<Integer, DisciplinePlaceLightType> heatPlaceMapOut, List<DisciplineScheduleItemType> disciplineSchedule) throws ApException {
        Integer maxPlaceLane = 0;

        for (DisciplineScheduleItemType disciplineScheduleItem : disciplineSchedule) {
            for (ScheduleItemType scheduleItem : disciplineScheduleItem.getScheduleItems()) {
                for (PlaceOfDisciplineType place : scheduleItem.getDisciplinePlace()) {
                    DisciplinePlaceLightType discPlace = place.getPlace();
                    availablePlacesOut.put(discPlace.getDisciplinePlaceId(), place);
                    for (BigInteger heatNo : place.getAssignedHeats()) {
                        heatPlaceMapOut.put(heatNo.intValue(), discPlace);
                        for (BigInteger lane : discPlace.getAvailableLanes()) {
                            if (lane.intValue() > maxPlaceLane) {
                                maxPlaceLane = lane.intValue();
                            }
                        }
                    }
                }
            }
        }

        return maxPlaceLane;
    }

    /**
     * Generates PDF with all (or scheduleItem specific) Disciplines per Heat (just participants, no results)
     *
     * @param compId
     * @param ignoreWarnings
     * @param supervisorSort 'Heat' (false, default) or 'Supervisor' (true)
     * @param scheduleItems
     * @return
     * @throws ApException
     */
    @GET
    @Path("/participantheatlists")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/pdf")),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response createHeatLists(@PathParam("competitionId") int compId,
                                    @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                    @QueryParam("supervisorSort") Boolean supervisorSort,
                                    @QueryParam("sche") List<ScheduleHeatListRestObject> scheduleItems)
            throws ApException {
        // A missing sort flag defaults to heat order; ignoreWarnings is passed on as received,
        // including null.
        if (supervisorSort == null) {
            supervisorSort = false;
        }

        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                PrintContext printContext;
                try {

                    List<ScheduleHeatList> scheduleItemHeatFilter = null;
                    if (scheduleItems != null) {
                        // Each REST filter object is reduced to its schedule and heat selection;
                        // without the query parameter the filter stays null.
                        scheduleItemHeatFilter = scheduleItems.stream().map(disc -> disc.getDiscHeat()).collect(Collectors.toList());
                    }

                    // Heat-structured list with the fourth flag set to true, unlike the
                    // participant overview, and with the caller's sort choice.
                    printContext = new ParticipantsListsContext(dr).prepareContextForListPrint(compId, ignoreWarnings, scheduleItemHeatFilter, PartStructureType.HEAT, true, supervisorSort);
                } catch (TeamAssignmentWarningsValidationException e) {
                    // Assignment warnings stop the print with 412 and the warnings as a JSON body;
                    // ignoreWarnings is forwarded to the context builder, so this depends on that
                    // flag.
                    return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", MediaType.APPLICATION_JSON).entity(e.getWarnings()).build();
                }

                // JAX-RS calls write only when the response body is being sent, after this method
                // has returned and the transaction has been rolled back, so the PDF is produced
                // from the data already held in printContext.
                StreamingOutput stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        DocumentGenerator.printPDFPageStream(printContext, os, "participantheatlist");
                    }
                };
                return Response.ok(stream).header("Content-Type", "application/pdf").build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Generates PDF with all Disciplines per Lane (just participants, no results)
     *
     * @param compId
     * @param ignoreWarnings
     * @param scheduleItemIds
     * @return
     * @throws ApException
     */
    @GET
    @Path("/participantlanelists")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/pdf")),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response createLaneLists(@PathParam("competitionId") int compId,
                                    @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                    @QueryParam("scheId") List<Integer> scheduleItemIds)
            throws ApException {
        // Lane-structured list of every discipline, or only of the given schedule items, each
        // wrapped as a ScheduleHeatList built from its id alone.
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                PrintContext printContext;
                try {

                    List<ScheduleHeatList> scheduleItemFilter = null;
                    if (scheduleItemIds != null) {
                        scheduleItemFilter = scheduleItemIds.stream().map(id -> new ScheduleHeatList(id)).collect(Collectors.toList());
                    }

                    // LANE structure with both trailing flags false; unlike createHeatLists, there
                    // is no supervisor sort option here.
                    printContext = new ParticipantsListsContext(dr).prepareContextForListPrint(compId, ignoreWarnings, scheduleItemFilter, PartStructureType.LANE, false, false);
                } catch (TeamAssignmentWarningsValidationException e) {
                    return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", MediaType.APPLICATION_JSON).entity(e.getWarnings()).build();
                }

                // The generator is created before the stream, so the anonymous class captures this
                // instance and uses it at write time.
                DocumentGenerator docGenerator = new DocumentGenerator();
                StreamingOutput stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        docGenerator.generatePDF(os, "participantlanelist", printContext);
                    }
                };
                return Response.ok(stream).header("Content-Type", "application/pdf").build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Generates PDF with all Team-Overviews for each Team
     *
     * @param compId
     * @param ignoreWarnings
     * @return
     * @throws ApException
     */
    @GET
    @Path("/teamoverview")
    @Produces("application/pdf")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/pdf")),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response createParticipantTeamOverview(@PathParam("competitionId") int compId,
                                                  @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                                  @QueryParam("teamId") List<Integer> teamIds)
            throws ApException {
        // Answers the /teamoverview GET when the client accepts application/pdf; the ZIP variant
        // shares the path and is selected by JAX-RS content negotiation on
        // application/octet-stream. Without any team page, the answer is 404.
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                PrintContext printContext;
                try {
                    printContext = new ParticipantsListsContext(dr).prepareContextForTeamListPrint(compId, ignoreWarnings, teamIds);
                    // An empty page list, for example team ids that match no team, gives 404
                    // instead of an empty PDF.
                    if (printContext.getPages().isEmpty()) {
                        return Response.status(Response.Status.NOT_FOUND).build();
                    }
                } catch (TeamAssignmentWarningsValidationException ex) {
                    return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", MediaType.APPLICATION_JSON).entity(ex.getWarnings()).build();
                }

                StreamingOutput stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        DocumentGenerator.printPDFPageStream(printContext, os, "participantsteamoverview");
                    }
                };

                return Response.ok(stream).header("Content-Type", "application/pdf").build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Generates Zip-File with all Team-Overviews for each Team
     *
     * @param compId
     * @param ignoreWarnings
     * @return
     * @throws ApException
     */
    @GET
    @Path("/teamoverview")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/pdf")),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response createParticipantTeamOverviewUploadPackage(@PathParam("competitionId") int compId,
                                                               @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                                               @QueryParam("teamId") List<Integer> teamIds)
            throws ApException {
        // Same team pages as the PDF variant, but each team page is written as its own PDF entry
        // in a ZIP archive, with entries grouped by event id and team external id.
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                PrintContext printContext;
                try {
                    printContext = new ParticipantsListsContext(dr).prepareContextForTeamListPrint(compId, ignoreWarnings, teamIds);
                    if (printContext.getPages().isEmpty()) {
                        return Response.status(Response.Status.NOT_FOUND).build();
                    }
                } catch (TeamAssignmentWarningsValidationException ex) {
                    return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", MediaType.APPLICATION_JSON).entity(ex.getWarnings()).build();
                }

                // A key carrying only the competition id fetches the competition's UI infos, from
                // which CompetitionInfo reads the event id as a Long.
                UiInfoKey key = new UiInfoKey();
                key.setAssotiatedId(compId);
                CompetitionInfo competitionInfo = new CompetitionInfo(null, dr.getUiInfos(Collections.singletonList(key)));
                MetaData<Long> meta = competitionInfo.getMeta(CompetitionImportLogic.JTFO_EVENT_ID, Long.class);

                StreamingOutput stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        // Closing the ZipOutputStream at the end of the try block finishes the
                        // archive and also closes the response stream.
                        try (ZipOutputStream zipStream = new ZipOutputStream(os)) {
                            zipStream.setLevel(Deflater.BEST_COMPRESSION);
                            NonClosingStream nonClosingStream = new NonClosingStream(zipStream);

                            // one PDF entry per team page
                            int pageIndex = 0;
                            DocumentGenerator documentGenerator = new DocumentGenerator();
                            // Pages are written in context order, and pageIndex selects the same
                            // page for the generator, so each entry holds exactly one team's PDF.
                            for (PrintPage page : printContext.getPages()) {
                                Properties replacements = page.getReplacements();
                                Properties teamProperties = (Properties) replacements.get(ParticipantsListsContext.TEAM_TAG);

                                // Entry path: event id, team external id, then "competition name -
                                // team name.pdf" with both names passed through
                                // replaceSpecialCharsForFileName. Example: event 42, team 7,
                                // "Final" and "Team A" give "42/7/Final - Team A.pdf" when the
                                // names need no replacement.
                                String veranstaltungsId = String.valueOf(meta.getValue());
                                String mannschaftsId = String.valueOf(teamProperties.get(ParticipantsListsContext.TEAM_EXT_ID_TAG));
                                String teamName = (String) teamProperties.get(ParticipantsListsContext.TEAM_NAME_TAG);
                                String wkName = (String) replacements.get(ParticipantsListsContext.WK_NAME_TAG);

                                ZipEntry zipFile = new ZipEntry(veranstaltungsId + "/" + mannschaftsId + "/" + CommonMethods.replaceSpecialCharsForFileName(wkName) + " - " + CommonMethods.replaceSpecialCharsForFileName(teamName) + ".pdf");
                                // putNextEntry closes any entry still open, so each page's PDF
                                // bytes end up in their own entry.
                                zipStream.putNextEntry(zipFile);

                                documentGenerator.generatePDF(nonClosingStream, "participantsteamoverview", printContext, pageIndex, 0);

                                pageIndex++;
                            }
                        }
                    }
                };

                return Response.ok(stream).header("Content-Type", MediaType.APPLICATION_OCTET_STREAM).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }

    }

    /**
     * Generates PDF with an Overview of all Participants
     *
     * @param compId
     * @param ignoreWarnings
     * @return
     * @throws ApException
     */
    @GET
    @Path("/participantoverview")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/pdf")),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response createParticipantOverview(@PathParam("competitionId") int compId,
                                              @QueryParam("ignoreWarnings") Boolean ignoreWarnings)
            throws ApException {
        // Heat-structured overview of every participant, with no schedule filter and both trailing
        // flags false.
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                PrintContext printContext;
                try {
                    printContext = new ParticipantsListsContext(dr).prepareContextForListPrint(compId, ignoreWarnings, null, PartStructureType.HEAT, false, false);
                } catch (TeamAssignmentWarningsValidationException e) {
                    return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", MediaType.APPLICATION_JSON).entity(e.getWarnings()).build();
                }

                DocumentGenerator docGenerator = new DocumentGenerator();
                StreamingOutput stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        docGenerator.generatePDF(os, "participantsoverview", printContext);
                    }
                };
                return Response.ok(stream).header("Content-Type", "application/pdf").build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


    }

    /**
     * Holds one heat's lanes for buildParticipantList: lane number mapped to the participants of
     * all requested disciplines in that lane. It is an inner class, so each instance also refers
     * to its enclosing resource.
     */
    public class HeatLanesParticipantsType {
        private Map<Integer, List<DisciplineParticipant>> lanes;

        public HeatLanesParticipantsType(Map<Integer, List<DisciplineParticipant>> lanes) {
            this.lanes = lanes;
        }

        public Map<Integer, List<DisciplineParticipant>> getLanes() {
            return lanes;
        }
    }

    /**
     * Replaces the athlete in one heat and lane. The old athlete is taken out of the old
     * discipline, the new one is placed at the same heat and lane of the new discipline, and the
     * teams involved are validated. Any of the three ids may be null, in which case that step is
     * skipped, and the warnings are returned with 200 after the commit.
     */
    @PUT
    @Path("/heats/{heatNo}/lanes/{laneNo}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "Warning", content = @Content(mediaType = MediaType.APPLICATION_JSON, array = @ArraySchema(schema = @Schema(implementation = TeamAssignmentWarningsType.class)))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class))),
    })
    public Response replaceAthleteRegistration(@PathParam("competitionId") int compId, @PathParam("heatNo") int heatNo, @PathParam("laneNo") int laneNo, RegistrationReplacementData registrationReplacementData) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                Integer oldDisciplineId = registrationReplacementData.getOldDisciplineId();
                Integer newDisciplineId = registrationReplacementData.getNewDisciplineId();
                Integer newParticipantId = registrationReplacementData.getNewParticipantId();

                // Only the discipline ids actually supplied are checked against the competition.
                if (oldDisciplineId != null) {
                    checkDisciplineInCompetition(compId, oldDisciplineId);
                }
                if (newDisciplineId != null) {
                    checkDisciplineInCompetition(compId, newDisciplineId);
                }

                Holder<AthleteType> newParticipant = new Holder<>();
                if (newParticipantId != null) {
                    Holder<CompetitionType> comp = new Holder<CompetitionType>();
                    dr.getAthleteInfo(newParticipantId, null, null, null, newParticipant, comp);
                    // The new athlete must belong to the path's competition, otherwise the request
                    // fails before anything changes.
                    if (comp.value.getID() != compId) {
                        throw new APJRestException(KnownWebClientExceptions.ATHLETE_NOT_FOUND_IN_COMPETITION);
                    }
                } else {
                    newParticipant.value = null;
                }

                AthleteType oldParticipant = null;
                Holder<List<HeatParticipantsType>> oldheatList = new Holder<>();
                Holder<LockType> oldParticipantsListLocked = new Holder<>();
                Holder<Integer> oldMaxParticipantsPerHeat = new Holder<>();
                Holder<Integer> oldListVersion = new Holder<>();

                if (oldDisciplineId != null) {
                    // Passing the heat number narrows the lookup, and only the first returned heat
                    // is inspected below.
                    dr.getDisciplinParticipants(oldDisciplineId, heatNo, oldheatList, oldParticipantsListLocked, oldMaxParticipantsPerHeat, oldListVersion);
                } else {
                    oldheatList.value = null;
                }
                if (oldheatList.value != null && !oldheatList.value.isEmpty()) {
                    HeatParticipantsType oldHeatParticipants = oldheatList.value.get(0);
                    // Lanes are 1-based, so lane 3 reads index 2 and needs at least three slots; a
                    // lane beyond the list removes nothing and raises no error.
                    if (oldHeatParticipants.getVersionedParticipants().size() >= laneNo) {
                        VersionedParticipantsType versionedParticipantsType = oldHeatParticipants.getVersionedParticipants().get(laneNo - 1);
                        oldParticipant = versionedParticipantsType.getAthlete();

                        // A slot that holds a team instead of an athlete aborts the replacement.
                        if (oldParticipant == null) {
                            throw new APJRestException(KnownWebClientExceptions.NO_ATHLETE_DISCIPLINE);
                        }
                        // An empty slot, with athlete id 0, has nobody to remove. A real athlete
                        // is moved to heat 0 with forceRemoveResults set to true, unlike the new
                        // athlete's assignment, which passes false.
                        if (oldParticipant.getAthleteID() != 0) {
                            ds.assignAthleteToHeat(oldParticipant.getAthleteID(), null, oldDisciplineId, 0, true);
                        }
                    }
                }

                // The set collects team ids so that a team shared by the old and new athlete is
                // validated only once.
                Set<Integer> teamsToCheck = new HashSet<>();
                // The new athlete is placed only when both the athlete and the target discipline
                // are given, always without a sub-team index, at the same lane number as the
                // replaced slot.
                if (newParticipant.value != null && newDisciplineId != null) {
                    ds.assignAthleteToHeat(newParticipant.value.getAthleteID(), null, newDisciplineId, heatNo, false);
                    PosAssignmentsType assignment = new PosAssignmentsType();
                    assignment.setAthleteOrTeamID(newParticipant.value.getAthleteID());
                    assignment.setPositionIndex(laneNo);
                    ds.setPosition(newDisciplineId, Collections.singletonList(assignment), false);

                    TeamType newTeam = newParticipant.value.getTeam();
                    if (newTeam != null) {
                        teamsToCheck.add(newTeam.getTeamID());
                    }
                }
                if (oldParticipant != null) {
                    TeamType oldTeam = oldParticipant.getTeam();
                    if (oldTeam != null) {
                        teamsToCheck.add(oldTeam.getTeamID());
                    }
                }

                // Validates the team participations of the affected teams; when no team is
                // involved, an empty list is sent.
                List<TeamAssignmentWarningsType> warnings = dr.validateTeamDisciplineParticipations(new ArrayList<>(teamsToCheck));
                // NO_STARTERS warnings are dropped before returning; the remaining warnings are
                // reported with 200 and do not undo the committed change.
                ParticipantWarningHelper.removeWarningsOfType(warnings, AssignmentWarningTypeType.NO_STARTERS);
                WSClients.commitTransactionForCurrentThread();
                return Response.ok(warnings).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }

    }

}
