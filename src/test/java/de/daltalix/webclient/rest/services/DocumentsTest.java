/*
 * Builds one shared event once in event and stores its competition, age class, sprint and relay
 * ids in static fields that every test reads. The tests then request printed lists and
 * certificates and check their content: pdf fetches raw bytes through get, asserts the status and
 * content type, and extracts the text with PDFBox. zip checks every entry of a ZIP answer in the
 * same way. Most checks use contains or (?s) regexes, so they depend on the times event enters.
 * The last test uses its own empty competition instead.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.daltalix.TestServer;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The printed lists on an event made as a user makes it: portal import, the registrations of two teams of the
 * Wettkampf 618 (src/test/resources/documents/meldungen-wk618.json; Gymnasium Nord I without coach, with a seventh
 * 100 m starter), automatic distribution, 100 m and relay times entered.
 */
class DocumentsTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	/**
	 * Set once by event; a value of 0 means the age class or discipline was not found there.
	 */
	private static int competitionId, ageClassId, sprintId, relayId;

	@BeforeAll
	static void event() throws Exception {
		ObjectNode event = (ObjectNode) MAPPER.readTree(DocumentsTest.class.getResourceAsStream("/jtfo/veranstaltung-lea.json"));
		// The portal import resource is used with its name replaced.
		event.put("name", "Dokumente Kreisfinale");
		competitionId = json("POST", "/rest/competitions/portalimport", event.toString()).get("id").asInt();
		// The registrations file is read as UTF-8 and sent as the import body.
		json("POST", path("/participants/jtfoimport"),
				new String(DocumentsTest.class.getResourceAsStream("/documents/meldungen-wk618.json").readAllBytes(), StandardCharsets.UTF_8));
		// The age class is picked by its external id; with no match ageClassId stays 0.
		for (JsonNode ageClass : json("GET", path("/ageclasses"), null))
			if (ageClass.get("externalCompetitionSystemId").asText().equals("JTFO_618"))
				ageClassId = ageClass.get("ageClassID").asInt();
		List<Integer> items = new ArrayList<>();
		// Keeps the schedule items whose first discipline place belongs to that age class;
		// List.toString gives a bracketed, comma-separated list that the server reads as a JSON
		// array.
		for (JsonNode item : json("GET", path("/schedule"), null))
			if (item.get("scheduleItem").get("disciplinePlace").get(0).get("discipline").get("ageClassID").asInt() == ageClassId)
				items.add(item.get("scheduleItem").get("scheduleItemId").asInt());
		assertEquals(204, TestServer.send("PUT", path("/disciplines/autoDistribute"), "application/json", items.toString()).statusCode());
		for (JsonNode discipline : json("GET", path("/disciplines"), null).get(0).get("disciplines")) {
			if (discipline.get("discipline").get("name").asText().equals("100 m"))
				sprintId = discipline.get("discipline").get("disciplinID").asInt();
			if (discipline.get("discipline").get("name").asText().equals("4x100 m"))
				relayId = discipline.get("discipline").get("disciplinID").asInt();
		}
		// time is lowered before each use, so the sprint entries get 14.25, 14.00 and so on, and
		// the relay entries start at 51.75.
		for (int discipline : List.of(sprintId, relayId)) { // the later in the list, the faster
			double time = discipline == sprintId ? 14.5 : 52.0;
			for (Map.Entry<Integer, List<Integer>> heat : HeatsFixture.heats(discipline).entrySet())
				for (int lane = 1; lane <= heat.getValue().size(); lane++)
					if (heat.getValue().get(lane - 1) != 0)
						json("PUT", path("/disciplines/" + discipline + "/results/heat/" + heat.getKey() + "/lane/" + lane + "/attempt/1"),
								"{\"type\":\"TIME\",\"timeInSeconds\":" + (time -= 0.25) + "}");
		}
	}

	private static String path(String subPath) {
		return "/rest/competitions/" + competitionId + subPath;
	}

	private static JsonNode json(String method, String path, String body) throws Exception {
		// Every call sends and accepts JSON, and any status of 300 or more fails with the server's
		// body as the message.
		HttpResponse<String> response = TestServer.send(method, path, "application/json", body, "Accept", "application/json");
		assertTrue(response.statusCode() < 300, response.body());
		return MAPPER.readTree(response.body());
	}

	private static HttpResponse<byte[]> get(String path, String accept) throws Exception {
		// A separate client is used because TestServer.send returns String bodies, while PDFs and
		// ZIPs need raw bytes.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(TestServer.url(path))).header("Accept", accept).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	/** The text of the PDF the GET answers with (200, application/pdf). */
	static String pdf(String path) throws Exception {
		HttpResponse<byte[]> response = get(path, "application/pdf");
		assertEquals(200, response.statusCode(), new String(response.body(), StandardCharsets.UTF_8));
		// The header must equal application/pdf exactly; a missing header compares as "" and
		// fails.
		assertEquals("application/pdf", response.headers().firstValue("Content-Type").orElse(""));
		return text(response.body());
	}

	private static String text(byte[] pdf) throws Exception {
		try (PDDocument document = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(document);
		}
	}

	/** The names of the ZIP's entries, each checked to be a PDF with the text. */
	private static List<String> zip(String path, String accept, String text) throws Exception {
		HttpResponse<byte[]> response = get(path, accept);
		assertEquals(200, response.statusCode());
		List<String> names = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.body()))) {
			// getNextEntry returns null after the last entry, and readAllBytes reads only the
			// current entry's data.
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				names.add(entry.getName());
				assertTrue(text(zip.readAllBytes()).contains(text), entry.getName());
			}
		}
		return names;
	}

	@Test
	void heatListsHaveAStartListAndAJudgesSheetPerHeat() throws Exception {
		String text = pdf(path("/disciplines/participantheatlists"));
		assertTrue(text.contains("Kampfrichterliste: 100 m, Lauf 1"), text);
		assertTrue(text.contains("Startliste: 100 m, Lauf 1"), text);
		assertTrue(text.contains("Kampfrichterliste: Weitsprung, Gruppe 1"), text);
		assertTrue(text.contains("Adler, Anton"), text);
		// The relay has its own start list for each runner position; the first and the fourth are
		// checked.
		assertTrue(text.contains("Startliste 1. Läufer: 4x100 m") && text.contains("Startliste 4. Läufer: 4x100 m"), text);
	}

	@Test
	void laneListsHaveAPagePerLane() throws Exception {
		String text = pdf(path("/disciplines/participantlanelists"));
		assertTrue(text.contains("Bahnliste Bahn 1") && text.contains("Bahnliste Bahn 2"), text);
	}

	@Test
	void participantOverviewListsEveryHeat() throws Exception {
		String text = pdf(path("/disciplines/participantoverview"));
		assertTrue(text.contains("Teilnehmerübersicht") && text.contains("4x100 m") && text.contains("Luchs, Lutz"), text);
	}

	@Test
	void teamOverviewHasASheetPerTeamAlsoAsUploadZip() throws Exception {
		String text = pdf(path("/disciplines/teamoverview"));
		assertTrue(text.contains("Mannschaftsübersicht Gymnasium Nord I") && text.contains("Mannschaftsübersicht Realschule Süd I"), text);
		assertTrue(text.contains("Verantwortliche Lehrkraft: Eva Lehrer1"), text);
		// The upload ZIP for one team holds exactly one entry, whose full path and name are fixed
		// here.
		assertEquals(List.of("4711/8001/WK_II__2__U18__Jungen - Gymnasium_Nord_I.pdf"),
				zip(path("/disciplines/teamoverview?teamId=" + teamId("Gymnasium Nord I")), "application/octet-stream", "Adler, Anton"));
	}

	private static int teamId(String name) throws Exception {
		for (JsonNode team : json("GET", path("/teams"), null))
			if (team.get("team").get("name").asText().equals(name))
				return team.get("team").get("teamID").asInt();
		// Fails with the team name as the message when no team matches.
		throw new AssertionError(name);
	}

	@Test
	void singleResultListShowsTheTimesAndTheOverallRankingInPlaceOrder() throws Exception {
		// discId is repeated to print both disciplines in one list.
		String text = pdf(path("/results/lists/single?ignoreWarnings=true&discId=" + sprintId + "&discId=" + relayId + "&ageClassId=" + ageClassId));
		assertTrue(text.contains("Gesamtwertung WK II /2 (U18) Jungen"), text);
		assertTrue(text.matches("(?s).*Vorläufiges Ergebnis.*\n1 Realschule Süd I\n.*\n2 Gymnasium Nord I\n.*"), text); // provisional ranks
		assertTrue(text.contains("Ergebnisliste WK II /2 (U18) Jungen"), text);
		// 11,25 is 14.5 minus 13 steps of 0.25, the thirteenth sprint time entered; the list
		// prints a comma as the decimal mark.
		assertTrue(text.matches("(?s).*\n1 +Jaguar, Jan .*\n11,25 806\n2 +Dachs, David .*"), text); // by time, not by name
		// 51,50 is 52.0 minus 2 steps of 0.25, the second relay time entered.
		assertTrue(text.matches("(?s).*\n1 Realschule Süd I 1\n.*\n51,50 644\n2 Gymnasium Nord I 1\n.*"), text); // relays with points
	}

	@Test
	void teamResultListShowsTeamsWithTheirCountedAthletesAndRelaysAndItsPrintHashes() throws Exception {
		HttpResponse<byte[]> response = get(path("/results/lists/team?ignoreWarnings=true&discId=" + sprintId + "&discId=" + relayId), "application/pdf");
		assertEquals(200, response.statusCode());
		String text = text(response.body());
		assertTrue(text.contains("Ergebnisliste Mannschaften") && text.contains("Realschule Süd I") && text.contains("Adler, Anton"), text);
		// best 6 of 7 count: the slowest of Gymnasium Nord I is the one marked, whatever the names
		assertTrue(text.matches("(?s).*\\n\\(13\\) +Elch, Emil .*") && !text.matches("(?s).*\\(\\d*\\) +Otter.*"), text);
		// the team's best relay and each relay
		assertTrue(text.matches("(?s).*\nGymnasium Nord I\nGymnasium Nord\n634\\s+2 Gymnasium Nord I 1\n.*"), text);
		// The header holds JSON whose idHashMap is keyed by discipline id as a string.
		JsonNode hashes = MAPPER.readTree(response.headers().firstValue("print-id-hashes").orElseThrow());
		assertTrue(hashes.get("idHashMap").has(String.valueOf(sprintId)), hashes.toString());
		HttpResponse<String> plain = TestServer.send("GET", path("/results/lists/team/printhashes?discId=" + sprintId), null, null);
		// The printhashes endpoint gives the same hash for the sprint without building the PDF.
		assertEquals(hashes.get("idHashMap").get(String.valueOf(sprintId)), MAPPER.readTree(plain.body()).get("idHashMap").get(String.valueOf(sprintId)));
	}

	@Test
	void teamGroupedResultListHasASheetPerTeamAsPdfZipAndUploadZip() throws Exception {
		String query = "/results/lists/teamgrouped?ignoreWarnings=true&discId=" + sprintId + "&ageClassId=" + ageClassId;
		String text = pdf(path(query));
		assertTrue(text.contains("Ergebnisse Gymnasium Nord I") && text.contains("Ergebnisse Realschule Süd I"), text);
		// application/zip gives one PDF per team named team first, then age class; the names are
		// sorted because the entry order is not fixed.
		assertEquals(List.of("Gymnasium_Nord_I - WK_II__2__U18__Jungen.pdf", "Realschule_Süd_I - WK_II__2__U18__Jungen.pdf"),
				zip(path(query), "application/zip", "Gesamtwertung").stream().sorted().toList());
		// application/octet-stream gives the upload ZIP, whose entry paths put the age class
		// first.
		assertTrue(zip(path(query), "application/octet-stream", "Gesamtwertung").contains("4711/8002/WK_II__2__U18__Jungen - Realschule_Süd_I.pdf"));
	}

	@Test
	void certificatesAsPdfAndCsvAreMarkedPrintedWithTheirHash() throws Exception {
		String certificates = "/rest/certificates/" + ageClassId;
		HttpResponse<byte[]> response = get(certificates + "/team?ignoreWarnings=true", "application/pdf");
		String text = text(response.body());
		assertTrue(text.contains(". Platz") && text.contains("Realschule Süd") && text.contains("WK II /2 (U18) Jungen"), text);
		String hashes = response.headers().firstValue("print-id-hashes").orElseThrow();

		HttpResponse<byte[]> csv = get(certificates + "/team?ignoreWarnings=true", "text/csv");
		String lines = new String(csv.body(), StandardCharsets.UTF_8);
		// The CSV starts with a byte order mark and a semicolon-separated header that ends in a
		// semicolon and CRLF.
		assertTrue(lines.startsWith("\uFEFFDatum;Ebenenfinale;Finalregion;Mannschaftsindex;Platz;Schulname;Schuljahrname;Sportartname;Wkname;\r\n"), lines);
		assertTrue(lines.contains("14.05.2026;Kreisfinale;Kreis Musterstadt; I;1;"), lines);

		// The certificates' hashes are keyed by age class id.
		String hash = MAPPER.readTree(hashes).get("idHashMap").get(String.valueOf(ageClassId)).asText();
		HttpResponse<String> plain = TestServer.send("GET", certificates + "/team/printhashes", null, null); // no Accept header
		assertEquals(hash, MAPPER.readTree(plain.body()).get("idHashMap").get(String.valueOf(ageClassId)).asText());
		// markPrinted takes the header's JSON unchanged, and the hash then shows up in the age
		// class's certPrintState.
		assertEquals(204, TestServer.send("PUT", "/rest/certificates/markPrinted", "application/json", hashes).statusCode());
		assertEquals(hash, json("GET", path("/disciplines"), null).get(0).get("certPrintState").get("printHash").asText());
		// markUnprinted takes age class ids; afterwards certPrintState is absent, so get returns
		// null.
		assertEquals(204, TestServer.send("PUT", "/rest/certificates/markUnprinted", "application/json", "[" + ageClassId + "]").statusCode());
		assertTrue(json("GET", path("/disciplines"), null).get(0).get("certPrintState") == null);
	}

	@Test
	void blankCertificatesHaveAPagePerTeam() throws Exception {
		// Blank certificates are addressed by competition id, not by age class id.
		String text = pdf("/rest/certificates/" + competitionId + "/blanc");
		assertTrue(text.contains("Gymnasium Nord") && text.contains("Realschule Süd"), text);
	}

	@Test
	void teamOverviewListGroupsTheTeamsBySchool() throws Exception {
		String text = pdf(path("/teams/overviewlist"));
		assertTrue(text.contains("Mannschaften nach Schulen") && text.contains("Gymnasium Nord I") && text.contains("Tom Trainer2"), text);
	}

	@Test
	void squadOverviewListShowsTheSquadsWithTheirTeams() throws Exception {
		HeatsFixture event = new HeatsFixture("Dokumente Riegen");
		// Renames the first squad and assigns it the first two teams of the fixture.
		assertEquals(204, event.send("PUT", "/squads", "[{\"squadID\":" + event.squadIds.get(0) + ",\"customName\":\"Riege Nord\",\"ageClass\":{\"ageClassID\":"
				+ event.wk4Id + "},\"assignedTeams\":[{\"teamID\":" + event.teamIds.get(0) + "},{\"teamID\":" + event.teamIds.get(1) + "}]}]").statusCode());
		String text = pdf(event.path("/squads/overviewlist"));
		assertTrue(text.contains("Riegeneinteilung") && text.contains("WK IV") && text.contains("Riege 2") && text.contains("Schule C"), text);
		// The custom name is printed as given, with no second "Riege" in front of it.
		assertTrue(text.contains("Riege Nord") && !text.contains("Riege Riege"), text);
	}

	@Test
	void eventWithoutStartersHasNothingToPrint() throws Exception {
		// A competition uploaded without age classes or starters.
		int empty = CompetitionsTest.json(TestServer.send("POST", "/rest/competitions", "application/xml",
				"<xmlCompetition><competition id=\"1\"><name>Dokumente leer</name><date>2026-05-14</date></competition></xmlCompetition>",
				"Accept", "application/json")).get("competitionId").asInt();
		for (String list : List.of("/disciplines/participantheatlists", "/results/lists/single?ignoreWarnings=true")) {
			HttpResponse<String> response = TestServer.send("GET", "/rest/competitions/" + empty + list, null, null, "Accept", "application/pdf");
			// Each list answers 404 with errorId 19 instead of an empty PDF.
			assertEquals(404, response.statusCode(), list);
			assertEquals("19", CompetitionsTest.json(response).get("errorId").asText());
		}
	}
}
