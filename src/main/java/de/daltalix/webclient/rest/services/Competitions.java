/*
 * Exposes a JAX-RS resource under /competitions that lists, imports, exports, uploads, updates and
 * deletes competitions and reads or writes their per-competition settings, passing each request on
 * to the data-retrieval, competition-management and discipline-setup port objects from WSClients.
 * Most handlers open a thread-bound transaction first: read handlers always roll it back in a
 * finally block, while write handlers commit on success and roll back before rethrowing. Every
 * handler catches Exception and returns whatever ExceptionMapper.handleRestException builds from
 * it. Admin passwords are kept as one UI-info string per competition; setAdminPassword writes a
 * salted PBKDF2 value, and isPasswordValid checks it, also accepting older unsalted SHA-256
 * values, before password-guarded changes such as delete and an overriding import.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionInfoType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.GlobalParametersInfoType;
import de.daltalix.daltalix.junior.GlobalParametersType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.junior.competitionmanagement.CompetitionManagementServiceSkeleton;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.ResultExportLogic;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.api.CompetitionsApi;
import de.daltalix.webclient.rest.portal.generated.model.Veranstaltung;
import de.daltalix.webclient.rest.portal.generated.model.Wettkampf;
import de.daltalix.webclient.rest.portal.generated.model.WettkampfErgebnis;
import de.daltalix.webclient.rest.services.classes.CompetitionId;
import de.daltalix.webclient.rest.services.classes.TimingMode;
import de.daltalix.webclient.rest.services.classes.TimingModeWrapper;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.servlet.ServletContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path("/competitions")
public class Competitions implements CompetitionsApi {

    /**
     * Key of the UI-info entry that holds a competition's admin password string; a null or empty
     * value there means no password is set, and isPasswordValid then accepts any password.
     */
    private static final String UIINFO_ADMIN_PASSWORD = "AdminPassword";
    /**
     * The port objects are fetched by the field initializers, so each resource instance gets them
     * once at construction and all its handlers share them.
     */
    private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
    private CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();
    private DisciplinSetupPortType ds = WSClients.getDisciplinSetupService();

    /**
     * Injected by JAX-RS; downloadCompetition hands it to the management skeleton before
     * exporting.
     */
    @Context
    ServletContext servletContext;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", array = @ArraySchema(schema = @Schema(implementation = CompetitionInfo.class)))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response getCompetitions() throws ApException {
        try {
            // Opened with true and always ended by the rollback in the finally block, so this
            // listing never commits anything.
            WSClients.startTransactionForCurrentThread(true);
            try {

                List<CompetitionInfo> competitions = new ArrayList<>();
                // Builds one CompetitionInfo per competition, paired with the UI infos fetched by
                // a key holding only that competition's ID, so the list costs one getUiInfos call
                // per competition.
                for (CompetitionType competition : dr.getCompetitions()) {
                    UiInfoKey key = new UiInfoKey();
                    key.setAssotiatedId(competition.getID());
                    competitions.add(new CompetitionInfo(competition, dr.getUiInfos(Collections.singletonList(key))));
                }

                return Response.status(Response.Status.OK).entity(competitions).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{competitionId}/timingmode")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.services.classes.TimingModeWrapper.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response getTimingMode(@PathParam("competitionId") int compId) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                TimingModeWrapper timingModeWrapper = new TimingModeWrapper();
                // Starts as MANUAL and switches to ELECTRONIC only when a global parameter with
                // the electronic-timing key has the value 0, the encoding setTimingMode writes. A
                // competition without that parameter, or with value 1, reports MANUAL.
                TimingMode timingMode = TimingMode.MANUAL;
                List<GlobalParametersType> globalParameters = dr.getGlobalParameters(compId);
                for (GlobalParametersType param : globalParameters) {
                    if (CompetitionImportLogic.GLOBALPARAM_ELECTRONIC_TIMING.equals(param.getKey()) && param.getValue() == 0d) {
                        timingMode = TimingMode.ELECTRONIC;
                    }
                }
                timingModeWrapper.setTimingMode(timingMode);
                return Response.status(Response.Status.OK).entity(timingModeWrapper).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }


    @PUT
    @Path("/{competitionId}/timingmode")
    @ApiResponses(value = {@ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response setTimingMode(@PathParam("competitionId") int compId, TimingMode timingMode) throws ApException {
        try {
            GlobalParametersInfoType param = new GlobalParametersInfoType();
            param.setKey(CompetitionImportLogic.GLOBALPARAM_ELECTRONIC_TIMING);
            Double value = 1d;
            // MANUAL is stored as 1 and ELECTRONIC as 0, which getTimingMode reads back. A null
            // body makes the switch throw a NullPointerException, which the catch turns into an
            // error response.
            switch (timingMode) {
                case MANUAL:
                    value = 1d;
                    break;
                case ELECTRONIC:
                    value = 0d;
                    break;
            }
            param.setValue(value);
            cm.setGlobalParameter(compId, Collections.singletonList(param));
            return Response.status(Response.Status.NO_CONTENT).build();
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    @PUT
    @Path("/{competitionId}/password")
    @ApiResponses(value = {@ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response setAdminPassword(@PathParam("competitionId") int compId, String newPassword, @HeaderParam("Password") String oldPassword) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                // The Password header must match the stored password; when none is stored yet,
                // isPasswordValid returns true for any header value, a missing one included.
                if (!isPasswordValid(dr, compId, oldPassword)) {
                    throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD);
                }

                // A missing body counts as an empty string, which clears the password: the hash
                // stays null, and null is stored under the key, so later checks accept anything.
                if (newPassword == null) {
                    newPassword = "";
                }
                String passwordHash = null;
                if (!"".equals(newPassword)) {
                    // A fresh 16-byte random salt is drawn on every change, so setting the same
                    // password twice stores two different strings.
                    byte[] salt = new byte[16];
                    new SecureRandom().nextBytes(salt);
                    passwordHash = hashPassword(newPassword, salt);
                }
                cm.setUiInfo(UIINFO_ADMIN_PASSWORD, passwordHash, compId, false);

                // The commit comes only after the UI info is written; any exception above takes
                // the catch, which rolls back and rethrows to the outer handler for mapping.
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
     * Unsalted SHA-256 of the UTF-8 bytes, Base64-encoded: 32 digest bytes give a 44-character
     * string with no colon, which is how isPasswordValid tells this format apart.
     */
    private static String hashPassword(String password) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return java.util.Base64.getEncoder().encodeToString(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
    }

    /** @return salt and PBKDF2 hash of the password, Base64, as "salt:hash" */
    private static String hashPassword(String password, byte[] salt) throws NoSuchAlgorithmException {
        try {
            // PBKDF2 with HMAC-SHA256, 120000 iterations and a 256-bit key. With the 16-byte salt
            // from setAdminPassword the result is 24 Base64 characters, a colon, then 44 Base64
            // characters. Base64 never produces a colon, so the first colon always marks the end
            // of the salt.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 120000, 256)).getEncoded();
            return java.util.Base64.getEncoder().encodeToString(salt) + ":" + java.util.Base64.getEncoder().encodeToString(hash);
        } catch (InvalidKeySpecException e) {
            // The checked key-spec exception is rethrown unchecked; both callers run inside
            // handlers whose catch maps it like any other failure.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * True only for a non-null, non-empty stored string, the same rule isPasswordValid uses to
     * decide that a password exists.
     */
    private boolean isAdminPasswordSet(int compId) throws ApException {
        String passwordHash = dr.getUiInfo(UIINFO_ADMIN_PASSWORD, compId);
        return passwordHash != null && !passwordHash.equals("");
    }

    public static boolean isPasswordValid(DataRetrievalPortType dr, int compId, String password) throws ApException, NoSuchAlgorithmException {
        String passwordHash = dr.getUiInfo(UIINFO_ADMIN_PASSWORD, compId);
        // With a password stored, a missing password fails at once; with none stored, every
        // password, null included, passes.
        if (passwordHash != null && !passwordHash.equals("")) {
            if (password == null) {
                return false;
            }
            // The stored format decides how to check: without a colon the value is compared with
            // an unsalted SHA-256 hash, otherwise the salted PBKDF2 path below is used.
            int saltEnd = passwordHash.indexOf(':');
            if (saltEnd < 0) {
                // unsalted SHA-256, as events stored or exported before kept it
                return passwordHash.equals(hashPassword(password));
            }
            // Decodes the salt from the part before the colon and rebuilds the whole "salt:hash"
            // string. For a stored "S:H" the result is "S:" plus the fresh hash, so the strings
            // are equal only when the hashes match. Salt text that is not valid Base64 makes the
            // decoder throw an IllegalArgumentException.
            return passwordHash.equals(hashPassword(password, java.util.Base64.getDecoder().decode(passwordHash.substring(0, saltEnd))));
        } else {
            return true;
        }
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{competitionId}/password/set")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = Boolean.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response checkAdminPasswordSet(@PathParam("competitionId") int compId) throws ApException {
        try {
            // The body is a bare JSON boolean; the read runs outside a thread transaction.
            return Response.status(Response.Status.OK).entity(isAdminPasswordSet(compId)).build();
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }


    @GET
    @Path("/{competitionId}/infos")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = CompetitionInfo.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response getCompetitionInfos(@PathParam("competitionId") int compId) throws ApException {
        try {
            UiInfoKey key = new UiInfoKey();
            key.setAssotiatedId(compId);

            WSClients.startTransactionForCurrentThread(true);
            try {
                // A linear scan for the requested ID. Returning from inside the try still runs the
                // finally rollback, and an unknown ID yields 404 with no body.
                for (CompetitionType competition : dr.getCompetitions()) {
                    if (compId == competition.getID()) {
                        return Response.status(Response.Status.OK).entity(new CompetitionInfo(competition, dr.getUiInfos(Collections.singletonList(key)))).build();
                    }
                }
                return Response.status(Response.Status.NOT_FOUND).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    @PUT
    @Path("/{competitionId}/infos")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {@ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response setCompetitionInfos(@PathParam("competitionId") int compId, List<MetaData<Object>> metaData) throws ApException {

        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                // Each entry becomes one setUiInfo call under its own key, all inside one
                // transaction; a failure on any entry skips the commit and triggers the rollback
                // in the catch. A null list fails here with a NullPointerException that is mapped
                // the same way.
                for (MetaData<?> md : metaData) {
                    cm.setUiInfo(md.getUIInfoKey(), md.getUIInfoValue(), compId, false);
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

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("portalimport")
    @ApiResponses(value = {@ApiResponse(responseCode = "201", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = CompetitionType.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response importCompetition(Veranstaltung portalEvent, @QueryParam("overrideExisting") Boolean overrideExisting, @HeaderParam("Password") String password, @HeaderParam("statusCallbackClientId") String statusCallbackClientId, @HeaderParam("statusCallbackReference") String statusCallbackReference) throws ApException {

        try {
            // The two status-callback headers are passed along when the write transaction starts.
            WSClients.startTransactionForCurrentThread(false, statusCallbackClientId, statusCallbackReference);

            try {
                // A missing or blank event name is rejected before anything is written.
                if (portalEvent.getName() == null || portalEvent.getName().isBlank()) {
                    throw new APJRestException(KnownWebClientExceptions.NO_COMP_NAME);
                }
                // Only an explicit true overrides: every existing competition whose name equals
                // the event name is removed, each one only after the Password header passes that
                // competition's own check. With null or false the existing ones stay, and the new
                // competition is created beside them.
                if (Boolean.TRUE.equals(overrideExisting)) {
                    for (CompetitionType competition : dr.getCompetitions()) {
                        if (portalEvent.getName().equals(competition.getName())) {
                            if (!isPasswordValid(dr, competition.getID(), password)) {
                                throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD);
                            }
                            cm.removeCompetition(competition.getID());
                        }
                    }
                }

                // The competition and its metadata are created before the mode check below; if
                // that check throws, the catch rolls back and no commit happens.
                CompetitionType newCompetition = cm.createCompetition(CompetitionImportLogic.getCompetitionInfo(portalEvent));
                CompetitionImportLogic importLogic = new CompetitionImportLogic(portalEvent, newCompetition);
                importLogic.addMetaData(cm);

                // CompetitionMode-Check
                Boolean squadMode = null;
                // All Wettkaempfe must share one mode: squadMode becomes true for VARIABEL and
                // false for any other mode, and a later entry of the other kind throws
                // MIXEDMODE_ERROR. For example, a fixed-mode entry sets false, and a following
                // VARIABEL entry sees FALSE and throws; an event with no entries leaves squadMode
                // null.
                for (Wettkampf wk : portalEvent.getWettkaempfe()) {
                    if (!Wettkampf.WettkampfModusEnum.VARIABEL.equals(wk.getWettkampfModus())) {
                        if (Boolean.TRUE.equals(squadMode)) {
                            throw new APJRestException(KnownWebClientExceptions.MIXEDMODE_ERROR);
                        }
                        squadMode = false;
                    } else {
                        if (Boolean.FALSE.equals(squadMode)) {
                            throw new APJRestException(KnownWebClientExceptions.MIXEDMODE_ERROR);
                        }
                        squadMode = true;
                    }
                }

                // createDefaultDisciplinePlaces takes and returns the list from
                // createCompetitions, so it must run after that step, and the schedule below uses
                // its result.
                List<CompetitionImportLogic.ImportedDiscipline> discs = importLogic.createCompetitions(cm, dr, ds);
                discs = importLogic.createDefaultDisciplinePlaces(cm, discs);

                // A default schedule is built only in the non-VARIABEL mode; for VARIABEL, or for
                // an event without Wettkaempfe where squadMode is null, none is created.
                if (squadMode != null && !squadMode) {
                    importLogic.createDefaultSchedule(cm, dr, discs);
                }
                WSClients.commitTransactionForCurrentThread();
                // Answers 201 with the competition returned by createCompetition, sent only after
                // the commit succeeded.
                return Response.status(Response.Status.CREATED).entity(newCompetition).build();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }

    }

    @DELETE
    @Path("/{competitionId}")
    @ApiResponses(value = {@ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response deleteCompetition(@PathParam("competitionId") Integer competitionId, @HeaderParam("Password") String password, @HeaderParam("statusCallbackClientId") String statusCallbackClientId, @HeaderParam("statusCallbackReference") String statusCallbackReference) {

        try {
            WSClients.startTransactionForCurrentThread(false, statusCallbackClientId, statusCallbackReference);
            try {
                // The password is checked against this competition's stored admin password before
                // removal; a mismatch throws inside the transaction, takes the rollback, and is
                // mapped by the outer catch.
                if (!isPasswordValid(dr, competitionId, password)) {
                    throw new APJRestException(KnownWebClientExceptions.INVALID_PASSWORD);
                }
                cm.removeCompetition(competitionId);

                WSClients.commitTransactionForCurrentThread();
            } catch (Exception e) {
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
        // Reached only after the commit, because every failure has already returned from the
        // catch.
        return Response.status(Response.Status.NO_CONTENT).build();
    }

    @PUT
    @Path("/{competitionId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {@ApiResponse(responseCode = "204", description = "No payload"),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response updateCompetition(@PathParam("competitionId") Integer competitionId, CompetitionInfoType competitionInfo) {

        try {
            // The body is passed to modifyCompetition as it is, outside a thread transaction;
            // success answers 204.
            cm.modifyCompetition(competitionId, competitionInfo);
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
        return Response.status(Response.Status.NO_CONTENT).build();
    }


    @Override
    @GET
    @Path("/{competitionId}/portalresults")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.Results.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response exportResults(@PathParam("competitionId") Integer competitionId) {

        de.daltalix.webclient.rest.portal.generated.model.Results results = new de.daltalix.webclient.rest.portal.generated.model.Results();
        // The empty list is set before the try, so the body always carries a list, even when no
        // age class yields a result.
        results.setWettkaempfe(new ArrayList<>());
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                results.setCompId(competitionId.longValue());
                UiInfoKey key = new UiInfoKey();
                key.setAssotiatedId(competitionId);
                CompetitionType competition = new CompetitionType();
                // Only the ID is filled in; this CompetitionInfo is used for its metadata lookup
                // and handed on to ResultExportLogic with the UI infos read for that ID.
                competition.setID(competitionId);
                CompetitionInfo competitionInfo = new CompetitionInfo(competition, dr.getUiInfos(Collections.singletonList(key)));
                MetaData<Long> meta = competitionInfo.getMeta(CompetitionImportLogic.JTFO_EVENT_ID, Long.class);
                // The external event ID is copied only when that metadata entry exists; otherwise
                // extCompId stays unset.
                if (meta != null) {
                    results.setExtCompId(meta.getValue());
                }

                // One WettkampfErgebnis per age class; age classes for which ResultExportLogic
                // returns null are left out.
                for (AgeClassType ageClass : dr.getAgeClasses(competitionId, null)) {
                    WettkampfErgebnis ageClassResult = ResultExportLogic.generateExportForAgeClass(dr, ageClass, competitionInfo);
                    if (ageClassResult != null) {
                        results.getWettkaempfe().add(ageClassResult);
                    }
                }
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }


        // Built after the read transaction was rolled back; all data is already held in results.
        return Response.status(Response.Status.OK).entity(results).build();
    }


    @GET
    @Path("/{competitionId}/export")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = MediaType.APPLICATION_XML)),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response downloadCompetition(@PathParam("competitionId") Integer competitionId) {
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                // Falls back to "Veranstaltung" when no competition has the ID, and the chosen
                // name then goes through replaceSpecialCharsForFileName for the download file
                // name.
                String name = "Veranstaltung";
                for (CompetitionType competition : dr.getCompetitions()) {
                    if (competitionId == competition.getID()) {
                        name = competition.getName();
                        break;
                    }
                }
                name = CommonMethods.replaceSpecialCharsForFileName(name);
                ((CompetitionManagementServiceSkeleton) cm).setServletContext(servletContext);
                // The export string is produced here, inside the transaction and after the servlet
                // context was handed to the skeleton cast above; a port that is not that skeleton
                // throws a ClassCastException, which the catch maps. The StreamingOutput only
                // writes this captured string, so it does not depend on the transaction that the
                // finally block rolls back.
                final String exportCompetition = cm.exportCompetition(competitionId, false);
                StreamingOutput stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        // The text is encoded as UTF-8 when the container writes the body.
                        os.write(exportCompetition.getBytes(StandardCharsets.UTF_8));
                    }
                };
                // Sent as an XML attachment named after the competition with a .jto extension; a
                // competition named Cup downloads as Cup.jto.
                return Response.ok(stream)
                        .header("Content-Type", MediaType.APPLICATION_XML).header("Content-Disposition", "attachment; filename=\"" + name + ".jto\"").build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }
    
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes({MediaType.APPLICATION_XML})
    @ApiResponses(value = {@ApiResponse(responseCode = "201", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = CompetitionId.class))),
            @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = de.daltalix.webclient.rest.portal.generated.model.ErrorMessage.class)))})
    public Response uploadCompetition(InputStream xmlStream) {
        try {
            // Reads the whole XML body into memory, decodes it as UTF-8 and imports it with the
            // first two arguments null; the returned ID is wrapped in CompetitionId for the 201
            // body.
            CompetitionId competitionId = new CompetitionId(cm.importCompetition(null, null, new String(xmlStream.readAllBytes(), StandardCharsets.UTF_8)));
            return Response.status(Response.Status.CREATED).entity(competitionId).build();
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }
}
