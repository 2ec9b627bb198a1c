/*
 * Serves the squads of one competition over REST, backed by the data retrieval, competition
 * management, data acquisition and discipline setup services. Each endpoint runs inside a
 * per-thread transaction from WSClients. The GET endpoints start it with true and roll it back in
 * a finally block. The PUT and DELETE endpoints start it with false, commit on success, and roll
 * back and rethrow on failure. Every exception becomes a response through ExceptionMapper.
 * Changing endpoints call checkPrinted before touching anything, and afterwards mark the affected
 * squad disciplines as changed since autodistribution.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplinePlaceScheduleType;
import de.daltalix.daltalix.junior.DuplicateSquadCustomNamesType;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.webclient.documents.DocumentGenerator;
import de.daltalix.webclient.documents.ParticipantsListsContext;
import de.daltalix.webclient.documents.PrintContext;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.AgeClassDisciplines;
import de.daltalix.webclient.rest.services.classes.Discipline;
import de.daltalix.webclient.rest.services.classes.EnhancedSquads;
import de.daltalix.webclient.rest.services.classes.OrderIndexObject;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.DELETE;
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
import javax.ws.rs.core.StreamingOutput;
import javax.xml.ws.Holder;

@Path("/competitions/{competitionId}/squads")
public class Squads {
	/**
	 * Service clients are obtained when the resource instance is created and shared by all its
	 * endpoint methods.
	 */
	private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
	private CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();
	private DataAquisitionPortType da = WSClients.getDataAquisistionService();
	private DisciplinSetupPortType ds = WSClients.getDisciplinSetupService();

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = EnhancedSquads.class))),
			@ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))) })
	public Response getSquads(@PathParam("competitionId") int compId,
			@QueryParam("ageClassId") Integer ageClassIdFilter) throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(true);
			try {
				Holder<List<SquadType>> squads = new Holder<>();
				Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames = new Holder<>();
				// getSquads fills both holders, but only the squad list is used here; a null
				// ageClassId query parameter is passed through unchanged.
				dr.getSquads(compId, ageClassIdFilter, null, squads, duplicateSquadCustomNames);
				List<DisciplinePlaceScheduleType> disciplinePlaceSchedules = dr.getDisciplinePlaceSchedules(compId,
						null);
				List<AgeClassDisciplines<Discipline>> ageClassDisciplines = CommonMethods
						.getAgeClassDisciplines(compId, disciplinePlaceSchedules, dr);
				// Colours per age class are derived from the schedules and the generated age class
				// names, and are sent along with the squads.
				Map<Integer, Integer> ageClassColors = CommonMethods
						.generateAgeClassColors(disciplinePlaceSchedules,
								CommonMethods.generateAgeClassName(ageClassDisciplines));

				List<SquadType> result = new ArrayList<>();
				EnhancedSquads enhancedSquads = new EnhancedSquads(result, ageClassColors);
				for (SquadType squad : squads.value) {
					for (TeamType team : squad.getAssignedTeams()) {
						int teamID = team.getTeamID();
						// The team's participant count is the maximum over the disciplines of its
						// age class. A SCHEDULE_MATRIX discipline contributes the starters
						// recorded for this squad and team. Any other discipline except NO_SQUAD
						// contributes the team's athlete count. NO_SQUAD disciplines contribute
						// nothing. Example: matrix starters 3 and athlete count 5 give 5; a team
						// with only NO_SQUAD disciplines gets 0.
						int noOfParticipants = 0;
						for (AgeClassDisciplines<Discipline> ad : ageClassDisciplines) {
							if (ad.getAgeClass().getAgeClassID() == team.getAgeClass().getAgeClassID()) {
								for (Discipline disc : ad.getDisciplines()) {
									if (SquadAssignmentType.SCHEDULE_MATRIX
											.equals(disc.getDiscipline().getSquadAssignment())) {
										Integer noOfStarters = disc.getNoOfStarters(squad.getSquadID(), teamID);
										if (noOfStarters > noOfParticipants) {
											noOfParticipants = noOfStarters;
										}
									} else if (!SquadAssignmentType.NO_SQUAD
											.equals(disc.getDiscipline().getSquadAssignment())) {
										Integer noOfAthletes = team.getNoOfAthletes();
										if (noOfAthletes > noOfParticipants) {
											noOfParticipants = noOfAthletes;
										}
									}
								}
							}
						}
						// Every assigned team gets an entry, even when no discipline matched and
						// the count stayed 0.
						enhancedSquads.addTeamParticipants(teamID, noOfParticipants);
					}
					result.add(squad);
				}
				return Response.status(Response.Status.OK).entity(enhancedSquads).build();
			} finally {
				// Runs after the response has been built, so a successful read is also rolled
				// back.
				WSClients.rollbackTransactionForCurrentThread();
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	@GET
	@Path("/overviewlist")
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/pdf")),
			@ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))) })
	public Response createSquadLists(@PathParam("competitionId") int compId) throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(true);
			try {
				// All data the PDF needs must be loaded into the context here. The container calls
				// write only after this method returns, which is after the rollback in the finally
				// block.
				PrintContext printContext = new ParticipantsListsContext(dr)
						.prepareContextForSquadOverviewListPrint(compId);

				StreamingOutput stream = new StreamingOutput() {
					@Override
					public void write(OutputStream os) throws IOException, WebApplicationException {
						DocumentGenerator.printPDFPageStream(printContext, os, "squadlist");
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

	@PUT
	@ApiResponses(value = {
			@ApiResponse(responseCode = "204", description = "No payload"),
			@ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))) })
	public Response updateSquads(@PathParam("competitionId") int compId,
			@QueryParam("ignorePrinted") Boolean ignorePrinted, @HeaderParam("Password") String password,
			List<SquadType> squadsToUpdate) throws ApException {

		try {
			WSClients.startTransactionForCurrentThread(false);
			try {
				// Runs before any change, so a refusal throws into the catch below and rolls back
				// an untouched transaction.
				checkPrinted(compId, ignorePrinted, password);

				Holder<List<SquadType>> squads = new Holder<>();
				Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames = new Holder<>();
				// Maps squad id to stored squad; a submitted squad whose id is missing here is
				// treated as new.
				Map<Integer, SquadType> squadIdMap = new HashMap<>();
				dr.getSquads(compId, null, null, squads, duplicateSquadCustomNames);
				for (SquadType squad : squads.value) {
					squadIdMap.put(squad.getSquadID(), squad);
				}

				// Flags passed to modifySquad for existing squads: teams are always reassigned and
				// assigned results are not force-removed.
				boolean forceRemoveAssignedResults = false;
				boolean forceTeamReassignment = true;

				Map<Integer, List<PlaceOfDisciplineType>> discIdPlacesMap = CommonMethods
						.getDiscIdsMapForPossiblePlaces(dr.getPossibleDisciplinePlaces(compId, null));
				Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines = CommonMethods
						.getAgeClassIdsWithSquadDisciplines(dr, compId);

				// A set, so a discipline shared by several updated squads is flagged only once.
				Set<Integer> allAffectedDiscIds = new HashSet<>();

				for (SquadType squad : squadsToUpdate) {
					SquadType oldSquad = squadIdMap.get(squad.getSquadID());

					List<Integer> teamIdList = squad.getAssignedTeams().stream().map(t -> t.getTeamID())
							.collect(Collectors.toList());
					int ageClassID = squad.getAgeClass().getAgeClassID();

					// A squad whose age class has no squad disciplines is skipped entirely,
					// neither added nor modified.
					List<DisciplinType> discs = ageClassIdsWithSquadDisciplines.get(ageClassID);
					if (discs != null) {
						List<Integer> discIds = discs.stream().map(d -> d.getDisciplinID())
								.collect(Collectors.toList());

						// New squads are created together with their schedule items, and their
						// disciplines are not added to the flagged set.
						if (oldSquad == null) { // Add Squad
							CommonMethods.addSquadAndScheduleItems(dr, cm, da, ds, compId, ageClassID, teamIdList,
									discIds, discIdPlacesMap, squad);
						} else {
							da.modifySquad(squad.getSquadID(), squad, ageClassID, teamIdList, forceTeamReassignment,
									true, true, false, forceRemoveAssignedResults);

							// Compares the submitted squad with its stored state from before the
							// modification; its disciplines are flagged only if the order index or
							// the team id list changed. The list comparison is order-sensitive, so
							// [4, 7] against [7, 4] counts as a change.
							if (oldSquad.getOrderIndex() == squad.getOrderIndex()
									&& teamIdList.equals(oldSquad.getAssignedTeams().stream().map(t -> t.getTeamID())
											.collect(Collectors.toList()))) {
								continue;
							}
							allAffectedDiscIds.addAll(discIds);
						}
					}
				}
				if (!allAffectedDiscIds.isEmpty()) {
					// One call after the loop covers the disciplines of every changed squad.
					ds.setChangedSinceAutodistribution(new ArrayList<>(allAffectedDiscIds), true);
				}
				// Committed only after all squads are processed, so a failure on any squad rolls
				// back every earlier change in this request.
				WSClients.commitTransactionForCurrentThread();
			} catch (Exception e) {
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
			return Response.status(Response.Status.NO_CONTENT).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	@PUT
	@Path("/{squadId}/orderIndex")
	@ApiResponses(value = {
			@ApiResponse(responseCode = "204", description = "No payload"),
			@ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))) })
	public Response setSquadOrderIndex(@PathParam("competitionId") int compId, @PathParam("squadId") int squadId,
			@QueryParam("ignorePrinted") Boolean ignorePrinted, @HeaderParam("Password") String password,
			OrderIndexObject orderIndex) throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(false);
			try {
				checkPrinted(compId, ignorePrinted, password);

				Holder<List<SquadType>> squads = new Holder<>();
				Holder<List<DuplicateSquadCustomNamesType>> duplicateSquadCustomNames = new Holder<>();
				dr.getSquads(compId, null, null, squads, duplicateSquadCustomNames);
				// If no stored squad has squadId, nothing is modified, but the disciplines below
				// are still flagged.
				for (SquadType squad : squads.value) {
					if (squad.getSquadID() == squadId) {
						// Only the order index is replaced; the stored age class and team
						// assignment are sent back unchanged.
						squad.setOrderIndex(orderIndex.getOrderIndex());

						boolean forceOrderIndex = false;
						da.modifySquad(squadId, squad, squad.getAgeClass().getAgeClassID(), squad.getAssignedTeams()
								.stream().map(t -> t.getTeamID()).collect(Collectors.toList()), false, false, false,
								forceOrderIndex, false);
						break;
					}
				}
				Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines = CommonMethods
						.getAgeClassIdsWithSquadDisciplines(dr, compId);

				List<Integer> allAffectedDiscIds = new ArrayList<>();
				// Flags the squad disciplines of every age class, not only those of the moved
				// squad's age class.
				for (Integer ageClassId : ageClassIdsWithSquadDisciplines.keySet()) {
					allAffectedDiscIds.addAll(ageClassIdsWithSquadDisciplines.get(ageClassId).stream()
							.map(d -> d.getDisciplinID()).collect(Collectors.toList()));
				}
				if (!allAffectedDiscIds.isEmpty()) {
					ds.setChangedSinceAutodistribution(allAffectedDiscIds, true);
				}

				WSClients.commitTransactionForCurrentThread();
			} catch (Exception e) {
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
			return Response.status(Response.Status.NO_CONTENT).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	@DELETE
	@Path("/{squadId}")
	@ApiResponses(value = {
			@ApiResponse(responseCode = "204", description = "No payload"),
			@ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))) })
	public Response deleteSquad(@PathParam("competitionId") int compId, @PathParam("squadId") int squadId,
			@QueryParam("ignorePrinted") Boolean ignorePrinted, @HeaderParam("Password") String password)
			throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(false);
			try {
				checkPrinted(compId, ignorePrinted, password);

				// The age class is read before removeSquad, while the squad still exists.
				int ageClassID = dr.getSquadInfo(squadId).getAgeClass().getAgeClassID();
				cm.removeSquad(squadId, true, true);
				Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines = CommonMethods
						.getAgeClassIdsWithSquadDisciplines(dr, compId);

				// Only the removed squad's age class is flagged; if it has no squad disciplines,
				// nothing is flagged.
				List<DisciplinType> discs = ageClassIdsWithSquadDisciplines.get(ageClassID);
				if (discs != null) {
					List<Integer> disciplineIds = discs.stream().map(d -> d.getDisciplinID())
							.collect(Collectors.toList());
					if (!disciplineIds.isEmpty()) {
						ds.setChangedSinceAutodistribution(disciplineIds, true);
					}
				}
				WSClients.commitTransactionForCurrentThread();
			} catch (Exception e) {
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
			return Response.status(Response.Status.NO_CONTENT).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	/**
	 * Treats the competition as printed when any squad discipline in any age class has its
	 * participants locked. The break leaves only the inner loop, but the flag stays set. When
	 * printed, a null or false ignorePrinted throws SCHEDULE_CHANGE_PRINTED. With ignorePrinted
	 * true, a password that fails validation throws INVALID_PASSWORD. When nothing is locked,
	 * neither the flag nor the password is checked.
	 */
	private void checkPrinted(int compId, Boolean ignorePrinted, String password) throws NoSuchAlgorithmException,
			ApException, APJRestException {
		Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines = CommonMethods
				.getAgeClassIdsWithSquadDisciplines(dr, compId);
		boolean alreadyPrinted = false;
		for (List<DisciplinType> discs : ageClassIdsWithSquadDisciplines.values()) {
			for (DisciplinType disc : discs) {
				if (disc.isParticipantsLocked()) {
					alreadyPrinted = true;
					break;
				}
			}
		}
		if (alreadyPrinted) {
			if (ignorePrinted == null || !ignorePrinted) {
				throw new APJRestException(KnownWebClientExceptions.SCHEDULE_CHANGE_PRINTED);
			}
			if (!Competitions.isPasswordValid(dr, compId, password)) {
				throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD);
			}
		}
	}

}
