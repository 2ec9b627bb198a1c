/*
 * Imports LADV participant documents through the competition management service, then reads the
 * resulting athletes back over the REST API as sorted, readable strings. Each test creates its own
 * competition, so imports never mix. The service needs the servlet context of the running server,
 * which is set once before all tests. Covers the three formats, re-import by LADV id, clubs found
 * by name, and the exception ids for refused input.
 */
package de.daltalix.interfaces.ladv;

import static de.daltalix.ResultsFixture.PPI;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;
import de.daltalix.ResultsFixture;
import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.junior.competitionmanagement.CompetitionManagementServiceSkeleton;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.webclient.ws.client.WSClients;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * The LADV participant imports through the competition management service (no REST resource offers them): the
 * documents of src/test/resources/ladv (one team of two athletes in the age class U10), the 0.7 one also zipped.
 */
class ParticipantImportLADVTest {

	/**
	 * The cast in servletContext assumes WSClients returns the in-process service skeleton, not a
	 * remote proxy.
	 */
	private static final CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();

	@BeforeAll
	static void servletContext() throws Exception {
		((CompetitionManagementServiceSkeleton) cm).setServletContext(TestServer.servletContext());
	}

	/**
	 * getResourceAsStream returns null for a missing file, which makes readAllBytes throw a
	 * NullPointerException.
	 */
	private static String resource(String name) throws Exception {
		return new String(ParticipantImportLADVTest.class.getResourceAsStream("/ladv/" + name).readAllBytes(), StandardCharsets.UTF_8);
	}

	/** @return the Base64 of a ZIP with the one entry */
	private static String zip(String entryName, String content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The entry is written inside the try, so closing the stream finishes the archive before
		// its bytes are encoded.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entryName));
			zip.write(content.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * Creates the competition in its own committed transaction and returns its id, so later
	 * service calls can see it.
	 */
	private static int competition(String name) throws Exception {
		return ResultsFixture.commit(() -> ResultsFixture.id(PPI.createCompetition(name, new Date())));
	}

	/** The event's athletes as "name gender year: team (age class, school)", sorted. */
	private static List<String> athletes(int competitionId) throws Exception {
		List<String> athletes = new ArrayList<>();
		// ParticipantsFixture.send fails unless the status is 200.
		for (JsonNode athlete : ParticipantsFixture.send(200, "GET", "/rest/athletes/athletes?compId=" + competitionId, null).get("athletes")) {
			JsonNode team = athlete.get("team");
			athletes.add(athlete.get("name").get("givenName").asText() + " " + athlete.get("name").get("surName").asText() + " "
					+ athlete.get("gender").asText() + " " + athlete.get("yearOfBirth").asInt() + ": " + team.get("name").asText() + " ("
					+ team.get("ageClass").get("name").asText() + ", " + team.get("billingClub").get("name").asText() + ")");
		}
		// Sorting makes the comparison independent of the order the REST resource returns athletes
		// in.
		Collections.sort(athletes);
		return athletes;
	}

	private static int exceptionId(Executable call) {
		return assertThrows(ApException.class, call).getFaultInfo().getExceptionID();
	}

	@ParameterizedTest
	@EnumSource(names = { "LADV", "LADV_0_7", "LADV_ZIP" })
	void eachFormatImportsTheTeamWithItsSchoolAndAthletes(ParticipantsImportStreamFormatType format) throws Exception {
		int competitionId = competition("LADV-Import " + format);
		// LADV reads the teilnehmer document; LADV_0_7 and LADV_ZIP both use the 0.7 document,
		// which the ZIP format wraps in an entry named Meldungen-0.7.xml.
		String document = format == ParticipantsImportStreamFormatType.LADV ? resource("teilnehmer-ladv.xml") : resource("Meldungen-0.7.xml");
		cm.importParticipants(competitionId, format, format == ParticipantsImportStreamFormatType.LADV_ZIP ? zip("Meldungen-0.7.xml", document) : document,
				null);
		assertEquals(List.of("Anna Muster FEMALE 2016: TSV Musterstadt 1 (U10, TSV Musterstadt)", "Ben Beispiel MALE 2015: TSV Musterstadt 1 (U10, TSV Musterstadt)"),
				athletes(competitionId));
	}

	@Test
	void reimportUpdatesAthletesByTheirLadvIdAndRemovesThoseNoLongerListed() throws Exception {
		int competitionId = competition("LADV-Import zweimal");
		String document = resource("teilnehmer-ladv.xml");
		cm.importParticipants(competitionId, ParticipantsImportStreamFormatType.LADV, document, null);
		// (?s) lets dot match line breaks, and the lazy .*? stops at the first closing tag, so
		// only the athlete with LADV id A2 is removed; the surname Muster is also renamed.
		cm.importParticipants(competitionId, ParticipantsImportStreamFormatType.LADV,
				document.replaceAll("(?s)\\s*<Athlete>\\s*<Athlete><bo:LADVID>A2<.*?</Athlete>\\s*</Athlete>", "").replace(">Muster<", ">Muster-Neu<"), null);
		// Anna keeps her place with the new surname and Ben is gone, so the second import updated
		// by LADV id and deleted the missing athlete.
		assertEquals(List.of("Anna Muster-Neu FEMALE 2016: TSV Musterstadt 1 (U10, TSV Musterstadt)"), athletes(competitionId));
	}

	@Test
	void aClubWithoutLadvIdIsCreatedOnceAndFoundAgainByItsName() throws Exception {
		int competitionId = competition("LADV-Import Schule ohne Id");
		String club = "<Club><Club><bo:Name>TSV Musterstadt</bo:Name></Club></Club>";
		// Removes the club's LADV id C1 and inserts a club with only a name wherever an inner
		// athlete element closes directly before its outer one.
		String document = resource("teilnehmer-ladv.xml").replace("<bo:LADVID>C1</bo:LADVID>", "").replace("</Athlete>\n        </Athlete>",
				"</Athlete>" + club + "</Athlete>");
		cm.importParticipants(competitionId, ParticipantsImportStreamFormatType.LADV, document, null);
		cm.importParticipants(competitionId, ParticipantsImportStreamFormatType.LADV, document, null);
		// Importing the same document twice must still leave exactly one club in the competition.
		assertEquals(1, (int) ResultsFixture.commit(() -> PPI.getDatabaseObjects(Club.class, ParticipantsFixture.get(competitionId, Competition.class)).size()));
	}

	@Test
	void documentsOfAnotherFormatArchivesWithoutRegistrationAndUnknownFormatsAreRefused() throws Exception {
		int competitionId = competition("LADV-Import Fehler");
		String registration = resource("Meldungen-0.7.xml");
		// Per the test name, 301 is the 0.7 document offered as LADV, 19 is an archive without the
		// registration entry, and 300 is a missing format.
		assertEquals(301, exceptionId(() -> cm.importParticipants(competitionId, ParticipantsImportStreamFormatType.LADV, registration, null)));
		assertEquals(19, exceptionId(() -> cm.importParticipants(competitionId, ParticipantsImportStreamFormatType.LADV_ZIP, zip("andere.xml", registration), null)));
		assertEquals(300, exceptionId(() -> cm.importParticipants(competitionId, null, registration, null)));
		// No refused import may leave athletes behind.
		assertEquals(List.of(), athletes(competitionId));
	}
}
