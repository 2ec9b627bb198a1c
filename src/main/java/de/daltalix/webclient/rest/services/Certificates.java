/*
 * REST resource under /certificates that turns the team results of an age class into certificate
 * pages and serves them as a PDF, as semicolon-separated CSV or as a print-hash summary, and sets
 * or clears a printed marker per age class. getCertData is the shared core. Inside a transaction
 * it loads the age class, the competition and its UI infos, builds the common properties via
 * generateCompProperties and sorts the team result table, then rolls the transaction back. It then
 * emits one PrintPage per ranked team and folds each page's properties into a running hash. The
 * PDF, CSV and printhashes endpoints all call it, so they see the same pages and the same hash,
 * while blank certificates take a separate path per competition without ranks or hashes.
 */
package de.daltalix.webclient.rest.services;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.ClubShortType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.businesslogic.ParticipantWarningHelper;
import de.daltalix.webclient.businesslogic.classes.GeoRegion;
import de.daltalix.webclient.businesslogic.exceptions.TeamAssignmentWarningsValidationException;
import de.daltalix.webclient.documents.DocumentGenerator;
import de.daltalix.webclient.documents.PrintContext;
import de.daltalix.webclient.documents.ParticipantsListsContext;
import de.daltalix.webclient.documents.PrintPage;
import de.daltalix.webclient.mappings.GeoEbene;
import de.daltalix.webclient.mappings.Sportart;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.PrintHashes;
import de.daltalix.webclient.rest.services.classes.PrintState;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.rest.services.common.HashGeneration;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.rest.services.data.results.DisciplineResult;
import de.daltalix.webclient.rest.services.data.results.ResultTable;
import de.daltalix.webclient.rest.services.data.results.TeamResultTable;
import de.daltalix.webclient.rest.services.data.results.TeamResultTableRow;
import de.daltalix.webclient.tools.CSVHelper;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

import org.apache.commons.lang3.time.FastDateFormat;

@Path("/certificates")
public class Certificates {
  /**
   * UI info key under which markCertPrinted stores a serialized PrintState per age class id and
   * markCertUnprinted writes null.
   */
  public static final String UIINFO_PRINTED_CERT = "PRINTED_CERTIFICATE";

  /**
   * Region label put on a page whose row has no GeoRegion while the sorted table spans more than
   * one region.
   */
  public static final String DISPLAY_AUSSER_KONKURRENZ = "Außer Konkurrenz";
  /**
   * Property key for the age class name; the CSV download also builds its file name from it.
   */
  private static final String PROP_WK_NAME = "wkName";
  /**
   * Property key for the region; generateCompProperties sets it once from competition metadata,
   * and getCertData may overwrite it per page.
   */
  private static final String PROP_FINAL_REGION = "finalregion";
  /**
   * Both ports are fetched from WSClients when the resource object is created; reads go through
   * dr, and UI info writes go through cm.
   */
  private DataRetrievalPortType dr = WSClients.getDataRetrievalService();
  private CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();
  /**
   * Formats the competition date as day.month.four-digit year; FastDateFormat instances can be
   * shared between threads, which allows this single static instance.
   */
  private static final FastDateFormat dateFormat = FastDateFormat.getInstance("dd.MM.yyyy");
  /**
   * Non-breaking space written into place and score on blank certificates instead of an empty
   * value.
   */
  private static final String SPACE_CHAR = "\u00A0";

