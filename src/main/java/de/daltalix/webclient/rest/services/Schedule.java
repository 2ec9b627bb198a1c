/*
 * Serves the REST endpoints for a competition's schedule. Reads return it grouped by place, by
 * squad, as an ordered list or as calendar events per place type. Writes assign heats, store timed
 * events, reorder the items of a place or pick a squad's first discipline. Each handler reads
 * through the dr port and writes through the cm port, inside a per-thread transaction managed by
 * WSClients. Write handlers commit only after all backend calls succeed, and roll back before
 * rethrowing otherwise. Three of them first check the competition's schedule mode, stored as a UI
 * info, so each kind of change is accepted in one mode only.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplinePlaceLightType;
import de.daltalix.daltalix.junior.DisciplinePlaceScheduleType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.ScheduleItemInfoDataType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.SquadDisciplinePlaceType;
import de.daltalix.daltalix.junior.SquadScheduleItemType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.AgeClassDisciplines;
import de.daltalix.webclient.rest.services.classes.Discipline;
import de.daltalix.webclient.rest.services.classes.EnhancedDisciplinePlaceScheduleType;
import de.daltalix.webclient.rest.services.classes.EnhancedPlaceOfDisciplineType;
import de.daltalix.webclient.rest.services.classes.EnhancedScheduleItemType;
import de.daltalix.webclient.rest.services.classes.EnhancedSquadScheduleItemType;
import de.daltalix.webclient.rest.services.classes.OrderedScheduleItem;
import de.daltalix.webclient.rest.services.classes.ScheduleEvent;
import de.daltalix.webclient.rest.services.classes.ScheduleIdItem;
import de.daltalix.webclient.rest.services.classes.ScheduleSquadInfo;
import de.daltalix.webclient.rest.services.classes.SimpleScheduleEvent;
import de.daltalix.webclient.rest.services.classes.WKA;
import de.daltalix.webclient.rest.services.classes.WKAType;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.data.results.WKATypesConfig;
import de.daltalix.webclient.tools.ConfigProvider;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * JAX-RS resource; every path below is relative to a competition's schedule, and the competitionId
 * path segment arrives as compId.
 */
@Path("/competitions/{competitionId}/schedule")
public class Schedule {
    /**
     * Both ports are fetched from WSClients when the resource is created; reads go through dr,
     * changes through cm, and both work inside the current thread's transaction.
     */
    private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
    private CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();
    
