/*
 * Serves REST endpoints for athletes. They list athletes by competition and age classes, create an
 * athlete, read and update one athlete with its UI info, and gather one athlete's results per
 * discipline. Each method runs its service calls inside a transaction on the current thread. Read
 * methods always roll back in finally, while create and update commit at the end and roll back and
 * rethrow on any failure. Every exception, including the APJRestException raised by the checks
 * here, ends in ExceptionMapper, which builds the error response.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteRegistrationType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.ClubShortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.ParticipantsType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.TeamRegistration;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.AthletesWithAgeClass;
import de.daltalix.webclient.rest.services.classes.DisciplineResult;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.data.AthleteInfo;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.ws.Holder;

@Path("/athletes")
public class Athletes {

	/**
	 * Proxies for data retrieval and data acquisition, obtained once in the constructor and shared
	 * by all endpoint methods.
	 */
	private DataRetrievalPortType dr;
	private DataAquisitionPortType da;
	
	public Athletes() {
		this.dr = WSClients.getDataRetrievalService();
		this.da = WSClients.getDataAquisistionService();
	}
	
	/**
	 * Because the class path is also /athletes, this list endpoint answers under
	 * /athletes/athletes.
	 */
	@GET 
	@Path("/athletes")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="200", description = "Payload",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = AthletesWithAgeClass.class))),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response getAthletes(@QueryParam("compId") Integer compId, @QueryParam("ageClassId") List<Integer> ageClassIds) throws ApException {
		
		try {
			AthletesWithAgeClass athletesWithAgeClass = new AthletesWithAgeClass();
			
			WSClients.startTransactionForCurrentThread(true);
			try {
				// With no ageClassId parameters, all athletes of compId are fetched, and compId
				// may be null and is passed on as null.
				if (ageClassIds == null || ageClassIds.isEmpty()) {
					athletesWithAgeClass.addAthletes(dr.getAthletes(compId, null, null, null, null, null, null));
				} else {
					for (Integer ageClassId: ageClassIds) {
						// An id of 0 selects the whole competition: setAthletes replaces whatever
						// earlier ids added, and the loop stops. So
						// ?compId=4&ageClassId=3&ageClassId=0 yields all athletes of competition
						// 4.
						if (ageClassId == 0) {
							athletesWithAgeClass.setAthletes(dr.getAthletes(compId, null, null, null, null, null, null));
							break;
						} else {
							Holder<AgeClassType> ageClass = new Holder<AgeClassType>(); 
							Holder<CompetitionType> competition = new Holder<CompetitionType>();
							dr.getAgeClassInfo(ageClassId, null, null, ageClass, competition);
							
							// When no compId was given, the first age class sets it, and every
							// later age class must belong to that same competition. For example,
							// compId 4 with an age class of competition 9 throws a mismatch error.
							if (compId == null) {
								compId = competition.value.getID();
							} else if (compId != competition.value.getID()) {
								throw new APJRestException(KnownWebClientExceptions.AGECLASS_COMPETITION_MISMATCH);
							}
							
							athletesWithAgeClass.addAthletes(dr.getAthletes(null, ageClassId, null, null, null, null, null));
						}
					}
				}
				
				// Colour indices are computed only when a competition is known. A request without
				// compId whose only age class id is 0 therefore returns no colour map.
				if (compId != null) {
					athletesWithAgeClass.setAgeClassColorIndexMap(CommonMethods.generateAgeClassColors(
							dr.getDisciplinePlaceSchedules(compId, null), 
							CommonMethods.generateAgeClassNameForAgeClasses(dr.getAgeClasses(compId, null))));
				}
			} finally {
				// Nothing in this method is committed; finally rolls back after all the data has
				// been gathered.
				WSClients.rollbackTransactionForCurrentThread();
			}
			
			return Response.ok(athletesWithAgeClass).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="201", description = "Payload",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = AthleteInfo.class))),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response createAthlete(AthleteInfo athleteInfo) throws ApException {
		try {	
			WSClients.startTransactionForCurrentThread(false);
			AthleteType newAthlete;
			try {
				// Team and club must both be present on the submitted athlete; if either is
				// missing, a known error is raised before any service call.
				TeamType team = athleteInfo.getAthlete().getTeam();
				
				if (team == null) {
					throw new APJRestException(KnownWebClientExceptions.TEAM_MISSING);
				}
				
				ClubShortType club = athleteInfo.getAthlete().getClub();
				
				if (club == null) {
					throw new APJRestException(KnownWebClientExceptions.CLUB_MISSING);
				}
				
				int teamId = team.getTeamID();
				
				Holder<CompetitionType> competition = new Holder<CompetitionType>();
				Holder<TeamType> teamHolder = new Holder<TeamType>();
				// Only the competition of the team is used here. It supplies the competition id
				// passed to addAthlete alongside the team and club ids.
				dr.getTeamInfo(teamId, null, null, teamHolder, competition);
				
				newAthlete = da.addAthlete(athleteInfo.getAthlete(), teamId, competition.value.getID(), false, club.getClubId());
				
				// The commit comes last so that any failure above leads to a rollback. The athlete
				// returned by addAthlete becomes the body of the 201 response.
				WSClients.commitTransactionForCurrentThread();
			} catch (Exception e) {
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
			
			return Response.status(Status.CREATED).entity(newAthlete).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	
	
	@GET
	@Path("/{athleteId}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="200", description = "Payload",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = AthleteInfo.class))),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response getAthleteInfos(@PathParam("athleteId") int athleteId) throws ApException {
		
		try {
			// The key carries only the athlete id as its associated id, so getUiInfos returns the
			// UI info tied to this athlete.
			UiInfoKey key = new UiInfoKey();
			key.setAssotiatedId(athleteId);
			
			WSClients.startTransactionForCurrentThread(true);
			
			try {
				Holder<AthleteType> athlete = new Holder<AthleteType>();
				Holder<CompetitionType> competition = new Holder<CompetitionType>();
				
				dr.getAthleteInfo(athleteId, null, null, null, athlete, competition);
				
				// The response is built inside the try, so the rollback in finally runs after the
				// service data has been read.
				return Response.ok(new AthleteInfo(athlete.value, dr.getUiInfos(Collections.singletonList(key)))).build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	
	
	@PUT 
	@Path("/{athleteId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="204", description = "No payload"),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response setAthleteInfos(@PathParam("athleteId") int athleteId, AthleteInfo athleteInfo) throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(false);
			try {
				// Only getAthlete() from the request body reaches modifyAthlete; all other
				// arguments are fixed false or null literals.
				da.modifyAthlete(athleteId, athleteInfo.getAthlete(), false, null, false, false, null, null, null, null, null);
				WSClients.commitTransactionForCurrentThread();
			} catch (Exception e) {
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
			
			return Response.noContent().build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}





	@GET
	@Path("/{athleteId}/results")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="200", description = "Payload",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						array = @ArraySchema(schema = @Schema(implementation = DisciplineResult.class)))),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response getAthleteResults(@PathParam("athleteId") int athleteId) throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(true);
			try {
				Holder<AthleteType> athlete = new Holder<AthleteType>();
				Holder<CompetitionType> competition = new Holder<CompetitionType>();

				dr.getAthleteInfo(athleteId, null, null, null, athlete, competition);
				
				// Results are found through the athlete's team, so an athlete without a team
				// raises a known error.
				TeamType team = athlete.value.getTeam();
				
				if (team == null) {
					throw new APJRestException(KnownWebClientExceptions.ATHLETE_HAS_NO_TEAM);
				}
				
				Holder<List<ParticipantsType>> teamDisciplineParticipations = new Holder<List<ParticipantsType>>();
				Holder<List<TeamRegistration>> teamReg  = new Holder<List<TeamRegistration>>();
				// This call fills in the participations of the whole team; entries for other
				// athletes are skipped by the loop below.
				dr.getTeamDisciplineParticipations(team.getTeamID(), teamDisciplineParticipations, teamReg);
				
				List<DisciplineResult> discResults = new ArrayList<>();
				
				for (ParticipantsType part: teamDisciplineParticipations.value) {
					if (part.getAthlete().getAthleteID() != athleteId) {
						continue;
					}
					
					
					// Maps each discipline id to the athlete's active registration. Inactive
					// registrations are dropped, and if two active registrations share a
					// discipline, the later one wins.
					Map<Integer, AthleteRegistrationType> discAthleteRegistration = new HashMap<>();
					for (AthleteRegistrationType reg: part.getAthleteRegistration()) {
						if (reg.isActive()) {
							discAthleteRegistration.put(reg.getDiscipline().getDisciplinID(), reg);
						}
					}
					
					// Disciplines come from the team's age class. Each discipline with an active
					// registration yields one DisciplineResult, even when no results match.
					List<DisciplinType> disciplines = dr.getDisciplines(null, null, team.getAgeClass().getAgeClassID());
					
					for (DisciplinType disc: disciplines) {
						
						AthleteRegistrationType reg = discAthleteRegistration.get(disc.getDisciplinID());
						if (reg == null) {
							continue;
						}
						
						List<AssignedResultType> results = new ArrayList<>();
						
						Holder<ResultTableType> resultTableType = new Holder<ResultTableType>();
						Holder<List<AssignedResultType>> allResults = new Holder<List<AssignedResultType>>();
						dr.getResultTable(disc.getDisciplinID(), resultTableType, allResults);
						
						// A result is kept when it names this athlete directly. It is also kept
						// when it is a team result (no athlete id) whose team ids include this
						// team and whose sub-team index matches the registration's. Without a team
						// assignment, only team results with a null sub-team index match. For
						// example, a registration in sub-team 2 keeps team results with index 2
						// and drops those with index 1 or null.
						for (AssignedResultType result: allResults.value) {
							if (Integer.valueOf(athleteId).equals(result.getAthleteId())) {
								results.add(result);
							} else if (result.getAthleteId() == null && result.getTeamId().contains(team.getTeamID())) {
								if (reg.getTeamAssignment() != null) {
									if (reg.getTeamAssignment().getSubTeamIndex().equals(result.getSubTeamIndex())) {
										results.add(result);
									}
								} else if (result.getSubTeamIndex() == null) {
									results.add(result);
								}
							}
						}
						
						discResults.add(new DisciplineResult(results, reg));
					}
				}
				
				// An athlete with no matching participation gets an empty list rather than an
				// error.
				return Response.ok(discResults).build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

}
