/*
 * Serves the REST endpoints under a competition's teams: a team list with warning flags and person
 * data, a PDF team overview, and reading and writing a team's registration matrix. Reads go
 * through the data retrieval port `dr` and writes through the discipline setup port `ds`, mostly
 * inside a thread-bound transaction from WSClients. Writing the matrix compares the request with
 * the stored participations. It collects registration results and relay positions per discipline
 * and places new starters into heats. It withdraws entries the request no longer holds, then
 * commits and returns the team's remaining assignment warnings.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.AthleteRegistrationType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.ParticipantsType;
import de.daltalix.daltalix.junior.StarterInformationType;
import de.daltalix.daltalix.junior.TeamAssignmentType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamRegistration;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.TeamWithAthletesType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.ParticipantWarningHelper;
import de.daltalix.webclient.documents.DocumentGenerator;
import de.daltalix.webclient.documents.ParticipantsListsContext;
import de.daltalix.webclient.documents.PrintContext;
import de.daltalix.webclient.mappings.RegistrationResult;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.DisciplineGroup;
import de.daltalix.webclient.rest.services.classes.DisciplineRegistration;
import de.daltalix.webclient.rest.services.classes.DisciplineRegistrationId;
import de.daltalix.webclient.rest.services.classes.InfoKey;
import de.daltalix.webclient.rest.services.classes.RegisteredParticipant;
import de.daltalix.webclient.rest.services.classes.RegisteredParticipantIds;
import de.daltalix.webclient.rest.services.classes.RegistrationMatrix;
import de.daltalix.webclient.rest.services.classes.TeamRegistrationDiscipline;
import de.daltalix.webclient.rest.services.classes.TeamRegistrationDisciplineGroup;
import de.daltalix.webclient.rest.services.classes.TeamWithWarningsType;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.rest.services.helper.TeamStarter;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.StreamingOutput;
import javax.xml.ws.Holder;

/**
 * Every endpoint catches any exception and turns it into a response through ExceptionMapper
 * instead of letting it propagate.
 */
@Path("competitions/{competitionId}/teams")
public class Teams {	
	
	/**
	 * Port used for every read here, including team info, participations, heat lists, UI infos and
	 * warning validation.
	 */
	private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
	/**
	 * Port used for every write: heat assignments, participant information and the
	 * changed-since-autodistribution flag.
	 */
	private DisciplinSetupPortType ds = WSClients.getDisciplinSetupService();