  /**
   * Generates team certificates for a specific age class.
   *
   * @param ageClassId The age class for which the certificates should be printed
   * @param ignoreWarnings flag to enforce output generation even when there are still
   *                       team assignment warnings (see {@link ParticipantWarningHelper})
   * @return PDF document containing the certificates for all teams
   */
  @GET
  @Path("/{ageClassId}/team")
  @Produces("application/pdf")
  @ApiResponses(value = {
          @ApiResponse(
                  responseCode = "200",
                  description = "Payload",
                  content = @Content(mediaType = "application/pdf")
          ),
          @ApiResponse(
                  description = "Errors",
                  content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))
          )}
  )
  public Response createCertificates(@PathParam("ageClassId") int ageClassId,
    @QueryParam("ignoreWarnings") Boolean ignoreWarnings) throws ApException {
    // The outer try maps any exception, including those raised while building the data, through
    // ExceptionMapper; the inner one turns warning validation failures into a 412 response.
    try {
      try {
        // Certificate data is built eagerly here, before the response exists, so lookup and
        // validation errors become error responses instead of failing while the PDF is streamed.
        Map.Entry<PrintContext, PrintHashes> certData = getCertData(ageClassId, ignoreWarnings);


        StreamingOutput stream = new StreamingOutput() {
          public void write(OutputStream os) throws IOException, WebApplicationException {
            // The PDF bytes are produced only when the container writes the entity; each page
            // index of the context is passed to iteration with the name teamcertificate.
            DocumentGenerator.printPDFStream(os, it -> {
              for (int pageIndex = 0; pageIndex < certData.getKey().getPages().size(); pageIndex++) {
                it.iteration("teamcertificate", certData.getKey(), pageIndex, 0);
              }
            });
          }
        };
        // Ausgabe der Response als PDF.
        return Response.ok(stream).header("Content-Type", "application/pdf")
                .header("print-id-hashes", new ObjectMapper().writeValueAsString(certData.getValue()))
                .build();
      } catch (TeamAssignmentWarningsValidationException e) {
        // Status 412 carries the warning list as JSON; the client can repeat the call with
        // ignoreWarnings set to true to build the PDF anyway.
        return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", "application/json").entity(e.getWarnings()).build();
      }
    } catch (Exception e) {
      return ExceptionMapper.handleRestException(e);
    }
  }

  /**
   * Builds the pages and the print hash for one age class. It returns a PrintContext with one page
   * per ranked team, or two sample pages when no team is ranked. The paired PrintHashes holds the
   * context's print date and, for real pages only, one hash keyed by ageClassId.
   */
  private Map.Entry<PrintContext, PrintHashes> getCertData(int ageClassId, Boolean ignoreWarnings) throws ApException, APJRestException, TeamAssignmentWarningsValidationException {
    Holder<AgeClassType> ageClass = new Holder<>();
    List<PrintPage> pages = new ArrayList<PrintPage>();
    Holder<Boolean> moreThanOneRegion = new Holder<Boolean>();
    // All remote reads happen inside this thread-bound transaction, which the finally block rolls
    // back even when a lookup throws; nothing is written here.
    WSClients.startTransactionForCurrentThread(true);

    Properties properties;
    List<TeamResultTableRow> sortedTable;
    try {
      Holder<CompetitionType> competition = new Holder<>();
      // Fills both holders; competition.value supplies the UI info key and the competition id for
      // the result table.
      dr.getAgeClassInfo(ageClassId, null, null, ageClass, competition);

      UiInfoKey key = new UiInfoKey();
      key.setAssotiatedId(competition.value.getID());
      List<UiInfoKeyValuePair> uiInfos = dr.getUiInfos(Collections.singletonList(key));

      CompetitionInfo competitionInfo = new CompetitionInfo(competition.value, uiInfos);
      properties = generateCompProperties(competitionInfo);

      // Warnings are checked while the table is created unless ignoreWarnings is TRUE, and null
      // counts as false. sort also receives the moreThanOneRegion holder, whose value later
      // decides whether each page gets its own region.
      sortedTable = TeamResultTable.createTeamResultTable(dr, ageClassId, competition.value.getID(), ignoreWarnings == null || !ignoreWarnings)
              .sort(ParticipantsListsContext.SPECIAL_MAPPING_TEAM_RANK, competitionInfo.hasFilterPerRegion(), dr, moreThanOneRegion);
    } finally {
      WSClients.rollbackTransactionForCurrentThread();
    }

    // Set after the transaction, so every page, sample or real, carries the age class name.
    properties.put(PROP_WK_NAME, ageClass.value.getName());

    // Drops each row whose first team-rank result is not of type RANK, so only ranked teams get
    // certificates; if every row drops out, the sample branch below runs.
    for (Iterator<TeamResultTableRow> iterator = sortedTable.iterator(); iterator.hasNext(); ) {
      TeamResultTableRow next = iterator.next();
      List<DisciplineResult> rank = next.getResultsWithDisplayName(ParticipantsListsContext.SPECIAL_MAPPING_TEAM_RANK);
      if (!ResultValueType.RANK.equals(rank.get(0).getResult().getType())) {
        iterator.remove();
      }
    }
    PrintHashes printHashes = new PrintHashes();
    // check if this is a mustergrundschule Urkunde
    Set<Integer> affectedTeamIds = new HashSet<>();
    // With no ranked team, two sample pages are produced: i = 1 gives the Mustergrundschule name
    // with place and score 1, and i = 2 gives the Musterschule name with 2. No hash is added for
    // them, and affectedTeamIds stays empty.
    if (sortedTable.isEmpty()) {
      properties.put("musterurkunde", true);
      for (int i = 1; i < 3; i++) {
        // add two pages for Musterschule Musterstadt and Mustergrundschule Musterdorf
        if (i % 2 == 0) {
          properties.put("schulName", "Musterschule Musterstadt");
        }
        if (i % 2 == 1) {
          properties.put("schulName", "Mustergrundschule Musterdorf");
        }
        properties.put("mannschaftsindex", "01");

        properties.put("platz", String.valueOf(i));
        properties.put("leistung", String.valueOf(i));
        // The same Properties object is reused for every page, so each page gets a clone; without
        // it, later puts would change pages that were already added.
        pages.add(new PrintPage((Properties) properties.clone()));
      }
    } else {
      properties.put("musterurkunde", false);
      // One digest accumulates over all rows in table order, so the resulting hash depends on both
      // the page contents and their order.
      MessageDigest hash = HashGeneration.initHash();
      for (TeamResultTableRow row : sortedTable) {
        // Collects the ids of the teams that get a certificate for the warning validation after
        // the loop.
        affectedTeamIds.add(row.getAbstractAthlete().getTeam().getTeamID());

        List<DisciplineResult> rankList = row.getResultsWithDisplayName(ParticipantsListsContext.SPECIAL_MAPPING_TEAM_RANK);
        AssignedResultType rank = null;
        if (rankList != null) {
          rank = rankList.get(0).getResult();
        }

        ClubShortType billingClub = row.getAbstractAthlete().getTeam().getBillingClub();
        String teamName = row.getAbstractAthlete().getTeam().getName();
        // The billing club's name takes precedence over the team name when a billing club is
        // present.
        if (billingClub != null) {
          properties.put("schulName", billingClub.getName());
        } else {
          properties.put("schulName", teamName);
        }

        // The team index is the last two characters of the team name, so a name ending in 03 gives
        // 03; names shorter than two characters give 00.
        int teamlen = teamName.length();
        if (teamlen >= 2) {
          properties.put("mannschaftsindex", teamName.substring(teamlen - 2));
        } else {
          properties.put("mannschaftsindex", "00");
        }

        // Only when the table spans more than one region does each page get its own region,
        // overriding the competition-level value; rows without a region get the out-of-competition
        // label.
        if (Boolean.TRUE.equals(moreThanOneRegion.value)) {
          GeoRegion geoRegion = row.getGeoRegion();

          if (geoRegion != null) {
            properties.put(PROP_FINAL_REGION, geoRegion.getDisplayName());
          } else {
            properties.put(PROP_FINAL_REGION, DISPLAY_AUSSER_KONKURRENZ);
          }
        }


        // The rank result is rendered into the place text; rank stays null only if the row has no
        // rank list.
        properties.put("platz", ResultTable.renderResult(rank));


        pages.add(new PrintPage((Properties) properties.clone()));
        // Feeds the same properties that went into the page clone into the digest, after the page
        // is added.
        HashGeneration.addPrintHash(properties, hash);
      }
      // The finished digest becomes the single hash stored for this age class.
      printHashes.addHash(ageClassId, HashGeneration.hashToString(hash));
    }

    // Validates the teams that received certificates, after all pages are built; for sample pages
    // the set is empty.
    ParticipantWarningHelper.validateBeforeCreatingResults(dr, affectedTeamIds);

    PrintContext printContext = new PrintContext(pages);
    // The hashes carry the same print date as the context, so the date sent with them matches the
    // pages they describe.
    printHashes.setDate(printContext.getPrintDate());
    return Map.entry(printContext, printHashes);
  }

  /**
   * Generates team certificate report data for a specific age class.
   *
   * @param ageClassId The age class for which the certificates should be printed
   * @param ignoreWarnings flag to enforce output generation even when there are still
   *                       team assignment warnings (see {@link ParticipantWarningHelper})
   * @return CSV data containing the certificate report for all teams
   */
  @GET
  @Path("/{ageClassId}/team")
  @Produces("text/csv")
  @ApiResponses(value = {
          @ApiResponse(
                  responseCode = "200",
                  description = "Payload",
                  content = @Content(mediaType = "text/csv")
          ),
          @ApiResponse(
                  description = "Errors",
                  content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))
          )}
  )
  public Response fetchCertificateData(@PathParam("ageClassId") int ageClassId,
    @QueryParam("ignoreWarnings") Boolean ignoreWarnings) throws ApException {
    // Shares its path with createCertificates; JAX-RS content negotiation picks this method when
    // the client accepts text/csv.
    try {
      try {
        Map.Entry<PrintContext, PrintHashes> certData = getCertData(ageClassId, ignoreWarnings);
        List<PrintPage> items = certData.getKey().getPages();
        StringBuffer output = new StringBuffer();
        // getCertData always returns at least one page, two sample pages when no team is ranked,
        // so next() finds a first page whose keys define the columns.
        PrintPage firstItem = items.iterator().next();
        List<String> propertyNames = new ArrayList<>(Collections.list(firstItem.getReplacements().propertyNames()));
        // Columns are sorted by key name, so their order does not depend on the hash order of
        // Properties.
        Collections.sort(propertyNames);

        propertyNames.remove("musterurkunde"); // no need to show this one in the download

        for (String propertyName : propertyNames) {
          // Header cells capitalise the first letter and lowercase the rest, so schulName becomes
          // Schulname. Every cell, header or data, is followed by a semicolon, and every line ends
          // with CRLF.
          output.append(propertyName.substring(0,1).toUpperCase());
          output.append(propertyName.substring(1).toLowerCase());
          output.append(";");
        }
        output.append("\r\n");
        for (PrintPage item : items) {
          for (String propertyName : propertyNames) {
            // Values are looked up by the first page's keys; getProperty returns null for a key
            // that a page lacks or that holds a non-String value.
            output.append(CSVHelper.getCsvEscaped(item.getReplacements().getProperty(propertyName)));
            output.append(";");
          }
          output.append("\r\n");
        }


        StreamingOutput stream = new StreamingOutput() {
          public void write(OutputStream os) throws IOException, WebApplicationException {

            // A UTF-8 byte order mark precedes the text, which is encoded with CSVHelper.CHARSET.
            os.write(CSVHelper.BYTE_ORDER_MARK_UTF8);
            os.write(output.toString().getBytes(CSVHelper.CHARSET));
          }
        };

        // The download name is built from the age class name, with special characters replaced by
        // CommonMethods.
        String name =  CommonMethods.replaceSpecialCharsForFileName(
                "Urkundendaten_"+firstItem.getReplacements().getProperty(PROP_WK_NAME));
        return Response
                .ok(stream)
                .header("Content-Type", "application/csv")
                .header("Content-Disposition", "attachment; filename=\"" + name + ".csv\"")
                .build();
      } catch (TeamAssignmentWarningsValidationException e) {
        return Response.status(Response.Status.PRECONDITION_FAILED).header("Content-Type", "application/json").entity(e.getWarnings()).build();
      }
    } catch (Exception e) {
      return ExceptionMapper.handleRestException(e);
    }
  }

  /**
   * Builds the competition-wide properties shared by every page. Sport, round, region and school
   * year are set only when their data exists, and the date is always set.
   */
  private Properties generateCompProperties(CompetitionInfo competitionInfo) {
    Properties properties = new Properties();
    MetaData<String> meta = competitionInfo.getMeta(CompetitionImportLogic.SPORTART_ID, String.class);

    if (meta != null) {
      // The raw sport id from the metadata is mapped through Sportart before it is stored.
      properties.put("sportartName", Sportart.map(meta.getValue().toString()));
    }

    // A null round string leaves ebenenfinale unset.
    String finaleStr = GeoEbene.getRoundString(competitionInfo, true);
    if (finaleStr != null) {
      properties.put("ebenenfinale", finaleStr);
    }

    meta = competitionInfo.getMeta(CompetitionImportLogic.EBENEN_REGION, String.class);
    if (meta != null) {
      // Competition-level region, which getCertData may replace per page when several regions
      // occur.
      properties.put(PROP_FINAL_REGION, meta.getValue());
    }

    meta = competitionInfo.getMeta(CompetitionImportLogic.SAISON_NAME, String.class);

    if (meta != null) {
      properties.put("schuljahrName", meta.getValue());
    }

    XMLGregorianCalendar compDate = competitionInfo.getCompetition().getDate();
    properties.put("datum", dateFormat.format(compDate.toGregorianCalendar().getTime()));
    return properties;
  }

  /**
   * Generates blank team certificates for all teams of a competition.
   *
   * @param competitionId The competition for which the certificates should be printed
   * @return PDF document containing the certificates for all teams
   */
  @GET
  @Path("{competitionId}/blanc")
  @ApiResponses(value = {
          @ApiResponse(
                  responseCode = "200",
                  description = "Payload",
                  content = @Content(mediaType = "application/pdf")
          ),
          @ApiResponse(
                  description = "Errors",
                  content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))
          )}
  )
  public Response createBlancCertificates(@PathParam("competitionId") int competitionId) throws ApException {
      // Unlike getCertData, this path does no ranking, hashing or warning validation; it prints
      // one blank certificate per team of the competition.
      try {
        List<PrintPage> pages = new ArrayList<PrintPage>();
        Map<Integer,List<TeamType>> ageClassTeams = new HashMap<>();

        CompetitionType competition = null;
        List<UiInfoKeyValuePair> uiInfos;
        // Reads run in a thread-bound transaction that the finally block rolls back, even when the
        // competition is not found.
        WSClients.startTransactionForCurrentThread(true);
        List<Integer> sortedAgeClassIds = new ArrayList<>();
        try {
          // Scans all competitions for the id; an unknown id raises COMPETITION_NOT_FOUND, which
          // ExceptionMapper turns into the error response.
          List<CompetitionType> competitions = dr.getCompetitions();
          for (CompetitionType comp : competitions) {
            if (competitionId == comp.getID()) {
              competition = comp;
              break;
            }
          }
          if (competition == null) {
            throw new APJRestException(KnownWebClientExceptions.COMPETITION_NOT_FOUND);
          }
          List<TeamType> teams = dr.getTeams(competitionId, null, null, null);

          // Groups teams by age class id. sortedAgeClassIds records each id at its first
          // appearance because HashMap iteration order is unspecified; teams in classes 7, 3, 7
          // yield the order 7, 3.
          for (TeamType team : teams) {
            int ageClassID = team.getAgeClass().getAgeClassID();
            List<TeamType> teamList = ageClassTeams.get(ageClassID);
            if (teamList == null) {
              teamList = new ArrayList<>();
              ageClassTeams.put(ageClassID, teamList);
              sortedAgeClassIds.add(ageClassID);
            }
            teamList.add(team);
          }

          UiInfoKey key = new UiInfoKey();
          key.setAssotiatedId(competitionId);
          uiInfos = dr.getUiInfos(Collections.singletonList(key));
        } finally {
          WSClients.rollbackTransactionForCurrentThread();
        }
        // Built after the rollback from data that was already read.
        Properties properties = generateCompProperties(new CompetitionInfo(competition, uiInfos));
        // Marks the pages as blank; getCertData's pages never carry this key.
        properties.put("blankoUrkunde", true);

        // With no teams, two sample pages are produced as in getCertData, but with place and score
        // left as non-breaking spaces.
        if (ageClassTeams.isEmpty()) {
          properties.put("musterurkunde", true);
          for (int i = 1; i < 3; i++) {
            // add two pages for Musterschule Musterstadt and Mustergrundschule Musterdorf
            if (i % 2 == 0) {
              properties.put("schulName", "Musterschule Musterstadt");
            }
            if (i % 2 == 1) {
              properties.put("schulName", "Mustergrundschule Musterdorf");
            }
            properties.put("mannschaftsindex", "01");

            properties.put("platz", SPACE_CHAR);
            properties.put("leistung", SPACE_CHAR);
            pages.add(new PrintPage((Properties) properties.clone()));
          }
        } else {
          properties.put("musterurkunde", false);

          for (Integer ageClassId : sortedAgeClassIds) {
            for (TeamType team : ageClassTeams.get(ageClassId)) {
              AgeClassType ageClass = team.getAgeClass();
              // Here wkName changes per team, whereas getCertData sets it once for the whole age
              // class.
              properties.put(PROP_WK_NAME, ageClass.getName());
              ClubShortType billingClub = team.getBillingClub();
              String teamName = team.getName();
              if (billingClub != null) {
                properties.put("schulName", billingClub.getName());
              } else {
                properties.put("schulName", teamName);
              }

              int teamlen = teamName.length();
              if (teamlen >= 2) {
                properties.put("mannschaftsindex", teamName.substring(teamlen - 2));
              } else {
                properties.put("mannschaftsindex", "00");
              }


              // Place and score stay visually empty on blank certificates.
              properties.put("platz", SPACE_CHAR);

              properties.put("leistung", SPACE_CHAR);

              pages.add(new PrintPage((Properties) properties.clone()));
            }
          }
        }
        // Pages are built before streaming starts; this response carries no print-id-hashes
        // header.
        PrintContext printContext = new PrintContext(pages);


        StreamingOutput stream = new StreamingOutput() {
          public void write(OutputStream os) throws IOException, WebApplicationException {
            DocumentGenerator.printPDFStream(os, it -> {
              for (int pageIndex = 0; pageIndex < printContext.getPages().size(); pageIndex++) {
                it.iteration("teamcertificate", printContext, pageIndex, 0);
              }
            });
          }
        };
        // Ausgabe der Response als PDF.
        return Response.ok(stream).header("Content-Type", "application/pdf").build();
      } catch (Exception e) {
        return ExceptionMapper.handleRestException(e);
      }
  }

  /**
   * Generates print hashes for team certificates.
   *
   * @param ageClassId The age class for which to generate print hashes
   * @return a json object with the print date and the print hash of all certificates for the age class id
   */
  @GET
  @Produces("application/json")
  @Path("/{ageClassId}/team/printhashes")
  @ApiResponses(value = {
          @ApiResponse(
                  responseCode = "200",
                  description = "Payload",
                  content = @Content(mediaType = "application/json", schema = @Schema(implementation = PrintHashes.class))
          ),
          @ApiResponse(
                  description = "Errors",
                  content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))
          )}
  )
  public Response getTeamCertificatePrintHash(@PathParam("ageClassId") int ageClassId) throws ApException {
     // Passes true for ignoreWarnings, so warnings are not checked while the table is created. The
     // full pages are built only to compute the hash, and any exception, including a warnings
     // validation failure, goes to ExceptionMapper rather than a 412 response.
     try {
       Map.Entry<PrintContext, PrintHashes> certData = getCertData(ageClassId, true);
       return Response.ok(certData.getValue()).build();
    } catch (Exception e) {
      return ExceptionMapper.handleRestException(e);
    }
  }

  /**
   * Sets the generation date and hashid of the certificates with the given age class ids.
   *
   * @param printHashes the print hashes to set
   * @return an empty 204 response
   */
  @PUT
  @Path("/markPrinted")
  @ApiResponses(value = {
          @ApiResponse(
                  responseCode = "204",
                  description = "No payload"
          ),
          @ApiResponse(
                  description = "Errors",
                  content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))
          )}
  )
  public Response markCertPrinted(PrintHashes printHashes) {
    try {
      // A transaction started with false is committed below; the inner catch rolls it back on any
      // failure and rethrows to the outer mapping.
      WSClients.startTransactionForCurrentThread(false);
      try {
        // Each map key is an age class id and each value is its hash, while all entries share one
        // print date; an empty map commits nothing and still returns 204.
        for (Map.Entry<Integer, String>  hashItem : printHashes.getIdHashMap().entrySet()) {
          cm.setUiInfo(UIINFO_PRINTED_CERT, new PrintState(printHashes.getPrintDate(), hashItem.getValue()).serialize(), hashItem.getKey(), false);
        }

        // Commits once after the loop, so a failure on any entry leads to rollback of the whole
        // transaction.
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
   * Removes the generation date and hashid of the certificates with the given age class ids.
   *
   * @param ageClassIds the age classes to unmark as printed
   * @return an empty 204 response
   */
  @PUT
  @Path("/markUnprinted")
  @ApiResponses(value = {
          @ApiResponse(
                  responseCode = "204",
                  description = "No payload"
          ),
          @ApiResponse(
                  description = "Errors",
                  content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class))
          )}
  )
  public Response markCertUnprinted(List<Integer> ageClassIds) {
    try {
      // Same transaction pattern as markCertPrinted: one commit after the loop, rollback and
      // rethrow on failure.
      WSClients.startTransactionForCurrentThread(false);
      try {
        for (Integer id : ageClassIds) {
          // Writes null under the printed key for each id; an empty list writes nothing and still
          // returns 204.
          cm.setUiInfo(UIINFO_PRINTED_CERT, null, id, false);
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
