/*
 * Serves REST endpoints for the age classes of one competition, taking the competition id from the
 * path. Each request opens a transaction on the current thread and calls the retrieval and
 * management services held in fields. The two listing endpoints always roll back in finally. The
 * two upload-hash endpoints commit at the end, or roll back and rethrow on failure. Every
 * exception ends in ExceptionMapper, which builds the error response. Squad-discipline lookups
 * decide which age classes are listed and which mode label each one gets.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.webclient.businesslogic.ResultExportLogic;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.portal.generated.model.Wettkampf.WettkampfModusEnum;
import de.daltalix.webclient.rest.services.classes.AgeClassWithModeInfoType;
import de.daltalix.webclient.rest.services.classes.Hashobject;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.tools.ConfigProvider;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.ws.Holder;

@Path("/competitions/{competitionId}/ageclasses")
public class AgeClasses {

	/**
	 * Both service proxies are fetched once per instance in the constructor and reused by every
	 * endpoint method.
	 */
	private DataRetrievalPortType dr;
	private CompetitionManagementPortType cm;
	
	public AgeClasses() {
		dr = WSClients.getDataRetrievalService();
		cm = WSClients.getCompetitionManagementService();
	}

	
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="200", description = "Payload",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						array = @ArraySchema(schema = @Schema(implementation = AgeClassType.class)))),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response getAgeClasses(@PathParam("competitionId") int compId,
			@QueryParam("withSquadDisciplines") Boolean withSquadDisciplines) throws ApException {
		// This outer try catches any exception, including ones rethrown from the transaction
		// block, and ExceptionMapper turns it into the response.
		try {
			// The transaction opened here is never committed; the finally block rolls it back
			// whether the lookup succeeds or throws.
			WSClients.startTransactionForCurrentThread(true);
			try {
				List<AgeClassType> ageClasses = dr.getAgeClasses(compId, null);
				
				// A null or false query parameter leaves the list unfiltered, since only
				// Boolean.TRUE passes this check.
				if (Boolean.TRUE.equals(withSquadDisciplines)) {
					Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines =
							CommonMethods.getAgeClassIdsWithSquadDisciplines(dr, compId);
					// Removing through the iterator avoids a ConcurrentModificationException. An
					// age class stays only if its id is a key of the squad-discipline map, e.g.
					// ids 3, 5 and 8 with map keys {5} leave only 5.
					Iterator<AgeClassType> iterator = ageClasses.iterator();
					while (iterator.hasNext()) {
						AgeClassType ageClass = iterator.next();
						if (!ageClassIdsWithSquadDisciplines.containsKey(ageClass.getAgeClassID())) {
							iterator.remove();
						}
					}
				}
				
				return Response.status(Status.OK).entity(ageClasses).build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}	
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	@GET
	@Path("/modeinfo")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="200", description = "Payload",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						array = @ArraySchema(schema = @Schema(implementation = AgeClassWithModeInfoType.class)))),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response getAgeClassesWithModeInfo(@PathParam("competitionId") int compId) throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(true);
			try {
				List<AgeClassType> ageClasses = dr.getAgeClasses(compId, null);
				
				List<AgeClassWithModeInfoType> ageClassesWithSquads = new ArrayList<AgeClassWithModeInfoType>();
				
				Map<Integer, List<DisciplinType>> ageClassIdsWithSquadDisciplines =
						CommonMethods.getAgeClassIdsWithSquadDisciplines(dr, compId);
				
				// The key looked up here is "squad" when the age class id appears among the
				// squad-discipline ids, otherwise "nonSquad". A key with no mapping yields a null
				// mode.
				Map<String, WettkampfModusEnum> squadModeMapping = ConfigProvider.getWkModeConfig().getSquadModeMapping();
				// Display names come from the "LEA" entry of the name mapping. An absent entry is
				// replaced by an empty map, so every lookup below falls back to the default label.
				Map<WettkampfModusEnum, String> nameMapping = ConfigProvider.getWkModeConfig().getNameMapping().get("LEA");
				if (nameMapping == null) {
					nameMapping = new HashMap<>();
				}
				
				for (AgeClassType ageClass : ageClasses) {
					WettkampfModusEnum wkMode = squadModeMapping.get(ageClassIdsWithSquadDisciplines.containsKey(ageClass.getAgeClassID())
							? "squad" : "nonSquad");
					String modeName = nameMapping.get(wkMode);
					// A null mode, or a mode without a configured name, gets the label unbekannt,
					// so every age class still appears in the result.
					if (modeName == null) {
						modeName = "unbekannt";
					}
					
					ageClassesWithSquads.add(new AgeClassWithModeInfoType(ageClass, wkMode, modeName));
				}

				return Response.status(Status.OK).entity(ageClassesWithSquads).build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}	
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	
	
	@PUT
	@Path("/{ageClassId}/uploadedhash")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiResponses(value = {
			@ApiResponse(responseCode="204", description = "No payload"),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response setUploadHash(@PathParam("competitionId") int compId, @PathParam("ageClassId") int ageClassId, Hashobject hash) throws ApException {
		try {
			// These Holders are output parameters filled by getAgeClassInfo; only the competition
			// is read, to check which competition the age class belongs to.
			Holder<AgeClassType> ageClass = new Holder<AgeClassType>();
			Holder<CompetitionType> competition = new Holder<CompetitionType>();
			
			// This transaction is opened with false and committed only after the ownership check
			// and the write have both succeeded.
			WSClients.startTransactionForCurrentThread(false);
			try {
				dr.getAgeClassInfo(ageClassId, null, null, ageClass, competition);
				
				// Rejects an age class that exists but belongs to another competition before
				// anything is written, e.g. path competition 4 with an age class of competition 9.
				if (competition.value.getID() != compId) {
					throw new APJRestException(KnownWebClientExceptions.AGE_CLASS_NOT_FOUND_IN_COMPETITION);
				}
				
				// Stores the hash sent by the client as UI info under the portal upload status key
				// of this age class.
				cm.setUiInfo(ResultExportLogic.PORTAL_UPLOAD_STATUS_UIINFO_KEY, hash.getHash(), ageClassId, false);
				
				WSClients.commitTransactionForCurrentThread();
			} catch (Exception e) {
				// Any failure, including one thrown by the commit itself, rolls back the
				// transaction and is rethrown so the outer catch builds the error response.
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
			
			return Response.status(Status.NO_CONTENT).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	
	@DELETE
	@Path("/{ageClassId}/uploadedhash")
	@ApiResponses(value = {
			@ApiResponse(responseCode="204", description = "No payload"),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, 
						schema = @Schema(implementation = ErrorMessage.class)))})
	public Response deleteUploadHash(@PathParam("competitionId") int compId, @PathParam("ageClassId") int ageClassId) throws ApException {
		try {
			Holder<AgeClassType> ageClass = new Holder<AgeClassType>();
			Holder<CompetitionType> competition = new Holder<CompetitionType>();
			
			WSClients.startTransactionForCurrentThread(false);
			try {
				dr.getAgeClassInfo(ageClassId, null, null, ageClass, competition);
				
				if (competition.value.getID() != compId) {
					throw new APJRestException(KnownWebClientExceptions.AGE_CLASS_NOT_FOUND_IN_COMPETITION);
				}
				
				// Writing null under the same key that setUploadHash uses clears the stored hash.
				// The ownership check and the commit and rollback handling mirror setUploadHash.
				cm.setUiInfo(ResultExportLogic.PORTAL_UPLOAD_STATUS_UIINFO_KEY, null, ageClassId, false);
				
				WSClients.commitTransactionForCurrentThread();
			} catch (Exception e) {
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
			
			return Response.status(Status.NO_CONTENT).build();
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
}
