/*
 * Serves the result lists of one competition as PDF downloads, ZIP archives or JSON print hashes,
 * and records which team lists were printed. Each reading endpoint opens a transaction for the
 * current thread, builds a print context through ParticipantsListsContext from the data retrieval
 * client, and returns a StreamingOutput that renders templates from that context later, while the
 * response body is written. The transaction is rolled back in a finally block before that writing
 * starts. Team-assignment warnings become a 412 response carrying the warnings, and other failures
 * go through ExceptionMapper. The two PUT endpoints write or clear a UI info per id and then
 * commit.
 */
package de.daltalix.webclient.rest.services;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.exceptions.TeamAssignmentWarningsValidationException;
import de.daltalix.webclient.documents.DocumentGenerator;
import de.daltalix.webclient.documents.ParticipantsListsContext;
import de.daltalix.webclient.documents.PrintContext;
import de.daltalix.webclient.documents.PrintPage;
import de.daltalix.webclient.documents.helper.NonClosingStream;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.PrintHashes;
import de.daltalix.webclient.rest.services.classes.PrintState;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path("/competitions/{competitionId}/results")
public class Results {

    /**
     * UI info key under which a serialized PrintState is stored per id; markTeamResultsPrinted
     * writes it and markTeamResultsUnprinted sets it to null.
     */
    public final static String UIINFO_PRINTED_TEAM_RESULTLIST = "PRINTED_TEAM_RESULTLIST";

    /**
     * Both clients are fetched once per instance at construction: dr serves every read and context
     * preparation, cm serves the writes of the mark endpoints.
     */
    private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
    private CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();

