/*
 * Exposes REST endpoints under a competition's participants that close gaps in heat numbering,
 * close gaps between start positions within heats, and import participants from a JTFO stream
 * while keeping the earlier squad membership. Each endpoint reads through the data-retrieval port,
 * writes through the setup, acquisition or management ports, and runs inside a per-thread
 * transaction that is committed on success or rolled back and rethrown on failure. The outer catch
 * turns every exception into a response via ExceptionMapper. The import path first snapshots squad
 * membership by external team id, then imports, rebuilds squads from that snapshot, places
 * leftover teams, redistributes schedule lists and returns validation warnings.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplinePlaceScheduleType;
import de.daltalix.daltalix.junior.DuplicateSquadCustomNamesType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.OverridePolicyType;
import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.PosAssignmentsType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.daltalix.junior.SquadInfoDataType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.TeamWithAthletesType;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.junior.competitionmanagement.CompetitionManagementServiceSkeleton;
import de.daltalix.webclient.businesslogic.ParticipantWarningHelper;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.ws.Holder;

@Path("competitions/{competitionId}/participants")
public class Participants {

    /**
     * Read-side port: participant lists per discipline, teams, squads, schedules, possible
     * discipline places and participation validation.
     */
    private DataRetrievalPortType dr = WSClients.getDataRetrievalService();

    /**
     * Progress reporting and the import itself; the import path casts it to the service skeleton,
     * so it must be that implementation there.
     */
    private CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();

    /**
     * Used here only to rewrite a squad's team list via modifySquad.
     */
    private DataAquisitionPortType da = WSClients.getDataAquisistionService();

    /**
     * Write-side setup port: heat shifting, position assignment and automatic distribution of
     * discipline lists.
     */
    private DisciplinSetupPortType ds = WSClients.getDisciplinSetupService();

    /**
     * Injected per request by JAX-RS and handed to the management skeleton before importing.
     */
    @Context
    private ServletContext servletContext;

    /**
     * Renumbers heats so that the heat numbers used by the given disciplines become contiguous
     * from 1. A heat is moved in every listed discipline at once, so the disciplines stay aligned.
     */
    @DELETE
    @Path("/heat/gaps")
    @ApiResponses (value = { @ApiResponse (responseCode = "204", description = "No payload"),
            @ApiResponse (description = "Errors", content = @Content (mediaType = MediaType.APPLICATION_JSON,
                    schema = @Schema (implementation = ErrorMessage.class)))
    })
    public Response closeHeatGaps (@PathParam("competitionId") int competitionId,
                                   List<Integer> discIds) {
        try {
            // A missing body is treated as nothing to do and answers 204 without opening a
            // transaction.
            if (discIds == null) {
                return Response.noContent().build();
            }
            WSClients.startTransactionForCurrentThread(false);
            try {
                // Union of heat numbers across all listed disciplines; a heat counts as used if
                // any discipline has it.
                Set<Integer> heats = new HashSet<>();
                int max = 0;
                for (Integer discId : discIds) {
                    Holder<List<HeatParticipantsType>> participants = new Holder<>();
                    Holder<LockType> participantListLocked = new Holder<>();
                    Holder<Integer> maxParticipantsPerHeat = new Holder<>();
                    Holder<Integer> maxParticipants = new Holder<>();

                    dr.getDisciplinParticipants(discId, null, participants, participantListLocked,
                            maxParticipantsPerHeat, maxParticipants);
                    for (HeatParticipantsType heatParticipantsType : participants.value) {
                        int heatNo = heatParticipantsType.getHeatNo();
                        heats.add(heatNo);
                        if (heatNo > max) {
                            max = heatNo;
                        }
                    }
                }
                // Example: used heats {1,3,5}. Heat 2 is missing, so 3 moves to 2 (offset 1). Heat
                // 3 is now missing, so 5 moves to 3 (offset 2). At 4 nothing is left and the loop
                // stops, giving 1,2,3.
                int offset = 0;
                for (int heatNo = 1; heatNo <= max; heatNo++) {
                    // remove both tests for the heat and consumes it, so the set holds only heats
                    // not yet placed.
                    if (!heats.remove(heatNo)) {
                        Integer nextItem = findNextItem(heatNo + 1, max, heats);
                        if (nextItem == null)
                            break;
                        offset = nextItem - heatNo;
                        shiftHeat(discIds, nextItem, offset);
                        // The moved heat is consumed here; otherwise a later iteration would find
                        // it again and move it twice.
                        heats.remove(nextItem);
                    }
                }
                WSClients.commitTransactionForCurrentThread();
            }
            catch (Exception e) {
                // Rollback before rethrowing, so shifts already applied to earlier disciplines or
                // heats are not committed.
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
            return Response.noContent().build();
        }
        catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Moves heat nextItem to nextItem - offset, which is the current gap number, in each given
     * discipline.
     */
    private void shiftHeat (List<Integer> discIds, Integer nextItem, int offset) throws ApException {
        for (Integer discId : discIds) {
            ds.shiftHeat(discId, BigInteger.valueOf(nextItem), BigInteger.valueOf(nextItem - offset));
        }
    }

    /**
     * Moves the participant at 0-based index nextPos of heat nextHeatNo to 1-based position
     * nextPos + 1 - offset in every discipline in discParts. It works on the participant lists
     * fetched before any change, so indexes refer to the original layout.
     */
    @SuppressWarnings ("SameParameterValue")
    private void shiftPosition (Map<Integer, List<HeatParticipantsType>> discParts, Integer nextHeatNo, Integer
            nextPos,
                                int offset) throws ApException {
        for (Map.Entry<Integer, List<HeatParticipantsType>> disc : discParts.entrySet()) {
            for (HeatParticipantsType heat : disc.getValue()) {
                // Disciplines whose heat is shorter than nextPos have no slot there and are
                // skipped.
                if (heat.getHeatNo() == nextHeatNo && nextPos < heat.getVersionedParticipants().size()) {
                    VersionedParticipantsType participant = heat.getVersionedParticipants().get(nextPos);
                    int id = 0;
                    BigInteger subTeamIndex = null;

                    AthleteType athlete = participant.getAthlete();
                    if (athlete != null) {
                        // An athlete with id 0 marks an empty slot, which is not moved.
                        if (athlete.getAthleteID() == 0) {
                            continue;
                        }
                        id = athlete.getAthleteID();
                    }
                    TeamWithAthletesType team = participant.getTeam();
                    if (team != null) {
                        // Same empty-slot rule for teams; the sub-team index is carried over so
                        // the right sub-team is placed.
                        if (team.getTeam().getTeamID() == 0) {
                            continue;
                        }
                        id = team.getTeam().getTeamID();
                        subTeamIndex = team.getSubTeamIndex();
                    }
                    // id stays 0 when the slot holds neither athlete nor team, and then nothing is
                    // written.
                    if (id != 0) {
                        PosAssignmentsType posAssignmentsType = new PosAssignmentsType();
                        posAssignmentsType.setAthleteOrTeamID(id);
                        // Example: a gap at index 1 filled from index 2 gives offset 1 and
                        // position 2 + 1 - 1 = 2, the 1-based form of index 1.
                        posAssignmentsType.setPositionIndex(nextPos + 1 - offset);
                        posAssignmentsType.setSubTeamIndex(subTeamIndex);
                        ds.setPosition(disc.getKey(), Collections.singletonList(posAssignmentsType), false);
                    }
                }
            }
        }
    }

    /**
     * Returns the smallest member of heats in the inclusive range start..end, or null if none;
     * also used for position indexes.
     */
    private static Integer findNextItem (int start, int end, Set<Integer> heats) {
        for (int heatNo = start; heatNo <= end; heatNo++) {
            if (heats.contains(heatNo)) {
                return heatNo;
            }
        }
        return null;
    }

    /**
     * Closes gaps between occupied start positions inside each heat, treating a position as
     * occupied if any listed discipline has a non-empty participant there. Later participants are
     * moved forward into the gaps, heat by heat.
     */
    @DELETE
    @Path("/position/gaps")
    @ApiResponses (value = { @ApiResponse (responseCode = "204", description = "No payload"),
            @ApiResponse (description = "Errors", content = @Content (mediaType = MediaType.APPLICATION_JSON,
                    schema = @Schema (implementation = ErrorMessage.class)))
    })
    public Response closePositionGaps (@PathParam("competitionId") int competitionId,
                                       List<Integer> discIds) {
        try {
            if (discIds == null) {
                return Response.noContent().build();
            }

            WSClients.startTransactionForCurrentThread(false);

            try {
                Map<Integer, Set<Integer>> heatsMap = new HashMap<>();
                Map<Integer, Integer> heatMaxPositionMap = new HashMap<>();
                // Snapshot of each discipline's heats, kept so shiftPosition can find the
                // participant at a given original index.
                Map<Integer, List<HeatParticipantsType>> discParts = new HashMap<>();
                int max = 0;
                for (Integer discId : discIds) {
                    Holder<List<HeatParticipantsType>> participants = new Holder<>();
                    Holder<LockType> participantListLocked = new Holder<>();
                    Holder<Integer> maxParticipantsPerHeat = new Holder<>();
                    Holder<Integer> maxParticipants = new Holder<>();

                    dr.getDisciplinParticipants(discId, null, participants, participantListLocked,
                            maxParticipantsPerHeat, maxParticipants);
                    discParts.put(discId, participants.value);
                    for (HeatParticipantsType heatParticipantsType : participants.value) {
                        int heatNo = heatParticipantsType.getHeatNo();

                        if (heatNo > max) {
                            max = heatNo;
                        }
                        // Largest list size for this heat across disciplines; it bounds the
                        // position scan below.
                        heatMaxPositionMap.merge(heatNo, heatParticipantsType.getVersionedParticipants().size(), Math::max);

                        // Indexes are 0-based and count empty slots too, so they match list
                        // positions in discParts.
                        int pos = 0;
                        for (VersionedParticipantsType participantsType : heatParticipantsType.getVersionedParticipants()) {
                            if (!isEmpty(participantsType)) {
                                Set<Integer> heat = heatsMap.get(heatNo);
                                if (heat == null) {
                                    heat = new HashSet<>();
                                    heatsMap.put(heatNo, heat);
                                }
                                heat.add(pos);
                            }
                            pos++;
                        }
                    }
                }
                int offset = 0;
                for (int heatNo = 1; heatNo <= max; heatNo++) {
                    Set<Integer> nextHeat = heatsMap.remove(heatNo);
                    // A heat with no occupied slot in any discipline needs no moves.
                    if (nextHeat == null) {
                        continue;
                    }
                    Integer maxPosition = heatMaxPositionMap.get(heatNo);
                    // The bound is inclusive and maxPosition is a list size, so the last pass
                    // looks one past the final index; findNextItem then yields null and the loop
                    // ends.
                    for (int pos = 0; pos <= maxPosition; pos++) {
                        if (!nextHeat.remove(pos)) {
                            Integer nextPosition = findNextItem(pos + 1, maxPosition, nextHeat);
                            if (nextPosition == null)
                                break;
                            // Example: occupied {0,3} with size 4; index 1 is free, so index 3 is
                            // moved with offset 2 to position 2; index 2 then finds nothing left
                            // and stops.
                            offset = nextPosition - pos;
                            shiftPosition(discParts, heatNo, nextPosition, offset);
                            nextHeat.remove(nextPosition);
                        }
                    }
                }
                WSClients.commitTransactionForCurrentThread();
            }
            catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
            return Response.noContent().build();
        }
        catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * A slot is empty when it has an athlete or team with id 0, or neither; the athlete is checked
     * first.
     */
    private static boolean isEmpty (VersionedParticipantsType participantsType) {
        AthleteType athlete = participantsType.getAthlete();
        if (athlete != null) {
            return athlete.getAthleteID() == 0;
        }
        TeamWithAthletesType team = participantsType.getTeam();
        if (team != null) {
            return team.getTeam().getTeamID() == 0;
        }
        return true;
    }

    /**
     * Imports JTFO 1.0 participant data for the competition and re-creates the squad assignments
     * that existed before, matched by external team id. It then places teams without a former
     * squad, redistributes schedule-matrix lists, and answers 200 with the team assignment
     * warnings, excluding NO_STARTERS.
     */
    @POST
    @Path("/jtfoimport")
    @Consumes (MediaType.APPLICATION_JSON)
    @Produces (MediaType.APPLICATION_JSON)
    @ApiResponses (value = { @ApiResponse (responseCode = "200", description = "Warning",
            content = @Content (mediaType = MediaType.APPLICATION_JSON, array = @ArraySchema (schema =
            @Schema (implementation = TeamAssignmentWarningsType.class)))),
            @ApiResponse (description = "Errors", content = @Content (mediaType = MediaType.APPLICATION_JSON,
                    schema = @Schema (implementation = ErrorMessage.class)))
    })
    public Response importJTFOParticipants (@PathParam(value = "competitionId") int competitionId,
                                            @QueryParam("overridePolicy") OverridePolicyType overridePolicy,
                                            @HeaderParam("Password") String password,
                                            @HeaderParam("statusCallbackClientId") String statusCallbackClientId,
                                            @HeaderParam("statusCallbackReference") String statusCallbackReference,
                                            InputStream importData)
            throws ApException {
        try {
            // The callback id and reference are passed to the transaction so progress updates can
            // be routed to the caller.
            WSClients.startTransactionForCurrentThread(false, statusCallbackClientId, statusCallbackReference);

            try {

                // Must run before the import, because it captures each squad's former teams and
                // their order by external id and then empties the squads' team lists.
                Map<String, Map.Entry<SquadType, Integer>> teamIdSquadPositionMap = getTeamSquadMap(competitionId);

                cm.updateProgressInformation(null, "Lese Importdaten", 1d);

                try {
                    ((CompetitionManagementServiceSkeleton) cm).setServletContext(servletContext);
                    // The whole stream is read into memory and decoded as UTF-8.
                    cm.importParticipants(competitionId, ParticipantsImportStreamFormatType.JTFO_1_0,
                            new String(importData.readAllBytes(), Charset.forName("UTF-8")), overridePolicy);
                }
                catch (IOException e) {
                    // A read failure becomes a known web-client error; it then goes through the
                    // rollback below like any other exception.
                    throw new APJRestException(KnownWebClientExceptions.IMPORT_IO_ERROR, e);
                }

                Set<Integer> teams = new HashSet<>();
                Set<TeamType> teamsWithoutSquad = new HashSet<>();
                Set<SquadType> squads = new HashSet<>();

                for (TeamType importedTeam : dr.getTeams(competitionId, null, null, null)) {
                    teams.add(importedTeam.getTeamID());
                    // Teams whose external id was in no squad before the import are collected for
                    // automatic placement.
                    Map.Entry<SquadType, Integer> squadAndPosition = teamIdSquadPositionMap.get(importedTeam.getExternalCompetitionSystemId());
                    if (squadAndPosition == null) {
                        teamsWithoutSquad.add(importedTeam);
                    } else {
                        TeamType teamType = new TeamType();
                        teamType.setTeamID(importedTeam.getTeamID());
                        // The barcode field holds the team's former 0-based index in its squad,
                        // only as a sort key for the step below.
                        teamType.setBarcode(squadAndPosition.getValue());
                        squadAndPosition.getKey().getAssignedTeams().add(teamType);
                        squads.add(squadAndPosition.getKey());
                    }
                }

                Set<Integer> ageClassIdsWithTeamsInSquad = new HashSet<>();

                // Step size for progress reports; the denominator reserves room for one step per
                // squad plus the fixed steps reported later (1, up to 6, 1, 2 and 1).
                double squadProgressStep = 0.25d / (squads.size() + 12);

                for (SquadType squadType : squads) {
                    ageClassIdsWithTeamsInSquad.add(squadType.getAgeClass().getAgeClassID());
                    // Sorting by the former index restores the old team order before the squad is
                    // written back.
                    Collections.sort(squadType.getAssignedTeams(), (a, b) -> a.getBarcode().compareTo(b.getBarcode()));
                    cm.updateProgressInformation(squadProgressStep, "Riege " + squadType.getOrderIndex(), null);
                    // Rewrites the squad with the newly imported team ids in their former order.
                    da.modifySquad(squadType.getSquadID(), squadType, squadType.getAgeClass().getAgeClassID(),
                            squadType.getAssignedTeams().stream().map(t -> t.getTeamID()).collect(Collectors.toList()),
                            false, false, false, false, false);
                }

                cm.updateProgressInformation(squadProgressStep, "Teams ohne Riege", null);
                // Six steps' worth of progress is shared across the age classes handled inside.
                addUnassignedTeamsToSquad(competitionId, teamsWithoutSquad, ageClassIdsWithTeamsInSquad, squadProgressStep * 6d);

                cm.updateProgressInformation(squadProgressStep, "Wettkampflisten für Riegen aktualisieren", null);

                Set<Integer> scheduleItemIds = new HashSet<>();
                // Collects each schedule item that has at least one place whose discipline uses
                // schedule-matrix squad assignment.
                for (DisciplinePlaceScheduleType disciplinePlaceSchedule : dr.getDisciplinePlaceSchedules(competitionId, null)) {
                    for (ScheduleItemType si : disciplinePlaceSchedule.getScheduleItems()) {
                        for (PlaceOfDisciplineType placeOfDiscipline : si.getDisciplinePlace()) {
                            if (SquadAssignmentType.SCHEDULE_MATRIX.equals(placeOfDiscipline.getDiscipline().getSquadAssignment())) {
                                scheduleItemIds.add(si.getScheduleItemId());
                                // One matching place is enough; the set also removes duplicate
                                // item ids.
                                break;
                            }
                        }
                    }
                }

                cm.updateProgressInformation(squadProgressStep * 2d, "Wettkampflisten für Riegen aktualisieren", null);
                // Only the collected schedule items are redistributed.
                ds.autoDistributeDisciplineList(false, new ArrayList<>(scheduleItemIds), true);

                cm.updateProgressInformation(squadProgressStep, "Validiere Meldungen", null);
                List<TeamAssignmentWarningsType> warnings;
                // Validates every team that exists after the import, not only teams placed into
                // squads.
                warnings = dr.validateTeamDisciplineParticipations(new ArrayList<>(teams));

                // NO_STARTERS warnings are dropped from the list before it is returned.
                ParticipantWarningHelper.removeWarningsOfType(warnings, AssignmentWarningTypeType.NO_STARTERS);

                WSClients.commitTransactionForCurrentThread();
                return Response.ok(warnings).build();
            }
            catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        }
        catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Places teams that had no former squad into a squad of their age class, but only for age
     * classes that have squad disciplines; teams of other age classes stay unassigned. It reuses
     * the last empty squad of the age class, or creates a new squad with schedule items. Each age
     * class handled is added to ageClassIdsWithTeamsInSquad.
     */
    private void addUnassignedTeamsToSquad (int competitionId,
                                            Set<TeamType> teamsWithoutSquad,
                                            Set<Integer> ageClassIdsWithTeamsInSquad,
                                            double overallProgressStep) throws ApException,
            DatatypeConfigurationException, APJRestException {
        Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines =
                CommonMethods.getAgeClassIdsWithSquadDisciplines(dr, competitionId);
        // With no teams to place, only the squad-discipline lookup above is made and nothing is
        // reported or written.
        if (!teamsWithoutSquad.isEmpty()) {
            // Groups the teams by age class id.
            Map<Integer, List<TeamType>> ageClassIdsToFill = new HashMap<>();
            for (TeamType team : teamsWithoutSquad) {
                Integer ageClassId = team.getAgeClass().getAgeClassID();
                List<TeamType> teams = ageClassIdsToFill.get(ageClassId);
                if (teams == null) {
                    teams = new ArrayList<>();
                    ageClassIdsToFill.put(ageClassId, teams);
                }
                teams.add(team);
            }

            Map<Integer, List<PlaceOfDisciplineType>> discIdPlacesMap = CommonMethods
                    .getDiscIdsMapForPossiblePlaces(dr.getPossibleDisciplinePlaces(competitionId, null));

            if (!ageClassIdsWithSquadDisciplines.entrySet().isEmpty()) {
                // Example: overallProgressStep 6 with 3 age classes gives a step of 2 per age
                // class; the step is reported even for age classes with no teams to place.
                double progressStep = overallProgressStep / ageClassIdsWithSquadDisciplines.entrySet().size();
                for (Map.Entry<Integer, List<DisciplinType>> ageClassIdDisciplineIdsEntry : ageClassIdsWithSquadDisciplines
                        .entrySet()) {
                    cm.updateProgressInformation(progressStep, "Teams ohne Riege", null);
                    Integer ageClassId = ageClassIdDisciplineIdsEntry.getKey();
                    List<TeamType> teams = ageClassIdsToFill.get(ageClassId);

                    if (teams != null) {
                        Holder<List<SquadType>> ageClassSquads = new Holder<>();
                        Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames = new Holder<>();

                        dr.getSquads(competitionId, ageClassId, null, ageClassSquads, duplicateSquadCustomNames);

                        SquadType lastEmptySquad = null;

                        // Keeps the last empty squad in list order, not the first.
                        for (SquadType ageClassSquad : ageClassSquads.value) {
                            if (ageClassSquad.getAssignedTeams().isEmpty()) {
                                lastEmptySquad = ageClassSquad;
                            }
                        }

                        List<Integer> teamIdsOfSquad = teams.stream().map(t -> t.getTeamID()).collect(Collectors.toList());

                        // No empty squad exists, so a new one is created with the age class's
                        // squad disciplines and their possible places.
                        if (lastEmptySquad == null) {
                            CommonMethods.addSquadAndScheduleItems(dr, cm, da, ds,
                                    competitionId, ageClassId, teamIdsOfSquad,
                                    ageClassIdDisciplineIdsEntry.getValue().stream().map(d -> d.getDisciplinID())
                                        .collect(Collectors.toList()), discIdPlacesMap,
                                    new SquadInfoDataType());
                            ageClassIdsWithTeamsInSquad.add(ageClassId);
                        }
                        else {
                            // The empty squad is reused and receives all unassigned teams of the
                            // age class.
                            da.modifySquad(lastEmptySquad.getSquadID(), lastEmptySquad,
                                    lastEmptySquad.getAgeClass().getAgeClassID(),
                                    teamIdsOfSquad, false, false, false, false,
                                    false);
                            ageClassIdsWithTeamsInSquad.add(lastEmptySquad.getAgeClass().getAgeClassID());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a map from a team's external competition system id to its squad and 0-based index
     * within it, across all squads of the competition. If two teams share an external id, the one
     * read later wins.
     */
    private Map<String, Map.Entry<SquadType, Integer>> getTeamSquadMap (int competitionId) throws ApException {
        Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames = new Holder<>();
        Holder<List<SquadType>> squads = new Holder<>();

        dr.getSquads(competitionId, null, null, squads, duplicateSquadCustomNames);

        Map<String, Map.Entry<SquadType, Integer>> teamIdSquadMap = new HashMap<>();

        for (SquadType squad : squads.value) {
            int index = 0;
            for (TeamType team : squad.getAssignedTeams()) {
                teamIdSquadMap.put(team.getExternalCompetitionSystemId(), Map.entry(squad, index++));
            }
            // The team lists are cleared on the fetched squad objects only, so the import can
            // refill them with new team ids.
            squad.getAssignedTeams().clear();
        }
        return teamIdSquadMap;
    }

}