	/**
	 * Lists teams wrapped as TeamWithWarningsType. The notice, warning and no-starter flags are
	 * only computed when loadAssignmentWarnings is set, and person data is only loaded when
	 * loadUIInfos is set. No transaction is started here.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses({@ApiResponse(responseCode = "200", description = "Payload",  content = @Content(mediaType = "application/json", 
		array = @ArraySchema(schema = @Schema(implementation = TeamWithWarningsType.class))) ),
		@ApiResponse(description="Errors", content = @Content(mediaType = "application/json", 
		schema = @Schema(implementation = ErrorMessage.class))) })
	public Response getTeams(@PathParam("competitionId") int compId, 
			@QueryParam("ageClassId") Integer ageClassId,
			@QueryParam("loadAssignmentWarnings") Boolean loadAssignmentWarnings,
			@QueryParam("loadUIInfos") Boolean loadUIInfos) throws ApException {
		
		// Absent query flags default to false so the unboxing in the combined check below cannot
		// hit a null.
		if (loadAssignmentWarnings == null) {
			loadAssignmentWarnings = false;
		}
		if (loadUIInfos == null) {
			loadUIInfos = false;
		}
		try {
			// The competition id is only passed when no age class is given, so for example
			// ageClassId=7 calls getTeams(null, 7, ...) and filters by age class alone.
			Integer competitionId = null;
			if (ageClassId == null) {
				competitionId = compId;
			}
			// The competition's UI infos are looked up by associated id compId to read its sport
			// type meta value, which later switches the warning filter.
			UiInfoKey key = new UiInfoKey();
			key.setAssotiatedId(compId);
			CompetitionInfo competitionInfo = new CompetitionInfo(null, dr.getUiInfos(Collections.singletonList(key)));
			MetaData<String> meta = competitionInfo.getMeta(CompetitionImportLogic.SPORTART_ID, String.class);
			// A missing meta entry yields null, and null never equals "SWI", so the filter then
			// runs with false.
			String sportartId = meta == null? null : meta.getValue().toString();
			List<TeamType> teams = dr.getTeams(competitionId, ageClassId, null, null);
			Set<Integer> teamIdsWithNotice = new HashSet<>();
			Set<Integer> teamIdsWithWarning = new HashSet<>();
			Set<Integer> teamIdsWithNotStarters = new HashSet<>();
			Map<InfoKey,String> teamUiInfos = new HashMap<>();
			// When neither flag is set, the id sets and the UI info map stay empty, so every flag
			// stays unset and the person data lookups below get null.
			if (loadAssignmentWarnings || loadUIInfos) {
				Set<Integer> affectedTeamIds = new HashSet<>();
				teams.forEach(t -> { affectedTeamIds.add(t.getTeamID()); });
				
				if (loadUIInfos) {
					 teamUiInfos.putAll(CommonMethods.loadTeamUIInfos(dr, affectedTeamIds));
				}
				
				if (loadAssignmentWarnings) {

					// Each returned warning is classified on its own, so a team can end up in
					// several sets at once, for example with both a notice and a warning.
					dr.validateTeamDisciplineParticipations(new ArrayList<>(affectedTeamIds)).forEach(w -> {
						int teamID = w.getTeam().getTeamID();
						w.getWarnings().forEach( warning -> {
							if (AssignmentWarningTypeType.NO_STARTERS.equals(warning.getWarningType())) {
								teamIdsWithNotStarters.add(teamID);
							} else {
								// A non-NO_STARTERS warning is wrapped alone in a one-element list
								// so that the emptiness of that list after filtering decides its
								// category.
								List<TeamAssignmentWarningsType> warnings = new ArrayList<>();
								TeamAssignmentWarningsType teamAssignmentWarningsType = new TeamAssignmentWarningsType();
								teamAssignmentWarningsType.getWarnings().add(warning );
								warnings.add(teamAssignmentWarningsType);
								CommonMethods.filterWarningsForDiscListPrint(warnings, "SWI".equals(sportartId));
								
								// A warning the filter drops counts only as a notice; one that
								// survives marks the team as having a warning.
								if (warnings.isEmpty()) {
									teamIdsWithNotice.add(teamID); 
								} else {
									teamIdsWithWarning.add(teamID);
								}
							}
						});
						
					});
				}
				
			}
			
			List<TeamWithWarningsType> result = new ArrayList<>();
			// The result keeps the order in which dr.getTeams returned the teams.
			teams.forEach(team -> {
				TeamWithWarningsType tww = new TeamWithWarningsType(team);
				if (teamIdsWithNotice.contains(team.getTeamID())) {
					tww.setHasNotice(true);
				}
				if (teamIdsWithWarning.contains(team.getTeamID())) {
					tww.setHasWarning(true);
				}
				if (teamIdsWithNotStarters.contains(team.getTeamID())) {
					tww.setHasNoStarters(true);
				}
				
				// Person data is read from the team's Betreuer and VL UI info keys. When UI infos
				// were not requested, the map is empty and null is passed to the parser.
				tww.setBetreuer(CommonMethods.parsePersonData(teamUiInfos.get(InfoKey.getBetreuerInfoKey(team.getTeamID()))));
				tww.setVl(CommonMethods.parsePersonData(teamUiInfos.get(InfoKey.getVLInfoKey(team.getTeamID()))));

				result.add(tww);
			});
			
			return Response.status(Status.OK).entity(result).build();
		} catch (Exception e) {
			// Also catches ApException, so the declared throws clause is not reached from inside
			// this block.
			return ExceptionMapper.handleRestException(e);
		}
	}

	@GET
	@Path("/overviewlist")
	@ApiResponses({@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/pdf")),
	@ApiResponse(description="Errors", content = @Content(mediaType = "application/json", 
	schema = @Schema(implementation = ErrorMessage.class)))})
	public Response createTeamLists(@PathParam("competitionId") int compId) throws ApException {
		try {
			// The transaction is always rolled back in the finally block, so nothing done while
			// preparing the context is committed.
			WSClients.startTransactionForCurrentThread(true);
			try {
			    // The print context is fully prepared here, inside the transaction, before any
			    // output is written.
			    final PrintContext printContext = new ParticipantsListsContext(dr).prepareContextForTeamOverviewListPrint(compId);
				// JAX-RS calls write only when the response body is sent, which is after this
				// method has returned and the finally block has rolled back. The stream can
				// therefore only use data already held in printContext.
				StreamingOutput stream = new StreamingOutput() {
					@Override
					public void write(OutputStream os) throws IOException, WebApplicationException {
						DocumentGenerator.printPDFPageStream(printContext, os, "teamlist");
					}
				};
			    return Response.ok(stream).header(HttpHeaders.CONTENT_TYPE, "application/pdf").build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	
	/**
	 * Builds the registration grid of one team. Rows are the team's athletes, with one cell per
	 * discipline of the team's age class in discipline-group order. The columns carry the team's
	 * own sub-team registrations per discipline.
	 */
	@GET
	@Path("{teamId}/registrations")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses({@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", 
		schema = @Schema(implementation = RegistrationMatrix.class))),
		@ApiResponse(description="Errors", content = @Content(mediaType = "application/json", 
		schema = @Schema(implementation = ErrorMessage.class)))})
	public Response getRegistrationMatrix(
			@PathParam("competitionId") int compId,
			@PathParam("teamId") int teamId) throws ApException {	
		
		try {
			RegistrationMatrix result = new RegistrationMatrix();
			WSClients.startTransactionForCurrentThread(true);
			try {
				Holder<TeamType> team = new Holder<>();
				Holder<CompetitionType> comp = new Holder<>();
				// getTeamInfo fills both holders; only their value fields are read afterwards.
				dr.getTeamInfo(teamId, null, null, team, comp);
				// A team id belonging to another competition is rejected, so a path cannot reach
				// teams outside the addressed competition.
				if (comp.value.getID() != compId) {
					throw new APJRestException(KnownWebClientExceptions.TEAM_NOT_FOUND_IN_COMPETITION);
				}
				// The order of these groups and their disciplines fixes both the order of each
				// row's cells and the column indexes assigned further down.
				List<DisciplineGroup> disciplineGroups = CommonMethods.buildDisciplineGroups(dr.getDisciplines(null, null, team.value.getAgeClass().getAgeClassID()), 
						dr.getDisciplineGroups(compId));

				Holder<List<ParticipantsType>> teamDisciplineParticipations = new Holder<>();
				Holder<List<TeamRegistration>> teamReg = new Holder<>();
				dr.getTeamDisciplineParticipations(teamId, teamDisciplineParticipations, teamReg);
				
				List<RegisteredParticipant> participants = new ArrayList<>();
				// Maps disciplineId to subTeamIndex to the converted team registration. A second
				// registration with the same discipline and sub-team index replaces the first.
				Map<Integer, Map<Integer, de.daltalix.webclient.rest.services.classes.TeamRegistration>> discTeamRegistrationMap = new HashMap<>(); 
				for (TeamRegistration reg : teamReg.value) {
					int disciplinID = reg.getDiscipline().getDisciplinID();
					Map<Integer, de.daltalix.webclient.rest.services.classes.TeamRegistration> teamRegistrationMap = discTeamRegistrationMap.get(disciplinID);
					if (teamRegistrationMap == null) {
						teamRegistrationMap = new HashMap<>();
						discTeamRegistrationMap.put(disciplinID, teamRegistrationMap);
					}
					// The stored result is converted via Double.valueOf on the string form before
					// RegistrationResult formats it.
					teamRegistrationMap.put(reg.getSubTeamIndex().intValue(), new de.daltalix.webclient.rest.services.classes.TeamRegistration(reg.getSubTeamIndex().intValue(),
							RegistrationResult.convertResult(Double.valueOf(reg.getRegistrationResult()))));
					
				}
				
				for (ParticipantsType part : teamDisciplineParticipations.value) {
					RegisteredParticipant participant = new RegisteredParticipant();
					participant.setAthlete(part.getAthlete());	
						
					List<DisciplineRegistration> registration = new ArrayList<>();
					// Indexes the athlete's registrations by discipline id; if an athlete has two
					// for one discipline, the later one wins.
					Map<Integer,AthleteRegistrationType> discAthleteRegistration = new HashMap<>();
					for (AthleteRegistrationType reg : part.getAthleteRegistration()) {
						discAthleteRegistration.put(reg.getDiscipline().getDisciplinID(), reg);
					}				
					// A cell is added for every discipline, registered or not, so every row has
					// the same length and cell n lines up with column index n.
					for (DisciplineGroup discGroup : disciplineGroups) {
						for (DisciplinType disc : discGroup.getDisciplines()) {
							DisciplineRegistration discReg = new DisciplineRegistration();
							AthleteRegistrationType reg = discAthleteRegistration.get(disc.getDisciplinID());
							if (reg != null) {
								// An inactive registration still yields a cell carrying its result
								// and relay info, but with assigned set to false.
								discReg.setAssigned(reg.isActive());
								discReg.setRegistrationResult(RegistrationResult.convertResult(reg.getRegistrationResult()));
								discReg.setRelayInfo(reg.getTeamAssignment());
							} else {
								discReg.setAssigned(false);
							}
							registration.add(discReg);
						}
					}
					participant.setRegistrations(registration);
					participants.add(participant);
				}
				// Rows are ordered by RegisteredParticipant's natural ordering, not by the order
				// the service returned.
				Collections.sort(participants);
				result.setParticipants(participants);
				// The column index runs on across groups instead of restarting. Groups A(d1,d2)
				// and B(d3) give d1=0, d2=1, d3=2, matching the cell positions built above.
				int colIndex = 0;
				for (DisciplineGroup discGroup : disciplineGroups) {
					TeamRegistrationDisciplineGroup teamRegDiscGroup = new TeamRegistrationDisciplineGroup(discGroup);
					for (DisciplinType disc : discGroup.getDisciplines()) {
						Map<Integer, de.daltalix.webclient.rest.services.classes.TeamRegistration> map = discTeamRegistrationMap.get(disc.getDisciplinID());
						// A discipline without team registrations gets an empty list rather than
						// null.
						if (map == null) {
							map = new HashMap<>();
						}
						teamRegDiscGroup.addDiscipline(new TeamRegistrationDiscipline(disc, map.values().stream().collect(Collectors.toList()), colIndex++));
					}
					
					result.addDisciplineGroup(teamRegDiscGroup);
				}
				
				return Response.status(Status.OK).entity(result).build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}


	/**
	 * Applies a full registration matrix for one team in one committed transaction. Single
	 * registrations, relay positions and registration results are compared with the stored state,
	 * and only the differences are written. An empty request requires a valid Password header.
	 */
	@PUT
	@Path("{teamId}/registrations")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses({@ApiResponse(responseCode = "200", description = "Warning", content = @Content(mediaType = "application/json", 
		array = @ArraySchema(schema = @Schema(implementation = TeamAssignmentWarningsType.class))) ),
		@ApiResponse(description="Errors", content = @Content(mediaType = "application/json", 
		schema = @Schema(implementation = ErrorMessage.class))) })
	public Response setRegistrationMatrix(
			@PathParam("competitionId") int compId,
			@PathParam("teamId") int teamId,
			@QueryParam("forceRemoveAssignedResults") Boolean forceRemoveAssignedResults,
			List<RegisteredParticipantIds> registrations,
			@HeaderParam("Password") String password) throws ApException {	
		
		try {
			// This transaction is committed only after all writes and the validation succeed; any
			// exception rolls it back in the catch below.
			WSClients.startTransactionForCurrentThread(false);
			try {
				Holder<TeamType> team = new Holder<>();
				Holder<CompetitionType> comp = new Holder<>();
				dr.getTeamInfo(teamId, null, null, team, comp);
				if (comp.value.getID() != compId) {
					throw new APJRestException(KnownWebClientExceptions.TEAM_NOT_FOUND_IN_COMPETITION);
				}
				
				// In age classes where all participants are registered automatically, each
				// athlete's first cell is expanded into one entry per discipline before the
				// comparison.
				boolean regAllOrNoDiscs = team.value.getAgeClass().isAllParticipantsAreRegisteredAutomatically();
				if (regAllOrNoDiscs) {
					setRegsForAllDiscs(registrations, team.value);
				}
				
				Holder<List<ParticipantsType>> teamDisciplineParticipations = new Holder<>();
				Holder<List<TeamRegistration>> teamReg = new Holder<>();
				dr.getTeamDisciplineParticipations(teamId, teamDisciplineParticipations, teamReg);
				Map<Integer, ParticipantsType> teamDisciplineParticipationMap = new HashMap<>();
				Set<Integer> discChanged = new HashSet<>();
				Set<TeamStarter> oldTeamDiscRegistration = new HashSet<>();
				// Builds athleteId to old participation, plus the (discipline, sub-team index)
				// pairs held by active relay assignments before this request.
				for (ParticipantsType oldRegPart : teamDisciplineParticipations.value) {
					teamDisciplineParticipationMap.put(oldRegPart.getAthlete().getAthleteID(), oldRegPart);
					for (AthleteRegistrationType art : oldRegPart.getAthleteRegistration()) {
						if (art.isActive()) {
							TeamAssignmentType relayInfo = art.getTeamAssignment();
							if (relayInfo != null) {
								oldTeamDiscRegistration.add(new TeamStarter(art.getDiscipline().getDisciplinID(), relayInfo.getSubTeamIndex().intValue()));
							}
						}
					}
				}
				// Every pair the request mentions is removed from this copy, whether assigned or
				// not. The pairs left over are withdrawn after the loop.
				Set<TeamStarter> notUsedTeamDiscRegistration = new HashSet<>(oldTeamDiscRegistration);
				// Heat lists are fetched at most once per discipline for this request.
				Map<Integer, List<HeatParticipantsType>> discListCache = new HashMap<>();
				
				// Changed results and relay line-ups are gathered per discipline, so each
				// discipline is written in one setParticipantInformation call.
				Map<Integer, List<StarterInformationType>> disciplineStarterInformationMap = new HashMap<>();
				// Keeps one StarterInformationType per (discipline, sub-team) so that several
				// athletes fill positions of the same relay entry.
				Map<TeamStarter, StarterInformationType> teamStarterMap = new HashMap<>();
				for (RegisteredParticipantIds newRegPart : registrations) {
					// Removing the athlete means the map ends up holding only athletes missing
					// from the request; those are withdrawn further down.
					ParticipantsType oldPartReg = teamDisciplineParticipationMap.remove(newRegPart.getAthleteId());
					Map<Integer,AthleteRegistrationType> oldDiscAthleteRegistrationMap = new HashMap<>();
					Map<Integer,AthleteRegistrationType> oldDiscAthleteInactiveRegistrationMap = new HashMap<>();
					// Only non-relay registrations are split into active and inactive ones; relay
					// registrations are handled through the TeamStarter pairs.
					for (AthleteRegistrationType art : oldPartReg.getAthleteRegistration()) {
						if (art.getTeamAssignment() == null) {
							if (art.isActive()) {
								oldDiscAthleteRegistrationMap.put(art.getDiscipline().getDisciplinID(), art);		
							} else {
								oldDiscAthleteInactiveRegistrationMap.put(art.getDiscipline().getDisciplinID(), art);
							}
						}
					}
					
					for (DisciplineRegistrationId discReg : newRegPart.getRegistrations()) {
						int disciplineId = discReg.getDisciplineId();
						// An empty list is created for every discipline mentioned, even if nothing
						// changes; such lists are skipped when writing.
						List<StarterInformationType> starterInfos = disciplineStarterInformationMap.get(disciplineId);
						if (starterInfos == null) {
							starterInfos = new ArrayList<>();
							disciplineStarterInformationMap.put(disciplineId, starterInfos);
						}
						
						TeamAssignmentType relayInfo = discReg.getRelayInfo();
						// An unparsable result throws INVALID_REG_RESULT_FORMAT, which rolls back
						// everything done so far.
						Double newRegistrationResult = convertRegistration(discReg.getRegistrationResult());
						
						// Relay cell: the athlete fills a 1-based position in the sub-team's
						// starter entry. Only a sub-team not held before is placed into a heat,
						// and the single-registration handling is skipped.
						if (relayInfo != null) {
							int starterIndex = relayInfo.getSubTeamIndex().intValue();
							TeamStarter teamStarter = new TeamStarter(disciplineId, starterIndex);
							notUsedTeamDiscRegistration.remove(teamStarter);
							
							boolean teamAlreadyAssigned = oldTeamDiscRegistration.contains(teamStarter);
							
							if (discReg.isAssigned()) {
								StarterInformationType starterInfo = getOrCreateStarterInfo(teamStarterMap, disciplineId, teamId, starterIndex, starterInfos);
								
								// A second athlete on the same position of the same sub-team
								// throws DUPLICATE_POSITION_IN_STARTER.
								setAthletePositionChecked(starterInfo.getAthleteIdsOfStarter(), relayInfo.getSubAthletePosition().intValue(), newRegPart.getAthleteId());
								// Every athlete of a sub-team sets the shared entry's result, so
								// the last one processed determines the value sent.
								starterInfo.setRegistrationResult(newRegistrationResult);

								if (!teamAlreadyAssigned) {
									// The team id and sub-team index are placed, not the athlete,
									// into the lowest heat that already holds this team or its
									// squad.
									addAthleteToLowestRunOfTeamOrSquad(teamId, starterIndex, discReg, team.value, getDiscList(discReg.getDisciplineId(), discListCache));
									discChanged.add(discReg.getDisciplineId());
								}
							}
							continue;
						} 
						
						// Removing matched disciplines leaves in the active map only disciplines
						// the request no longer mentions; those are withdrawn after this loop.
						AthleteRegistrationType oldDiscReg = oldDiscAthleteRegistrationMap.remove(disciplineId);
						AthleteRegistrationType oldDiscInactiveReg = oldDiscAthleteInactiveRegistrationMap.remove(disciplineId);
						
						// A result entry is only sent when the new value differs from the stored
						// one, for example stored 12.3 and sent 12.3 sends nothing.
						if (changedRegistrationResult(oldDiscReg, oldDiscInactiveReg, newRegistrationResult)) {
							StarterInformationType starterInfo = new StarterInformationType();
							starterInfo.setAthleteOrTeamId(newRegPart.getAthleteId());
							starterInfo.setRegistrationResult(newRegistrationResult);
							starterInfos.add(starterInfo);
						
						}

						// Without an active registration, an assigned cell is placed into a heat,
						// and an unassigned cell needs no action.
						if (oldDiscReg == null) {
							if (discReg.isAssigned()) {
								addAthleteToLowestRunOfTeamOrSquad(newRegPart.getAthleteId(), null, discReg, team.value, getDiscList(discReg.getDisciplineId(), discListCache));
								discChanged.add(discReg.getDisciplineId());
							}
							continue;
						}
						
						// An active registration now unassigned is withdrawn by assigning it to a
						// null heat; an active registration still assigned is left as it is.
						if (!discReg.isAssigned()) {
							ds.assignAthleteToHeat(newRegPart.getAthleteId(), null, disciplineId, null, forceRemoveAssignedResults);	
							discChanged.add(disciplineId);
						} 
					}
					
					// Active single registrations whose discipline the request omitted entirely
					// are withdrawn as well.
					for (AthleteRegistrationType remainingReg : oldDiscAthleteRegistrationMap.values()) {
						int disciplinID = remainingReg.getDiscipline().getDisciplinID();
						ds.assignAthleteToHeat(newRegPart.getAthleteId(), null, disciplinID, null, forceRemoveAssignedResults);
						discChanged.add(disciplinID);
					}
				}
				
				// geänderte Meldeleistungen und Staffelbesetzungen je Disziplin übernehmen
				for (Map.Entry<Integer, List<StarterInformationType>> discStarterInfo : disciplineStarterInformationMap.entrySet()) {
					List<StarterInformationType> infoList = discStarterInfo.getValue();
					// Lists that stayed empty would send an update without content, so they are
					// skipped.
					if (!infoList.isEmpty()) {
						ds.setParticipantInformation(discStarterInfo.getKey(), infoList);
					}
				}
				
				
				// ehemals registrierte Athleten, die aber nicht mehr gemeldet sind, muessen aus den Meldungen entfernt werden.
				for (ParticipantsType remainingParticipant : teamDisciplineParticipationMap.values()) {
					// Team-discipline registrations of these athletes are skipped here; relay
					// entries are withdrawn by team through the leftover TeamStarter pairs below.
					for (AthleteRegistrationType reg : remainingParticipant.getAthleteRegistration()) {
						if (!reg.getDiscipline().getResultTableType().isTeam()) {
							int disciplinID = reg.getDiscipline().getDisciplinID();
							ds.assignAthleteToHeat(remainingParticipant.getAthlete().getAthleteID(), null, disciplinID, null, forceRemoveAssignedResults);
							discChanged.add(disciplinID);
						}
					}
				}
				
				// Pairs held before but never mentioned in the request are withdrawn using the
				// team id and their sub-team index.
				for (TeamStarter remainingReg : notUsedTeamDiscRegistration) {
					int discId = remainingReg.getDiscId();
					ds.assignAthleteToHeat(teamId, BigInteger.valueOf(remainingReg.getSubTeamIndex()), discId, null, forceRemoveAssignedResults );
					discChanged.add(discId);
				}
				
				if (!discChanged.isEmpty()) {
					// Every discipline whose assignments were touched is flagged at once, and the
					// call is skipped when nothing changed.
					ds.setChangedSinceAutodistribution(new ArrayList<>(discChanged), true);
				}
				
				// An empty registration list requires a valid password. The check runs after the
				// writes, but the thrown exception lands in the catch below, which rolls them
				// back.
				if ( (registrations == null || registrations.isEmpty()) && !Competitions.isPasswordValid(dr, compId, password)) {
					throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD);
				}
				
				// Validation runs inside the still-open transaction, so it sees this request's
				// changes. NO_STARTERS warnings are removed before the list is returned.
				List<TeamAssignmentWarningsType> warnings = dr.validateTeamDisciplineParticipations(Collections.singletonList(teamId));
				ParticipantWarningHelper.removeWarningsOfType(warnings, AssignmentWarningTypeType.NO_STARTERS);
				WSClients.commitTransactionForCurrentThread();
				
				return Response.ok(warnings).build();
			} catch (Exception e) {
				// Rolls back and rethrows so that the outer catch maps the exception to an error
				// response.
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	/**
	 * Replaces each athlete's first cell by one entry per age-class discipline carrying that
	 * cell's assigned flag. Any further cells stay in the list. In team disciplines assigned
	 * athletes get sub-team 1 and a position counting assigned athletes in request order. For
	 * example A assigned, B unassigned and C assigned give A position 1 and C position 2. Athletes
	 * without cells are left unchanged.
	 */
	private void setRegsForAllDiscs(List<RegisteredParticipantIds> registrations, TeamType team) throws ApException {
		List<DisciplinType> disciplinesForAgeClass = 
				dr.getDisciplines(null, null, team.getAgeClass().getAgeClassID());
		int relayIndex = 0;
		for (RegisteredParticipantIds reg : registrations) {
			Iterator<DisciplineRegistrationId> it = reg.getRegistrations().iterator();
			if (it.hasNext()) {
				// Only the first cell is read and then removed through the iterator, so the
				// entries appended below do not duplicate it.
				boolean assigned = it.next().isAssigned();
				it.remove();
				
				if (assigned) {
					relayIndex++;
				}
				
				for (DisciplinType disc : disciplinesForAgeClass) {
					DisciplineRegistrationId disciplineRegistrationId = new DisciplineRegistrationId();
					disciplineRegistrationId.setAssigned(assigned);
					disciplineRegistrationId.setDisciplineId(disc.getDisciplinID());
					if (assigned && disc.getResultTableType().isTeam()) {
						// subTeamIndex = 1
						// subAthletePosition = relayIndex
						TeamAssignmentType relayInfo = new TeamAssignmentType();
						relayInfo.setSubTeamIndex(BigInteger.valueOf(1l));
						relayInfo.setSubAthletePosition(BigInteger.valueOf(relayIndex));
						disciplineRegistrationId.setRelayInfo(relayInfo);
					}
					reg.getRegistrations().add(disciplineRegistrationId);
				}
			}
		}
	}
	

	/**
	 * Returns the heat list of a discipline, fetching it on first use and caching it. Later heat
	 * assignments in the same request do not update the cached list. The lock, size and version
	 * outputs are ignored.
	 */
	private List<HeatParticipantsType> getDiscList(Integer discId, Map<Integer, List<HeatParticipantsType>> cache) throws ApException {
		List<HeatParticipantsType> result = cache.get(discId);
		if (result == null) {
			Holder<List<HeatParticipantsType>> heatList = new Holder<>();
			Holder<LockType> participantsListLocked = new Holder<>();
			Holder<Integer> maxParticipantsPerHeat = new Holder<>();
			Holder<Integer> listVersion = new Holder<>();
			dr.getDisciplinParticipants(discId, null, heatList, participantsListLocked, maxParticipantsPerHeat, listVersion );
			result = heatList.value;
			cache.put(discId, result);
		}
		
		return result;
	}

	/**
	 * Decides whether a registration result must be sent. When the new value is null, an existing
	 * inactive registration decides alone, and any non-null stored result means a change. When the
	 * new value is not null, a match with either the inactive or the active result means no
	 * change. For example new null with active 12.3 gives true, while new 10.0 with inactive 10.0
	 * and active 11.0 gives false.
	 */
	private boolean changedRegistrationResult(AthleteRegistrationType oldDiscReg, 
			AthleteRegistrationType oldDiscInactiveReg, Double newRegistrationResult) {
		
		if (newRegistrationResult == null) {
			if (oldDiscInactiveReg == null) {
				if (oldDiscReg == null) {
					return false;
				} else {
					return oldDiscReg.getRegistrationResult() != null;
				}
			} else {
				return oldDiscInactiveReg.getRegistrationResult() != null;
			}
		} else {
			// inaktive Meldungen ebenfalls berücksichtigen
			if (oldDiscInactiveReg != null && newRegistrationResult.equals(oldDiscInactiveReg.getRegistrationResult())) {
				return false;
			} else if (oldDiscReg != null && newRegistrationResult.equals(oldDiscReg.getRegistrationResult())) {
				return false;
			} else {
				return true;
			}
		}
	
	}

	/**
	 * Places athleteId at the 1-based position, so the position must be at least 1. A shorter list
	 * is padded with zeros first; for example [] with position 3 becomes [0,0,athleteId]. A slot
	 * that already holds a non-zero id throws.
	 */
	private void setAthletePositionChecked(List<Integer> athleteIdsOfStarter, int subAthletePosition, int athleteId) throws APJRestException {
		Integer positionIndexInStarter = subAthletePosition - 1;
		if (athleteIdsOfStarter.size() > positionIndexInStarter) {
			Integer id = athleteIdsOfStarter.get(positionIndexInStarter);
			if (id == null || id == 0) {
				// ok
			} else {
				// ungleich 0 -> doppelte Zuordnung 
				throw new APJRestException(KnownWebClientExceptions.DUPLICATE_POSITION_IN_STARTER);
			}
		} else {
			// Pads up to and including the target index, so the set call below always finds an
			// existing slot.
			for (int i = athleteIdsOfStarter.size(); i <= positionIndexInStarter; i++ ) {
				athleteIdsOfStarter.add(0);
			}
		}
		athleteIdsOfStarter.set(positionIndexInStarter, athleteId);
	}


	/**
	 * Returns the shared entry for a discipline and sub-team, creating it with the team id on
	 * first use. A new entry is appended to the discipline's list only at creation, so it is sent
	 * once however many athletes fill it.
	 */
	private StarterInformationType getOrCreateStarterInfo(
			Map<TeamStarter, StarterInformationType> teamStarterMap, int discId, int teamId, int subTeamIndex,
			List<StarterInformationType> starterInfos) {
		TeamStarter teamStarter = new TeamStarter(discId, subTeamIndex);
		
		StarterInformationType starterInfo = teamStarterMap.get(teamStarter);
		if (starterInfo == null) {
			starterInfo = new StarterInformationType();
			starterInfo.setAthleteOrTeamId(teamId);
			starterInfo.setSubTeamIndex(BigInteger.valueOf(subTeamIndex));
			teamStarterMap.put(teamStarter, starterInfo);
			starterInfos.add(starterInfo);
		}
		return starterInfo;
	}

	/**
	 * Turns a parse failure into INVALID_REG_RESULT_FORMAT so the REST layer reports it as a known
	 * client error.
	 */
	private Double convertRegistration(String registrationResult) throws APJRestException {
		try {
			return RegistrationResult.convertResult(registrationResult);
		} catch (ParseException e) {
			throw new APJRestException(KnownWebClientExceptions.INVALID_REG_RESULT_FORMAT);
		}
	}

	/**
	 * Places an athlete or team into the lowest heat already holding a participant of the same
	 * team. If there is none, it uses the lowest heat with the same squad, and otherwise heat 1.
	 * For example, the team in heats 3 and 5 gives 3, and only the squad in heat 2 gives 2. The
	 * force flag is always false here.
	 */
	private void addAthleteToLowestRunOfTeamOrSquad(int athleteOrTeamId, Integer subTeamIndex, 
			DisciplineRegistrationId disciplinReg, TeamType team, 	List<HeatParticipantsType> discList) throws ApException {

		int teamHeatNo = Integer.MAX_VALUE;
		int squadHeatNo = Integer.MAX_VALUE;

    	for (HeatParticipantsType heat : discList) {
    		// A participant is either an athlete, whose own team is used, or a team entry; entries
    		// with neither are ignored.
    		for (VersionedParticipantsType part : heat.getVersionedParticipants()) {
    			Integer curTeamId = null;
    			Integer curSquadId = null;
    			AthleteType athlete = part.getAthlete();
    			if (athlete != null) {
    				TeamType curTeam = athlete.getTeam();
    				if (curTeam != null) {
    					curTeamId = curTeam.getTeamID();
    					curSquadId = curTeam.getSquadID();
    				}
    			} else {
    				TeamWithAthletesType curTeam = part.getTeam();
    				if (curTeam != null) {
    					curTeamId = curTeam.getTeam().getTeamID();
    					curSquadId = curTeam.getTeam().getSquadID();
    				}
    			}
    			if (curTeamId != null && curTeamId.equals(team.getTeamID())) {
    				if (heat.getHeatNo() < teamHeatNo) {
    					teamHeatNo = heat.getHeatNo();
    				}
    			}
    			// Squad matching only applies when both the participant's and the target team's
    			// squad ids are set.
    			if (curSquadId != null && team.getSquadID() != null && curSquadId.equals(team.getSquadID())) {
    				if (heat.getHeatNo() < squadHeatNo) {
    					squadHeatNo = heat.getHeatNo();
    				}
    			}
    		}
    	}
		// Integer.MAX_VALUE marks that no matching heat was found, which triggers the fallback
		// first to the squad heat and then to heat 1.
		if (Integer.MAX_VALUE == teamHeatNo) {
			teamHeatNo = squadHeatNo;
			if (Integer.MAX_VALUE == teamHeatNo) {
				teamHeatNo = 1;
			}
		}
		ds.assignAthleteToHeat(athleteOrTeamId, subTeamIndex == null ? null : BigInteger.valueOf(subTeamIndex), disciplinReg.getDisciplineId(), teamHeatNo, false);
		
	}

}