    /**
     * Assigns the given heat numbers to one place of a discipline and answers 204 without body.
     */
    @PUT
    @Produces({ "application/json" })
    @Path("/placeOfDiscipline/{placeOfDisciplineId}")
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "204", description = "No payload"),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) })
    public Response assignHeatsForPlace(@PathParam("competitionId") int compId, @PathParam("placeOfDisciplineId") int placeOfDisciplineId, List<Integer> heatNumbers) throws ApException {
        try {
            // Write handlers start with false and must end with either a commit on success or a
            // rollback on failure, which the inner try guarantees.
            WSClients.startTransactionForCurrentThread(false);
            try {
                // The backend takes heat numbers as BigInteger, so each Integer from the JSON body
                // is converted first.
                cm.assignHeatsToPlace(placeOfDisciplineId, heatNumbers.stream().map(heatNo-> BigInteger.valueOf(heatNo.intValue())).collect(Collectors.toList()));
                WSClients.commitTransactionForCurrentThread();
                return Response.noContent().build();
            } catch (Exception e) {
                // Rolling back before rethrowing leaves no half-applied change open on this
                // thread; the outer catch then builds the error response.
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch(Exception e) {
            // ExceptionMapper turns any exception, whether ApException from the backend or
            // APJRestException from the checks, into the documented error response.
            return ExceptionMapper.handleRestException(e);
        }
    }
    
    /**
     * Returns the schedule grouped by discipline place: each place lists its items, and each item
     * lists its places of discipline enriched with external discipline id, age class colour index
     * and participant info.
     */
    @GET
    @Produces({ "application/json" })
    @Path("/places")
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json",
        array = @ArraySchema(schema = @Schema(implementation = EnhancedDisciplinePlaceScheduleType.class))
        )),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) })
    public Response getSchedulePlaceGrouped(@PathParam("competitionId") int compId) throws ApException {
        try {
            // The finally block below always rolls this back, so a read never commits anything,
            // whether the build succeeds or throws.
            WSClients.startTransactionForCurrentThread(true);
            try {
                List<DisciplinePlaceScheduleType> disciplinePlaceSchedules = this.dr.getDisciplinePlaceSchedules(compId, null);
                List<AgeClassDisciplines<Discipline>> ageClassDisciplineHolder = new ArrayList<>();
                // ageClassDisciplineHolder starts empty and is handed to generateAgeClassName
                // afterwards, so this call must fill it; the returned map is keyed by discipline
                // id.
                Map<Integer, Discipline> ageClassDisciplines = CommonMethods.getAgeClassDisciplines(this.dr, compId, ageClassDisciplineHolder, new ArrayList<>());
                // Colour indexes are keyed by age class id and looked up per discipline in the
                // second pass.
                Map<Integer, Integer> colorIndexMap = CommonMethods.generateAgeClassColors(disciplinePlaceSchedules, CommonMethods.generateAgeClassName(ageClassDisciplineHolder));
                // Distinct discipline ids over all places and items, so each discipline's external
                // id is requested once even when it occupies several slots.
                Set<Integer> discIds = new HashSet<>();
                for (DisciplinePlaceScheduleType disciplinePlaceSchedule : disciplinePlaceSchedules) {
                    for (ScheduleItemType scheduleItem : disciplinePlaceSchedule.getScheduleItems()) {
                        for (PlaceOfDisciplineType disc : scheduleItem.getDisciplinePlace()) {
                            discIds.add(disc.getDiscipline().getDisciplinID());
                        }
                    }
                }
                // One UI info key per discipline, with the discipline id as associated id and
                // UI_INFO_DISCIPLINE_EXT_ID as key, fetched in a single getUiInfos call.
                List<UiInfoKey> keys = new ArrayList<>();
                for (Integer discId : discIds) {
                    UiInfoKey key = new UiInfoKey();
                    key.setAssotiatedId(discId);
                    key.setKey(CompetitionImportLogic.UI_INFO_DISCIPLINE_EXT_ID);
                    keys.add(key);
                }
                List<UiInfoKeyValuePair> uiInfos = this.dr.getUiInfos(keys);
                // Disciplines without a stored external id are absent from this map, so their
                // places carry a null external id.
                Map<Integer, String> discExtIdMap = new HashMap<>();
                for (UiInfoKeyValuePair uiInfo : uiInfos) {
                    discExtIdMap.put(uiInfo.getKey().getAssotiatedId(), uiInfo.getValue());
                }
                List<EnhancedDisciplinePlaceScheduleType> schedule = new ArrayList<>();
                // Second pass builds the response in the order the backend returned places and
                // items.
                for (DisciplinePlaceScheduleType disciplinePlaceSchedule : disciplinePlaceSchedules) {
                    EnhancedDisciplinePlaceScheduleType place = new EnhancedDisciplinePlaceScheduleType(disciplinePlaceSchedule.getDisciplinePlace());
                    for (ScheduleItemType scheduleItem : disciplinePlaceSchedule.getScheduleItems()) {
                        EnhancedScheduleItemType enhancedScheduleItem = new EnhancedScheduleItemType(scheduleItem.getScheduleItemId());
                        for (PlaceOfDisciplineType discPlace : scheduleItem.getDisciplinePlace()) {
                            DisciplinType discipline = discPlace.getDiscipline();
                            int disciplinID = discipline.getDisciplinID();
                            EnhancedPlaceOfDisciplineType placeOfDisc = new EnhancedPlaceOfDisciplineType(discPlace.getId(), discPlace.getAgeClassName(), discExtIdMap.get(disciplinID), discipline);
                            placeOfDisc.setColorIndex(colorIndexMap.get(discipline.getAgeClassID()));
                            // Every scheduled discipline must be present in ageClassDisciplines; a
                            // missing one raises inside the try and ends as an error response.
                            placeOfDisc.setParticipantInfo(ageClassDisciplines.get(disciplinID).getParticipantInfo());
                            enhancedScheduleItem.getDisciplinePlaces().add(placeOfDisc);
                        }
                        place.getScheduleItems().add(enhancedScheduleItem);
                    }
                    schedule.add(place);
                }
                return Response.status(Response.Status.OK).entity(schedule).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch(Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }
    
    /**
     * Returns each squad's schedule item together with the id of the discipline the squad starts
     * with under the default order, or null for a squad without age class.
     */
    @GET
    @Produces({ "application/json" })
    @Path("/squads")
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json",
        array = @ArraySchema(schema = @Schema(implementation = EnhancedSquadScheduleItemType.class))
        )),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) })
    public Response getScheduleForSquads(@PathParam("competitionId") int compId) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                List<SquadScheduleItemType> squadSchedule = this.dr.getSquadSchedule(compId, null);
                // Maps an age class id to its squad disciplines; it is consulted only for squads
                // that have an age class.
                Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines = CommonMethods.getAgeClassIdsWithSquadDisciplines(this.dr, compId);
                List<EnhancedSquadScheduleItemType> result = new ArrayList<>();
                for (SquadScheduleItemType ssi : squadSchedule) {
                    AgeClassType ac = ssi.getSquad().getAgeClass();
                    if (ac != null) {
                        // The squad's age class is expected among the map keys; only the
                        // discipline ids are passed on to find the default first discipline.
                        result.add(new EnhancedSquadScheduleItemType(ssi, getDefaultFirstDisc(ac, ageClassIdsWithSquadDisciplines.get(ac.getAgeClassID()).stream().map(d -> d.getDisciplinID()).collect(Collectors.toList()))));
                    } else {
                        // A squad without age class has no squad disciplines to order, so no
                        // default first discipline is sent.
                        result.add(new EnhancedSquadScheduleItemType(ssi, null));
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
     * Reorders a squad's schedule so the discipline given as request body starts it, then returns
     * the squad's new schedule item along with its default first discipline.
     */
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes({ "application/json" })
    @Path("squads/{squadId}/disciplines/first")
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = EnhancedSquadScheduleItemType.class)
        )),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) 
    })
    public Response putSquadScheduleFirstDisc(@PathParam("competitionId") int compId, @PathParam("squadId") int squadId, int discId, @QueryParam("ignorePrinted") Boolean ignorePrinted, @HeaderParam("Password") String password) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                // Refused unless the schedule mode UI info equals the squad-order-only mode; any
                // other or missing value raises.
                if (!CompetitionImportLogic.UIINFO_SCHEDULE_MODE_SQUAD_ORDER_ONLY.equals(this.dr.getUiInfo(CompetitionImportLogic.UIINFO_SCHEDULE_MODE, compId))) {
                    throw new APJRestException(KnownWebClientExceptions.INT_SQUAD_REQ_ON_ORDERED_SCHEDULE);
                }
                SquadType squadInfo = this.dr.getSquadInfo(squadId);
                AgeClassType ageClass = squadInfo.getAgeClass();
                // Without an age class there are no squad disciplines to reorder, and an age class
                // marked read-only must keep its schedule.
                if (ageClass == null) {
                    throw new APJRestException(KnownWebClientExceptions.SQUAD_WITHOUT_AGECLASS);
                }
                if (ageClass.isReadOnlySchedule()) {
                    throw new APJRestException(KnownWebClientExceptions.SQUAD_SCHEDULE_READ_ONLY);
                }
                List<SquadScheduleItemType> scheduleItems = this.dr.getSquadSchedule(null, squadId);
                // The squad's items are looked up by squad id alone; the first returned entry is
                // taken as the squad's schedule.
                if (scheduleItems.isEmpty())
                    throw new APJRestException(KnownWebClientExceptions.SQUAD_SCHEDULE_NOT_FOUND);
                SquadScheduleItemType ssi = scheduleItems.get(0);
                // The schedule counts as printed once any discipline in any of the squad's items
                // has locked participants.
                boolean alreadyPrinted = false;
                List<ScheduleItemType> squadScheduleItems = ssi.getScheduleItems();
                for (ScheduleItemType si : squadScheduleItems) {
                    for (PlaceOfDisciplineType place : si.getDisciplinePlace()) {
                        if (place.getDiscipline().isParticipantsLocked()) 
                            alreadyPrinted = true;
                    } 
                } 
                // A printed schedule needs both ignorePrinted=true and a valid competition
                // password in the Password header; a null ignorePrinted counts as false. Example:
                // printed and ignorePrinted absent raises SCHEDULE_CHANGE_PRINTED before any
                // password check.
                if (alreadyPrinted) {
                    if (ignorePrinted == null || !ignorePrinted.booleanValue())
                        throw new APJRestException(KnownWebClientExceptions.SCHEDULE_CHANGE_PRINTED); 
                    if (!Competitions.isPasswordValid(this.dr, compId, password))
                        throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD); 
                } 
                Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines = CommonMethods.getAgeClassIdsWithSquadDisciplines(this.dr, compId);
                List<Integer> squadDiscIds = ageClassIdsWithSquadDisciplines.get(ageClass.getAgeClassID()).stream().map(d -> d.getDisciplinID()).collect(Collectors.toList());
                // Optional.of(discId) asks for the default order with discId as its start; that
                // order, the possible places of the competition mapped by discipline ids, and the
                // squad id go to setDefaultScheduleOrder, which writes through cm.
                CommonMethods.setDefaultScheduleOrder(this.dr, this.cm,
                        CommonMethods.getDisciplineDefaultOrderCircleId(this.dr, squadDiscIds, ageClass.getAgeClassID(), Optional.of(discId)),
                        CommonMethods.getDiscIdsMapForPossiblePlaces(this.dr.getPossibleDisciplinePlaces(compId, null)),
                        squadId);
                // Computed with no requested start, so this is the default first discipline and
                // may differ from discId.
                Integer firstDefaultDiscId = getDefaultFirstDisc(ageClass, squadDiscIds);
                // Read again after the write so the response shows the schedule as just stored in
                // this transaction.
                List<SquadScheduleItemType> scheduleItem = this.dr.getSquadSchedule(null, squadId);
                if (scheduleItem.isEmpty())
                    throw new APJRestException(KnownWebClientExceptions.SQUAD_SCHEDULE_NOT_FOUND); 
                // Committed only after the re-read succeeded; an empty re-read rolls the reorder
                // back too.
                WSClients.commitTransactionForCurrentThread();
                return Response.ok(new EnhancedSquadScheduleItemType(scheduleItem.get(0), firstDefaultDiscId)).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            } 
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        } 
    }
    
    /**
     * Returns the first id of the default order of the given squad disciplines with no requested
     * start; a null age class passes a null age class id, and an empty order yields null.
     */
    private Integer getDefaultFirstDisc(AgeClassType ageClass, List<Integer> squadDiscIds) throws APJRestException, ApException {
        Integer ageClassId = null;
        if (ageClass != null)
            ageClassId = ageClass.getAgeClassID(); 
        List<Integer> defaultOrderedDiscIds = CommonMethods.getDisciplineDefaultOrderCircleId(this.dr, squadDiscIds, ageClassId, Optional.empty());
        Integer firstDefaultDiscId = null;
        if (!defaultOrderedDiscIds.isEmpty())
            firstDefaultDiscId = defaultOrderedDiscIds.get(0); 
        return firstDefaultDiscId;
    }
    
    /**
     * Returns the discipline schedule as ordered items, with place types built from configuration:
     * one WKAType per configured id, carrying its name and colour.
     */
    @GET
    @Produces({ "application/json" })
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json",
        array = @ArraySchema(schema = @Schema(implementation = OrderedScheduleItem.class))
        )),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) 
    })
    public Response getSchedule(@PathParam("competitionId") int compId, @QueryParam("checkMissingResults") Boolean checkMissingResults) throws ApException {
        try {
            // checkMissingResults is optional and defaults to false.
            if (checkMissingResults == null)
                checkMissingResults = false; 
            WSClients.startTransactionForCurrentThread(true);
            try {
                HashMap<String, WKAType> wkaTypes = new HashMap<>();
                for (WKATypesConfig.WKATypeConfig wkaTypeConfig : ConfigProvider.getWKATypesConfig().getWkaTypes()) {
                    WKAType wkaType = new WKAType();
                    setWKATypeProperties(wkaTypeConfig, wkaTypeConfig.getId(), wkaType);
                    // Keyed by configured id; a later config entry with the same id replaces the
                    // earlier one.
                    wkaTypes.put(wkaTypeConfig.getId(), wkaType);
                } 
                List<OrderedScheduleItem> schedule = CommonMethods.getDisciplineSchedule(compId, wkaTypes, this.dr, checkMissingResults);
                return Response.status(Response.Status.OK).entity(schedule).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            } 
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        } 
    }
    
    /**
     * Builds calendar data: places grouped by type id, each place becoming a WKA, and each
     * schedule item an event with start, optional end, colour or squad info, title, discipline,
     * participant info and the indexes of the places it uses.
     */
    @GET
    @Produces({ "application/json" })
    @Path("/types")
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json",
        array = @ArraySchema(schema = @Schema(implementation = WKAType.class))
        )),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) 
    })
    public Response getScheduleForWKATypes(@PathParam("competitionId") int compId, @QueryParam("ageClassFilter") List<Integer> ageClassFilter) throws ApException {
        try {
            List<DisciplinePlaceScheduleType> disciplinePlaceSchedules = this.dr.getDisciplinePlaceSchedules(compId, null);
            List<AgeClassDisciplines<Discipline>> ageClassDisciplineHolder = new ArrayList<>();
            Map<Integer, Discipline> ageClassDisciplines = CommonMethods.getAgeClassDisciplines(this.dr, compId, ageClassDisciplineHolder, new ArrayList<>());
            Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines = CommonMethods.getAgeClassIdsWithSquadDisciplines(this.dr, compId);
            Map<String, WKAType> wkaIdMap = new HashMap<>();
            // Age class colours come from the same generator as in getSchedulePlaceGrouped; squads
            // additionally get a shade index keyed by squad id.
            Map<Integer, Integer> ageClassColorIndexMap = CommonMethods.generateAgeClassColors(disciplinePlaceSchedules, CommonMethods.generateAgeClassName(ageClassDisciplineHolder));
            Map<Integer, Integer> squadColorIndexMap = CommonMethods.generateSquadColorShades(disciplinePlaceSchedules);
            // Places sharing a type id share one WKAType, created by the first place of that type.
            for (DisciplinePlaceScheduleType dps : disciplinePlaceSchedules) {
                String typeId = dps.getDisciplinePlace().getTypeId();
                WKAType wkaType = wkaIdMap.get(typeId);
                if (wkaType == null) {
                    wkaType = new WKAType();
                    wkaIdMap.put(typeId, wkaType);
                } 
                WKA wka = new WKA();
                wka.setName(dps.getDisciplinePlace().getName());
                BigInteger indexInType = dps.getDisciplinePlace().getIndexInType();
                // A place without index is left unset here and is sorted last by
                // setWKATypeProperties.
                if (indexInType != null)
                    wka.setIndex(indexInType.intValue()); 
                wkaType.getWkas().add(wka);
                for (ScheduleItemType si : dps.getScheduleItems()) {
                    ScheduleEvent scheduleEvent = new ScheduleEvent();
                    // Each item must carry a start time; the end stays unset when no planned end
                    // is stored.
                    scheduleEvent.setStart(si.getTime().toGregorianCalendar().getTime());
                    XMLGregorianCalendar plannedEnd = si.getPlannedEnd();
                    if (plannedEnd != null)
                        scheduleEvent.setEnd(plannedEnd.toGregorianCalendar().getTime()); 
                    // filtered stays true until a place of discipline passes the age class filter;
                    // a null or empty filter lets all pass. Example: filter [3] and an item with
                    // places of age classes 3 and 5 — the age class 5 place is skipped, the age
                    // class 3 place fills the event, and the event is kept.
                    boolean filtered = true;
                    for (PlaceOfDisciplineType discPlace : si.getDisciplinePlace()) {
                        Integer ageClassID = discPlace.getDiscipline().getAgeClassID();
                        if (ageClassFilter != null && !ageClassFilter.isEmpty())
                            if (!ageClassFilter.contains(ageClassID))
                                continue;  
                        filtered = false;
                        SquadType squad = si.getSquad();
                        // Age classes with squad disciplines get squad info: the squad's id plus
                        // colour, shade, order and name when the squad has an age class, or only
                        // the age class colour when the item has no squad. Other age classes get a
                        // plain colour index.
                        if (ageClassIdsWithSquadDisciplines.containsKey(ageClassID)) {
                            if (squad != null) {
                                scheduleEvent.setSquadId(squad.getSquadID());
                                AgeClassType squadAgeClass = squad.getAgeClass();
                                if (squadAgeClass != null) {
                                    ScheduleSquadInfo squadInfo = new ScheduleSquadInfo(ageClassColorIndexMap.get(squadAgeClass.getAgeClassID()));
                                    squadInfo.setSquadShadeIndex(squadColorIndexMap.get(squad.getSquadID()));
                                    squadInfo.setSquadOrderIndex(squad.getOrderIndex());
                                    squadInfo.setSquadName(squad.getCustomName());
                                    scheduleEvent.setSquadInfo(squadInfo);
                                } 
                            } else {
                                scheduleEvent.setSquadInfo(new ScheduleSquadInfo(ageClassColorIndexMap.get(ageClassID)));
                            } 
                        } else {
                            scheduleEvent.setColorIndex(ageClassColorIndexMap.get(ageClassID));
                        } 
                        // With several places of discipline in one item, title, discipline id and
                        // participant info come from the last one passing the filter, while place
                        // indexes accumulate.
                        scheduleEvent.setTitle(discPlace.getDiscipline().getFullName());
                        int disciplinID = discPlace.getDiscipline().getDisciplinID();
                        scheduleEvent.setDisciplineId(disciplinID);
                        if (squad == null) {
                            // Without a squad the discipline's overall participant info is used;
                            // with one, the info for that squad id.
                            scheduleEvent.setParticipantInfo(ageClassDisciplines.get(disciplinID).getParticipantInfo());
                        } else {
                            scheduleEvent.setParticipantInfo(ageClassDisciplines.get(disciplinID).getSquadParticipantInfo(squad.getSquadID()));
                        } 
                        BigInteger placeIndexInType = discPlace.getPlace().getIndexInType();
                        if (placeIndexInType != null)
                            scheduleEvent.getWkas().add(placeIndexInType.intValue()); 
                    } 
                    // contains relies on ScheduleEvent's equality, so an event equal to one
                    // already collected for this type is not added twice; events whose places were
                    // all filtered out are dropped.
                    if (!wkaType.getEvents().contains(scheduleEvent) && !filtered)
                        wkaType.getEvents().add(scheduleEvent); 
                } 
            } 
            // The output follows configuration order and holds only configured types that received
            // at least one event; place types missing from configuration are left out.
            List<WKAType> wkaTypes = new ArrayList<>();
            for (WKATypesConfig.WKATypeConfig wkaTypeConfig : ConfigProvider.getWKATypesConfig().getWkaTypes()) {
                String id = wkaTypeConfig.getId();
                WKAType type = wkaIdMap.get(id);
                if (type != null && type.getEvents().size() > 0) {
                    setWKATypeProperties(wkaTypeConfig, id, type);
                    wkaTypes.add(type);
                } 
            } 
            return Response.status(Response.Status.OK).entity(wkaTypes).build();
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        } 
    }

    /**
     * Copies id, name and colour from configuration onto the type and sorts its WKAs by index
     * ascending. Example: indexes 2, null, 1 become 1, 2, null.
     */
    private void setWKATypeProperties(WKATypesConfig.WKATypeConfig wkaTypeConfig, String id, WKAType type) {
        type.setId(id);
        type.setName(wkaTypeConfig.getName());
        type.setColor(wkaTypeConfig.getColor());
        // places without index go last
        Collections.sort(type.getWkas(), (th, oth) -> {
            if (th.getIndex() == null) {
                if (oth.getIndex() == null)
                    return 0; 
                return 1;
            } 
            if (oth.getIndex() == null)
                return -1; 
            return th.getIndex().compareTo(oth.getIndex());
        });
    }

    /**
     * Stores one timed event for a place type: the event's start, optional end and squad are
     * scheduled together on every possible discipline place that matches the type, one of the
     * event's WKA indexes and the event's discipline.
     */
    @POST
    @Consumes({ "application/json" })
    @Path("/types/{typeId}")
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "204", description = "No payload"),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) 
    })
    public Response setScheduleEvent(@PathParam("competitionId") int compId, @PathParam("typeId") String typeId, SimpleScheduleEvent scheduleEvent) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                // Accepted only in the places-and-time schedule mode.
                if (!CompetitionImportLogic.UIINFO_SCHEDULE_MODE_PLACES_AND_TIME.equals(this.dr.getUiInfo(CompetitionImportLogic.UIINFO_SCHEDULE_MODE, compId)))
                    throw new APJRestException(KnownWebClientExceptions.INT_REQ_ON_ORDERED_SCHEDULE); 
                // A set, so a place of discipline reached through several possible entries is sent
                // once.
                Set<Integer> disciplinePlaceIds = new HashSet<>();
                for (SquadDisciplinePlaceType possibleSquadDisciplinePlaces : this.dr.getPossibleDisciplinePlaces(compId, null)) {
                    for (PlaceOfDisciplineType possibleDisciplinePlaces : possibleSquadDisciplinePlaces.getDisciplinePlaces()) {
                        DisciplinePlaceLightType disciplinePlace = possibleDisciplinePlaces.getPlace();
                        // Example: event wkas [1, 2] and discipline 7 — a place of this type with
                        // index 2 offering discipline 7 is taken; one with index 3, or offering
                        // discipline 8, is not. A place without index counts as index 0.
                        if (typeId.equals(disciplinePlace.getTypeId())) {
                            BigInteger indexInType = disciplinePlace.getIndexInType();
                            int index = 0;
                            if (indexInType != null)
                                index = indexInType.intValue(); 
                            if (scheduleEvent.getWkas().contains(index) && 
                                scheduleEvent.getDisciplineId() == possibleDisciplinePlaces.getDiscipline().getDisciplinID())
                                disciplinePlaceIds.add(possibleDisciplinePlaces.getId());
                        } 
                    } 
                } 
                // No place matched the type, indexes and discipline, so there is nothing to
                // schedule.
                if (disciplinePlaceIds.isEmpty())
                    throw new APJRestException(KnownWebClientExceptions.SCHEDULE_ITEM_EMPTY); 
                ScheduleItemInfoDataType scheduleItemInfo = new ScheduleItemInfoDataType();
                // Dates pass through GregorianCalendar, which uses the server's default time zone,
                // into the XML calendar type the port expects.
                GregorianCalendar start = new GregorianCalendar();
                start.setTime(scheduleEvent.getStart());
                scheduleItemInfo.setTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(start));
                if (scheduleEvent.getEnd() != null) {
                    GregorianCalendar end = new GregorianCalendar();
                    end.setTime(scheduleEvent.getEnd());
                    scheduleItemInfo.setPlannedEnd(DatatypeFactory.newInstance().newXMLGregorianCalendar(end));
                }
                this.cm.setScheduleItem(scheduleItemInfo, scheduleEvent.getSquadId(), new ArrayList<>(disciplinePlaceIds));
                WSClients.commitTransactionForCurrentThread();
                return Response.status(Response.Status.NO_CONTENT).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            } 
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        } 
    }
    
    /**
     * Rewrites the order of the schedule items at one discipline place: each request entry, in
     * request order, gets a time one step after the previous one and is stored with its listed
     * place-of-discipline ids.
     */
    @PUT
    @Consumes({ "application/json" })
    @Path("/{disciplinePlaceId}/order")
    @ApiResponses(value = { 
        @ApiResponse(responseCode = "204", description = "No payload"),
        @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json",
        schema = @Schema(implementation = ErrorMessage.class)
        )) 
    })
    public Response putScheduleOrder(@PathParam("competitionId") int compId, @PathParam("disciplinePlaceId") int disciplinePlaceId, List<ScheduleIdItem> scheduleItemsOrder, @QueryParam("ignorePrinted") Boolean ignorePrinted, @HeaderParam("Password") String password) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                // Accepted only in the order-only schedule mode.
                if (!CompetitionImportLogic.UIINFO_SCHEDULE_MODE_ORDER_ONLY.equals(this.dr.getUiInfo(CompetitionImportLogic.UIINFO_SCHEDULE_MODE, compId)))
                    throw new APJRestException(KnownWebClientExceptions.INT_ORDER_REQ_ON_NOT_ORDERED_SCHEDULE); 
                // Only the place from the path is loaded; its existing items are indexed by id so
                // request entries can reuse them and keep their squads.
                List<DisciplinePlaceScheduleType> scheduleItems = this.dr.getDisciplinePlaceSchedules(null, Collections.singletonList(disciplinePlaceId));
                if (scheduleItems.isEmpty()) {
                    throw new APJRestException(KnownWebClientExceptions.INT_DISCPLACE_NOT_FOUND);
                }
                DisciplinePlaceScheduleType dpItem = scheduleItems.get(0);
                Map<Integer, ScheduleItemType> oldItems = new HashMap<>();
                boolean alreadyPrinted = false;
                for (ScheduleItemType si : dpItem.getScheduleItems()) {
                    oldItems.put(si.getScheduleItemId(), si);
                    for (PlaceOfDisciplineType place : si.getDisciplinePlace()) {
                        if (place.getDiscipline().isParticipantsLocked()) 
                            alreadyPrinted = true; 
                    } 
                } 
                // Same printed-schedule rule as for squads: ignorePrinted=true and a valid
                // Password header are both required once any discipline has locked participants.
                if (alreadyPrinted) {
                    if (ignorePrinted == null || !ignorePrinted.booleanValue())
                        throw new APJRestException(KnownWebClientExceptions.SCHEDULE_CHANGE_PRINTED); 
                    if (!Competitions.isPasswordValid(this.dr, compId, password))
                        throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD); 
                }
                // Times serve as an order key here. Example: with three entries the items get
                // base+1 step, base+2 steps and base+3 steps, since the step is added before each
                // use.
                XMLGregorianCalendar scheduleOrderBaseTime = CompetitionImportLogic.getScheduleOrderBaseTime();
                // Stored items of the place that the request does not name get no call here and
                // keep their current time.
                for (ScheduleIdItem newScheduleItem : scheduleItemsOrder) {
                    scheduleOrderBaseTime.add(CompetitionImportLogic.ORDER_SCHEDULE_STEP);
                    // Removing the match means a repeated id creates a new item the second time
                    // instead of reusing the first; an unknown id also creates a new item.
                    ScheduleItemType scheduleItemInfo = oldItems.remove(newScheduleItem.getScheduleItemId());
                    if (scheduleItemInfo == null) {
                        scheduleItemInfo = new ScheduleItemType();
                        scheduleItemInfo.setSquad(null);
                    }
                    Integer squadId = null;
                    // A reused item keeps its squad; a new item is stored without one.
                    SquadType squad = scheduleItemInfo.getSquad();
                    if (squad != null) {
                        squadId = squad.getSquadID();
                    }
                    scheduleItemInfo.setTime(scheduleOrderBaseTime);
                    this.cm.setScheduleItem(scheduleItemInfo, squadId, newScheduleItem.getDisciplinePlaceMapIds());
                } 
                WSClients.commitTransactionForCurrentThread();
                return Response.status(Response.Status.NO_CONTENT).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            } 
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        } 
    }
}
