/*
 * Reads, generates, imports and exports athletes' start numbers for one competition over REST,
 * using three port clients obtained from WSClients. Every endpoint first opens a transaction bound
 * to the current thread. The two GET endpoints always roll it back in a finally block. The write
 * endpoints commit only after all work succeeds and roll back on any exception. Every exception
 * that reaches the outer catch is turned into a response by ExceptionMapper. Generation and export
 * both order athletes with BibSortComparator. Import parses the CSV with scanCSV and matches the
 * same ID and Startnummer headings that the export writes.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentWarningType;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.webclient.businesslogic.exceptions.TeamAssignmentWarningsValidationException;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.services.classes.BibGenerationParameters;
import de.daltalix.webclient.rest.services.classes.BibInfo;
import de.daltalix.webclient.rest.services.common.CommonMethods;
import de.daltalix.webclient.tools.CSVHelper;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.StreamingOutput;

@Path("/competitions/{competitionId}/bibs")
public class Bibs {
	/**
	 * Column headings shared by the CSV export and the CSV import; changing either one breaks
	 * importing an exported file.
	 */
	private static final String BIB_LABEL = "Startnummer";
	private static final String ID_LABEL = "ID";
	/**
	 * Port clients are fetched once, when the resource instance is constructed, and reused by
	 * every endpoint of that instance.
	 */
	private DataRetrievalPortType dr;
	private DataAquisitionPortType da;
	private CompetitionManagementPortType cm;

	public Bibs() {
		this.dr = WSClients.getDataRetrievalService();
		this.da = WSClients.getDataAquisistionService();
		this.cm = WSClients.getCompetitionManagementService();
	}
	
	/**
	 * Returns the start number summary built by CommonMethods.getBibInfo; the transaction is
	 * rolled back in the finally block, so the call leaves no changes behind.
	 */
	@GET
	@Path("/infos")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = { 
			@ApiResponse(responseCode = "200", description = "Payload",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = BibInfo.class))),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class)))
	})
	public Response getBibInfos(@PathParam("competitionId") int compId) throws ApException {
		try {
			WSClients.startTransactionForCurrentThread(true);

			try {
				BibInfo bibInfo = CommonMethods.getBibInfo(dr, compId);

				return Response.status(Status.OK).entity(bibInfo).build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}
	
	/**
	 * Assigns new start numbers to all athletes of the competition inside one transaction; the two
	 * header values are passed to the transaction start. Numbers run consecutively in
	 * BibSortComparator order, beginning at the start bib. When a fixed team range is given, every
	 * team instead starts on a multiple of that range after the start bib.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@ApiResponses(value = { 
			@ApiResponse(responseCode = "204", description = "No payload"),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class)))
	})
	public Response generateBibs(
			@PathParam("competitionId") Integer compId,
			BibGenerationParameters bibGenerationParameters,
			@HeaderParam ("statusCallbackClientId") String statusCallbackClientId,
			@HeaderParam ("statusCallbackReference") String statusCallbackReference
	) {
		try {
			WSClients.startTransactionForCurrentThread(false, statusCallbackClientId, statusCallbackReference);

			try {
				// Step 1: Download of athletes
				List<AthleteType> athletes = new ArrayList<AthleteType>(dr.getAthletes(compId, null, null, null, null, null, null));
				// The progress total is first the athlete count plus one; step 2 raises it by the
				// team count, and later calls pass null as the third argument.
				cm.updateProgressInformation((double)1, "Startnummern laden", (double)(athletes.size()+1));

				// Interval check
				int curBib = bibGenerationParameters.getStartBib();
				
				// A start bib below 1 throws BIB_RANGE_UNDERSHOOT; the inner catch rolls back and
				// rethrows it, and the outer catch maps it to the error response.
				if (curBib < 1) {
					throw new APJRestException (KnownWebClientExceptions.BIB_RANGE_UNDERSHOOT);
				}

				// Step 2: Validate teams
				Integer fixedTeamRange = bibGenerationParameters.getFixedTeamRange();
				// Without a fixed team range, no team is checked and numbers are given without
				// gaps between teams.
				if (fixedTeamRange != null) {
					List<TeamAssignmentWarningsType> warnings = new ArrayList<>();

					List<TeamType> teams = dr.getTeams(compId, null, null, null);
					cm.updateProgressInformation((double)1, "Startnummern laden", (double)(athletes.size() + teams.size()+1));
					for (TeamType team : teams) {
						// Only teams with more members than the range are looked at further; such
						// a team gets a warning if its registered athletes alone still exceed the
						// range.
						if (team.getNoOfAthletes() > fixedTeamRange) {
							List<AthleteType> athletesWithRegistrations = dr.getAthletesWithRegistrations(team.getTeamID());

							if (athletesWithRegistrations.size() > fixedTeamRange) {
								TeamAssignmentWarningsType teamAssignmentWarningsType = new TeamAssignmentWarningsType();
								teamAssignmentWarningsType.setTeam(team);
								AssignmentWarningType warning = new AssignmentWarningType();
								warning.setWarningType(AssignmentWarningTypeType.TOO_MANY_REGISTERED_STARTERS_IN_TEAM);
								teamAssignmentWarningsType.getWarnings().add(warning);
								warnings.add(teamAssignmentWarningsType);
							} else {
								// all members of this team have to be removed from the "athletes" list
								for (Iterator<AthleteType> iterator = athletes.iterator(); iterator.hasNext();) {
									AthleteType ath = iterator.next();
									if (ath.getTeam() != null && team.getTeamID() == ath.getTeam().getTeamID()) {
										da.setBibToAthlete(ath.getAthleteID(), null, true, true, false);
										iterator.remove();
									}
								}
								athletes.addAll(athletesWithRegistrations);
							}
						}
						cm.updateProgressInformation((double)1, "Mannschaften prüfen", null);
					}

					// All teams are checked before throwing, so the 412 response lists every team
					// that is too large at once.
					if (!warnings.isEmpty()) {
						throw new TeamAssignmentWarningsValidationException(warnings);
					}
				}

				// Step 3: Assign athletes
				athletes.sort(new BibSortComparator());

				if (!(athletes.isEmpty())) {
					// Define an initial team id as "the last team" on start.
					// When the first athlete's team id is different, it will take effect and switch bib numbers
					Integer lastTeamId = Integer.valueOf(0);

					Integer teamCount = 0;
					for (AthleteType athlete : athletes) {

						Integer teamId = getTeamId(athlete);

						// When team id changes, set current bib number to next safe bib number
						if (fixedTeamRange != null && !Objects.equals(lastTeamId, teamId)) {
							// the next block starts behind the numbers given so far (athletes without team may fill more than one)
							teamCount = Math.max(teamCount, (curBib - bibGenerationParameters.getStartBib() + fixedTeamRange - 1) / fixedTeamRange);
							curBib = bibGenerationParameters.getStartBib() + (teamCount++) * fixedTeamRange;
							lastTeamId = teamId;
						}

						da.setBibToAthlete(athlete.getAthleteID(), curBib, true, true, false);
						curBib++;

						cm.updateProgressInformation((double)1, "Teilnehmer zuordnen", null);
					}
				}

				// Commit happens only after every athlete has a number; any earlier exception
				// rolls back the bib clearing from step 2 as well.
				WSClients.commitTransactionForCurrentThread();

				return Response.status(Status.NO_CONTENT).build();
			} catch (Exception e) {
				WSClients.rollbackTransactionForCurrentThread();
				
				// Team warnings become 412 Precondition Failed with the warning list as body; all
				// other exceptions are rethrown to the outer catch.
				if (e instanceof TeamAssignmentWarningsValidationException) {
					// 412-Header
					return Response.status(Response.Status.PRECONDITION_FAILED).entity(((TeamAssignmentWarningsValidationException)e).getWarnings()).build();
				} else {
					throw e;
				}
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	/**
	 * Returns null for athletes without a team, which the block switch in generateBibs treats as a
	 * team id of its own.
	 */
	private Integer getTeamId(AthleteType ath) {
		Integer teamId = null;
		if (ath.getTeam() != null) {
			teamId = ath.getTeam().getTeamID();
		}
		return teamId;
	}

	/**
	 * Replaces all start numbers with those from a semicolon-separated CSV. The bibs of every
	 * athlete are cleared first, so athletes missing from the file end up without a number. Rows
	 * lacking ID or Startnummer are skipped silently, as are rows with a non-numeric value or an
	 * ID that matches no athlete.
	 */
	@PUT
	@Consumes("text/csv")
	@ApiResponses(value = { 
			@ApiResponse(responseCode = "204", description = "No payload"),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class)))
	})
	public Response uploadBibs(@PathParam("competitionId") Integer compId, InputStream csvStream) {
		try {
			WSClients.startTransactionForCurrentThread(false);

			try {
				//1. Lade alle Athleten und resette die Startnummern
				// Speichere ID → Athlet in Hashmap
				Map<Integer, AthleteType> idAthleteMap = new HashMap<Integer, AthleteType>();
				for (AthleteType athlete : dr.getAthletes(compId, null, null, null, null, null, null)) {
					// The map is keyed by barcode because the export writes the barcode into the
					// ID column; if two athletes share a barcode, the later one overwrites the
					// earlier.
					idAthleteMap.put(athlete.getBarcode(), athlete);
					da.setBibToAthlete(athlete.getAthleteID(), null, true, true, false);
				}

				//2. Zuordne neue Startnummern
				for (Map<String, String> csvLine : scanCSV(csvStream, ";")) {
					String id = csvLine.get(ID_LABEL);
					String bib = csvLine.get(BIB_LABEL);

					if (id != null && bib != null) {

						AthleteType athleteType = null;
						try {
							athleteType = idAthleteMap.get(Integer.valueOf(id));
						} catch (NumberFormatException e) { }

						if (athleteType != null) {
							try {
								da.setBibToAthlete(athleteType.getAthleteID(), Integer.valueOf(bib), false, false, false);
							} catch (NumberFormatException e) { }
						}
					}
				}

				WSClients.commitTransactionForCurrentThread();

				return Response.status(Status.NO_CONTENT).build();
			} catch (Exception e) {
				// Rolling back here also undoes the bib resets done in step 1.
				WSClients.rollbackTransactionForCurrentThread();
				throw e;
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	/**
	 * Exports all athletes as a semicolon-separated CSV file, sorted in the same order that
	 * generation uses.
	 */
	@GET
	@ApiResponses(value = { 
			@ApiResponse(responseCode = "200", description = "Payload",
				content = @Content(mediaType = "text/csv")),
			@ApiResponse(description = "Errors",
					content = @Content(mediaType = MediaType.APPLICATION_JSON, schema = @Schema(implementation = ErrorMessage.class)))
	})
	public Response downloadBibsList(@PathParam("competitionId") Integer compId) {
		try {
			WSClients.startTransactionForCurrentThread(true);

			try {
				List<AthleteType> athletes = dr.getAthletes(compId, null, null, null, null, null, null);

				athletes.sort(new BibSortComparator());

				// The whole text is built before returning, because the finally block rolls back
				// the transaction before the stream is written.
				final StringBuffer output = new StringBuffer();
				// Header erstellen
				output.append(ID_LABEL).append(";");
				output.append(BIB_LABEL).append(";");
				output.append("Vorname").append(";");			
				output.append("Nachname").append(";");
				output.append("Jahrgang").append(";");
				output.append("Geschlecht").append(";");
				output.append("Wettkampf").append(";");
				output.append("Mannschaft").append(";");
				output.append("Schule").append("\r\n");

				for (AthleteType athlete : athletes) {
					output.append(CSVHelper.getCsvEscaped(String.valueOf(athlete.getBarcode()))).append(";");

					// The bib column holds the text from CommonMethods.concatBibs rather than a
					// single number.
					output.append(CSVHelper.getCsvEscaped(CommonMethods.concatBibs(athlete, ""))).append(";");

					output.append(CSVHelper.getCsvEscaped(athlete.getName().getGivenName())).append(";");
					output.append(CSVHelper.getCsvEscaped(athlete.getName().getSurName())).append(";");

					String yob = "";
					if (athlete.getYearOfBirth() != null) {
						yob = String.valueOf(athlete.getYearOfBirth());
					}
					output.append(CSVHelper.getCsvEscaped(yob)).append(";");

					String genderString = "";
					// Genders other than FEMALE and MALE produce an empty cell.
					switch (athlete.getGender()) {
					case FEMALE:
						genderString = "weiblich";
						break;
					case MALE:
						genderString = "männlich";
						break;
					default:
						genderString = "";
					}
					output.append(CSVHelper.getCsvEscaped(genderString)).append(";");

					String teamString = "";
					String clubString = "";
					String ageClassString = "";
					if (athlete.getTeam() != null) {
						teamString = athlete.getTeam().getName();

						if (athlete.getTeam().getBillingClub() != null) {
							clubString = athlete.getTeam().getBillingClub().getName();
						}
						if (athlete.getTeam().getAgeClass() != null) {
							ageClassString = athlete.getTeam().getAgeClass().getName();
						}
					}
					// Cells are written in the order age class, team, club, filling the headings
					// Wettkampf, Mannschaft and Schule in that order.
					output.append(CSVHelper.getCsvEscaped(ageClassString)).append(";");
					output.append(CSVHelper.getCsvEscaped(teamString)).append(";");
					output.append(CSVHelper.getCsvEscaped(clubString)).append("\r\n");
				}

				StreamingOutput stream = new StreamingOutput() {
					@Override
					public void write(OutputStream os) throws IOException, WebApplicationException {
						// The UTF-8 byte order mark is written first; scanCSV strips it again on
						// import.
						os.write(CSVHelper.BYTE_ORDER_MARK_UTF8);
						os.write(output.toString().getBytes(CSVHelper.CHARSET));
					}
				};

				String name = CommonMethods.replaceSpecialCharsForFileName("Startnummern");
				return Response.ok(stream).header("Content-Type", "application/csv")
						.header("Content-Disposition", "attachment; filename=\"" + name + ".csv\"").build();
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}
		} catch (Exception e) {
			return ExceptionMapper.handleRestException(e);
		}
	}

	public static List<Map<String, String>> scanCSV(InputStream stream, String splitBy) throws IOException {
		List<Map<String, String>> csvMap = new ArrayList<>();
		String line = "";

		try (BufferedReader br = new BufferedReader(new InputStreamReader(stream, CSVHelper.CHARSET))) {
			line = br.readLine();
			if (line.startsWith("\uFEFF"))
				line = line.substring(1); // Remove BOM
			List<String> headings = new ArrayList<String>(Arrays.asList(line.split(splitBy)));
			// The extra empty heading gives items beyond the last real heading a key of their own
			// instead of running past the list.
			headings.add(""); // Surplus items without a heading are stored under the empty key

			while ((line = br.readLine()) != null) {
				String[] items = line.split(splitBy);
				Map<String, String> lineMap = new HashMap<String, String>();
				csvMap.add(lineMap);

				/*
				 * Items are mapped to the heading at the same position; once the last
				 * heading is reached, all further items are put under that (empty) key
				 */
				int i=0;
				for (String item : items) {
					String key = headings.get(i).replaceAll("\"", "");
					lineMap.put(key, item.trim().replaceAll("\"", ""));

					if (i + 1 < headings.size()) {
						i++;
					}
				}
			}
		}
		return csvMap;
	}

	/**
	 * Orders athletes without a team first, by name. Team athletes follow, ordered by club, age
	 * class, team name and name. At the club and age class levels, teams lacking that value come
	 * before those that have it. The final athlete id comparison makes the order total, so
	 * athletes with equal names keep a fixed order on every call.
	 */
	private static class BibSortComparator implements Comparator<AthleteType> {
		@Override
		public int compare(AthleteType ath1, AthleteType ath2) {
			// Order: athletes without team first, sorted by name
			// Team starters: ascending by club, age class, team and name

			if (ath1.getTeam() == null) {
				if (ath2.getTeam() == null)  {
					return compareName(ath1, ath2);
				} else {
					// athletes without team have priority
					return -1;
				}
			} else {
				if (ath2.getTeam() == null) {
					// athletes without team have priority
					return 1;
				} else {
					if (ath1.getTeam().getBillingClub() == null) {
						if (ath2.getTeam().getBillingClub() == null) {
							return compareAgeClass(ath1, ath2);
						} else {
							// teams without club have priority
							return -1;
						}
					} else {
						if (ath2.getTeam().getBillingClub() == null) {
							// teams without club have priority
							return 1;
						} else {
							int comp = ath1.getTeam().getBillingClub().getName().compareTo(ath2.getTeam().getBillingClub().getName());
							if (comp == 0) {
								comp = compareAgeClass(ath1, ath2);
							}
							return comp;
						}
					}
				}
			}
		}

		private int compareAgeClass(AthleteType ath1, AthleteType ath2) {
			if (ath1.getTeam().getAgeClass() == null) {
				if (ath2.getTeam().getAgeClass() == null) {
					return compareTeam(ath1, ath2);
				} else {
					// teams without age class have priority
					return -1;
				}
			} else {
				if (ath2.getTeam().getAgeClass() == null) {
					// teams without age class have priority
					return 1;
				} else {
					int comp = ath1.getTeam().getAgeClass().getName().compareTo(ath2.getTeam().getAgeClass().getName());
					if (comp == 0) {
						comp = compareTeam(ath1, ath2);
					}
					return comp;
				}
			}
		}

		private int compareTeam(AthleteType ath1, AthleteType ath2) {
			int comp = ath1.getTeam().getName().compareTo(ath2.getTeam().getName());
			if (comp == 0) {
				comp = compareName(ath1, ath2);
			}
			return comp;
		}

		private int compareName(AthleteType ath1, AthleteType ath2) {
			// Surname first, then given name, then athlete id, so two athletes compare equal only
			// if they share an id.
			int comp =  ath1.getName().getSurName().compareTo(ath2.getName().getSurName());
			if (comp == 0) {
				comp = ath1.getName().getGivenName().compareTo(ath2.getName().getGivenName());
				if (comp == 0) {
					comp = Integer.compare(ath1.getAthleteID(), ath2.getAthleteID());
				}
			}
			return comp;
		}
	}
}