    /**
     * Single result list PDF; it differs from the team variant only in the template name, the
     * false flag for the team case and the missing hash header.
     */
    @GET
    @Path("/lists/single")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = {@Content(mediaType = "application/pdf")}), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response createSingleResultLists(@PathParam("competitionId") int compId,
                                            @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                            @QueryParam("discId") List<Integer> discId,
                                            @QueryParam("ageClassId") List<Integer> ageclassId) throws ApException {

        // The outer catch also receives anything thrown by the rollback in the inner finally, so
        // every failure ends as a mapped error response rather than an exception.
        try {
            // The rollback in finally runs when this method returns, which in JAX-RS is before the
            // StreamingOutput is written, so rendering has to work from what the prepared context
            // already holds.
            WSClients.startTransactionForCurrentThread(true);
            try {
                // The call returns a pair: the key is the print context rendered below, the value
                // is the per-id hash data that only the team endpoints expose.
                var printContext = new ParticipantsListsContext(dr).prepareContextForResultPrint(compId, ignoreWarnings, discId, ageclassId, false, false);

                var stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        // Invoked by JAX-RS only while the response body is sent; exceptions here
                        // occur after the 200 status is chosen and never reach the catch blocks
                        // below.
                        var pc = printContext.getKey();
                        DocumentGenerator.printPDFStream(os, it -> {
                            int pageIndex = 0;
                            // One document per entry of each page's results list, with pageIndex
                            // counting pages; for example, pages with 3 and 1 entries give the
                            // calls (0,0), (0,1), (0,2) and (1,0).
                            for (var wk : pc.getPages()) {
                                var disciplines = (List<?>) wk.getReplacements().get(ParticipantsListsContext.PROP_RESULTS);
                                for (int documentIndex = 0; documentIndex < disciplines.size(); documentIndex++) {
                                    it.iteration("singleresultlist", pc, pageIndex, documentIndex);
                                }
                                pageIndex++;
                            }
                        });
                    }
                };

                return Response.ok(stream).header("Content-Type", "application/pdf").build();
            } catch (TeamAssignmentWarningsValidationException e) {
                // The 412 body is the warning list from the exception, so the caller sees what
                // blocked the print; ignoreWarnings is passed into context preparation, which
                // decides whether warnings are raised.
                return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", "application/json").entity(e.getWarnings()).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Team result list PDF; besides the stream it sends the print hashes in a response header so
     * the client can later mark the printed lists.
     */
    @GET
    @Path("/lists/team")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = {@Content(mediaType = "application/pdf")}), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response createTeamResultLists(@PathParam("competitionId") int compId,
                                          @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                          @QueryParam("discId") List<Integer> discId,
                                          @QueryParam("ageClassId") List<Integer> ageclassId) throws ApException {

        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                // The fifth argument true selects the team variant; the sixth stays false, unlike
                // the hash-only endpoint.
                var printContext = new ParticipantsListsContext(dr).prepareContextForResultPrint(compId, ignoreWarnings, discId, ageclassId, true, false);

                var stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        var pc = printContext.getKey();
                        DocumentGenerator.printPDFStream(os, it -> {
                            int pageIndex = 0;
                            for (var wk : pc.getPages()) {
                                var disciplines = (List<?>) wk.getReplacements().get(ParticipantsListsContext.PROP_RESULTS);
                                for (int documentIndex = 0; documentIndex < disciplines.size(); documentIndex++) {
                                    it.iteration("teamresultlist", pc, pageIndex, documentIndex);
                                }
                                pageIndex++;
                            }
                        });
                    }
                };

                // The hash value is serialized to a JSON string with a fresh ObjectMapper and put
                // into the print-id-hashes header; a serialization failure is caught by the outer
                // handler.
                return Response.ok(stream).header("Content-Type", "application/pdf").header("print-id-hashes", new ObjectMapper().writeValueAsString(printContext.getValue())).build();
            } catch (TeamAssignmentWarningsValidationException e) {
                return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", "application/json").entity(e.getWarnings()).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }



    /**
     * Returns only the hash data of the team result lists, without rendering anything, for the
     * same disc and age class filters as the PDF endpoint.
     */
    @GET
    @Produces("application/json")
    @Path("/lists/team/printhashes")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = PrintHashes.class))}), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response getTeamResultListPrintHash(@PathParam("competitionId") int compId,
                                               @QueryParam("discId") List<Integer> discId,
                                               @QueryParam("ageClassId") List<Integer> ageclassId) throws ApException {
        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                // ignoreWarnings is fixed to true and the last flag to true, and there is no 412
                // branch here, so any exception from preparation goes straight to ExceptionMapper.
                var printContext = new ParticipantsListsContext(dr).prepareContextForResultPrint(compId, true, discId, ageclassId, true, true);

                // The hash object becomes the JSON entity; the key of the pair, the print context,
                // is left unused.
                return Response.ok(printContext.getValue()).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    @GET
    @Path("/lists/teamgrouped")
    @Produces("application/pdf")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = {@Content(mediaType = "application/pdf")}), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response createTeamGroupedResultLists(@PathParam("competitionId") int compId,
                                                 @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                                 @QueryParam("discId") List<Integer> discId,
                                                 @QueryParam("ageClassId") List<Integer> ageclassId) throws ApException {

        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                // This preparation returns the print context itself, not a pair, and its pages
                // carry a team list instead of a results list.
                var printContext = new ParticipantsListsContext(dr).prepareContextForTeamResultPrint(compId, ignoreWarnings, discId, ageclassId);

                var stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        DocumentGenerator.printPDFStream(os, it -> {
                            int pageIndex = 0;
                            for (var wk : printContext.getPages()) {
                                // One document per team of a competition page, all rendered into a
                                // single PDF stream with the teamgroupedresultlist template.
                                var teams = (List<?>) wk.getReplacements().get(ParticipantsListsContext.TEAMS_TAG);
                                for (int documentIndex = 0; documentIndex < teams.size(); documentIndex++) {
                                    it.iteration("teamgroupedresultlist", printContext, pageIndex, documentIndex);
                                }
                                pageIndex++;
                            }
                        });
                    }
                };

                return Response.ok(stream).header("Content-Type", "application/pdf").build();
            } catch (TeamAssignmentWarningsValidationException e) {
                return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", "application/json").entity(e.getWarnings()).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * ZIP variant: each team of each competition page becomes its own PDF entry instead of one
     * combined document.
     */
    @GET
    @Path("/lists/teamgrouped")
    @Produces("application/zip")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = {@Content(mediaType = "application/zip")}), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response createTeamGroupedResultListsZip(@PathParam("competitionId") int compId,
                                                 @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                                 @QueryParam("discId") List<Integer> discId,
                                                 @QueryParam("ageClassId") List<Integer> ageclassId) throws ApException {

        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                var printContext = new ParticipantsListsContext(dr).prepareContextForTeamResultPrint(compId, ignoreWarnings, discId, ageclassId);

                var stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        // Closing the ZipOutputStream in try-with-resources writes the archive's
                        // central directory; without it the archive would be unreadable.
                        try (var zipStream = new ZipOutputStream(os)) {
                            // PDFs are written through this wrapper rather than through zipStream
                            // directly, and every entry goes into the one archive closed by the
                            // surrounding try.
                            var nonClosingStream = new NonClosingStream(zipStream);
                            int pageIndex = 0;
                            DocumentGenerator documentGenerator = new DocumentGenerator();
                            for (var wk : printContext.getPages()) {

                                // Each team is a Properties object holding its name and other team
                                // tags, read here by key.
                                var teams = (List<Properties>) wk.getReplacements().get(ParticipantsListsContext.TEAMS_TAG);
                                for (int documentIndex = 0; documentIndex < teams.size(); documentIndex++) {
                                    String teamName = (String) teams.get(documentIndex).get(ParticipantsListsContext.TEAM_NAME_TAG);
                                    String wkName = (String) wk.getReplacements().get(ParticipantsListsContext.WK_NAME_TAG);

                                    // Entry names are team name, " - ", competition name, ".pdf",
                                    // both sanitized by the shared helper; two teams whose
                                    // sanitized names and competition names match would give the
                                    // same entry name, which ZipOutputStream rejects with a
                                    // ZipException.
                                    ZipEntry zipFile = new ZipEntry(CommonMethods.replaceSpecialCharsForFileName(teamName)+" - "+CommonMethods.replaceSpecialCharsForFileName(wkName)+".pdf");
                                    // putNextEntry closes the previous entry, so the PDF generated
                                    // next is compressed into this new entry.
                                    zipStream.putNextEntry(zipFile);

                                    // The same generator instance is reused for every team;
                                    // pageIndex and documentIndex select the competition page and
                                    // the team within it.
                                    documentGenerator.generatePDF(nonClosingStream, "teamgroupedresultlist", printContext, pageIndex, documentIndex);
                                }
                                pageIndex++;
                            }
                        }
                    }
                };

                return Response.ok(stream).header("Content-Type", "application/zip").build();
            } catch (TeamAssignmentWarningsValidationException e) {
                return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", "application/json").entity(e.getWarnings()).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Upload package variant, chosen for application/octet-stream, which nests the PDFs in folders
     * by event id and team external id.
     */
    @GET
    @Path("/lists/teamgrouped")
    @Produces("application/octet-stream")
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "Payload", content = {@Content(mediaType = "application/zip")}), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response createTeamGroupedResultListsUploadPackage(@PathParam("competitionId") int compId,
                                                 @QueryParam("ignoreWarnings") Boolean ignoreWarnings,
                                                 @QueryParam("discId") List<Integer> discId,
                                                 @QueryParam("ageClassId") List<Integer> ageclassId) throws ApException {

        try {
            WSClients.startTransactionForCurrentThread(true);
            try {
                var printContext = new ParticipantsListsContext(dr).prepareContextForTeamResultPrint(compId, ignoreWarnings, discId, ageclassId);

                // Get the Event ID
                var key = new UiInfoKey();
                // The UI infos are looked up by the competition id as associated id, and the event
                // id is read from them as metadata.
                key.setAssotiatedId(compId);
                CompetitionInfo competitionInfo = new CompetitionInfo(null, dr.getUiInfos(Collections.singletonList(key)));
                // Read before the stream is built, while the transaction is still open; only the
                // resulting MetaData object is used during writing.
                MetaData<Long> meta = competitionInfo.getMeta(CompetitionImportLogic.JTFO_EVENT_ID, Long.class);

                var stream = new StreamingOutput() {
                    @Override
                    public void write(OutputStream os) throws IOException, WebApplicationException {
                        try (var zipStream = new ZipOutputStream(os)) {
                            // Highest deflate level, trading CPU time for a smaller package than
                            // the plain ZIP variant.
                            zipStream.setLevel(Deflater.BEST_COMPRESSION);
                            var nonClosingStream = new NonClosingStream(zipStream);
                            int pageIndex = 0;
                            DocumentGenerator documentGenerator = new DocumentGenerator();
                            for (var wk : printContext.getPages()) {

                                var teams = (List<Properties>) wk.getReplacements().get(ParticipantsListsContext.TEAMS_TAG);
                                for (int documentIndex = 0; documentIndex < teams.size(); documentIndex++) {
                                    // The same value for every entry; String.valueOf turns a
                                    // missing value into the text "null" instead of failing.
                                    String veranstaltungsId = String.valueOf(meta.getValue());
                                    String mannschaftsId = String.valueOf(teams.get(documentIndex).get(ParticipantsListsContext.TEAM_EXT_ID_TAG));
                                    String teamName = (String) teams.get(documentIndex).get(ParticipantsListsContext.TEAM_NAME_TAG);
                                    String wkName = (String) wk.getReplacements().get(ParticipantsListsContext.WK_NAME_TAG);

                                    // Path layout is eventId/teamExtId/competition - team.pdf, so
                                    // the order of names is reversed compared with the plain ZIP;
                                    // for example event 12 and team 7 put the file under 12/7/.
                                    ZipEntry zipFile = new ZipEntry(veranstaltungsId + "/"
                                                                    + mannschaftsId + "/" + CommonMethods.replaceSpecialCharsForFileName(wkName) + " - "
                                                                    + CommonMethods.replaceSpecialCharsForFileName(teamName) + ".pdf");
                                    zipStream.putNextEntry(zipFile);

                                    documentGenerator.generatePDF(nonClosingStream, "teamgroupedresultlist", printContext, pageIndex, documentIndex);
                                }
                                pageIndex++;
                            }
                        }
                    }
                };

                return Response.ok(stream).header("Content-Type", "application/octet-stream").build();
            } catch (TeamAssignmentWarningsValidationException e) {
                return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", "application/json").entity(e.getWarnings()).build();
            } finally {
                WSClients.rollbackTransactionForCurrentThread();
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Stores the print date and hash of each team list the client reports as printed, all in one
     * transaction.
     */
    @PUT
    @Path("/lists/team/markPrinted")
    @ApiResponses(value = {@ApiResponse(responseCode = "204", description = "No payload"), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response markTeamResultsPrinted(@PathParam("competitionId") int compId, PrintHashes printHashes) {
        try {
            // Opened with false, unlike the reading endpoints, and ended by an explicit commit.
            WSClients.startTransactionForCurrentThread(false);
            try {
                // Each map entry is id to hash; the id becomes the UI info's associated id and the
                // PrintState combines the shared print date with that hash. An empty map commits
                // nothing and still returns 204.
                for (var hashItem : printHashes.getIdHashMap().entrySet()) {
                    cm.setUiInfo(UIINFO_PRINTED_TEAM_RESULTLIST, new PrintState(printHashes.getPrintDate(), hashItem.getValue()).serialize(), hashItem.getKey(), false);
                }
                WSClients.commitTransactionForCurrentThread();
                return Response.status(Response.Status.NO_CONTENT).build();
            } catch (Exception e) {
                // Any failing write rolls back all writes of this request before the exception is
                // rethrown to the outer mapper, so either every id is marked or none.
                WSClients.rollbackTransactionForCurrentThread();
                throw e;
            }
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Clears the printed marker for the given ids by storing null under the same UI info key,
     * again all or nothing.
     */
    @PUT
    @Path("/lists/team/markUnprinted")
    @ApiResponses(value = {@ApiResponse(responseCode = "204", description = "No payload"), @ApiResponse(description = "Errors", content = {@Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))})})
    public Response markTeamResultsUnprinted(@PathParam("competitionId") int compId, List<Integer> ids) {
        try {
            WSClients.startTransactionForCurrentThread(false);
            try {
                // A missing body leaves ids null, so the loop throws, the transaction is rolled
                // back and the error goes through ExceptionMapper.
                for (var id : ids) {
                    cm.setUiInfo(UIINFO_PRINTED_TEAM_RESULTLIST, null, id, false);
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
