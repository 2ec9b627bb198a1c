/*
 * Tests creating a whole competition from a portal event via POST /rest/competitions/portalimport.
 * Each test loads the same event resource under its own name so its competitions can be found by
 * name in the list of all competitions. The first test checks the created structure by counting
 * tags in the XML export. The second checks that invalid events fail with specific error ids and
 * create nothing. The third checks replacing an event of the same name, also when the event is
 * protected by a password.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.daltalix.TestServer;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PortalImportTest {

	/**
	 * One mapper shared by all tests; it holds no per-test state.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** The portal event of src/test/resources/jtfo/veranstaltung-lea.json (two Wettkämpfe, LEA) under another name. */
	static ObjectNode veranstaltung(String name) throws Exception {
		// Parsed anew on each call, so callers may change the returned node freely; put returns
		// that same node.
		ObjectNode event = (ObjectNode) MAPPER.readTree(PortalImportTest.class.getResourceAsStream("/jtfo/veranstaltung-lea.json"));
		return event.put("name", name);
	}

	private static HttpResponse<String> portalImport(JsonNode event, String query) throws Exception {
		// The query is appended as given: "" or "?overrideExisting=true".
		return TestServer.send("POST", "/rest/competitions/portalimport" + query, "application/json", event.toString(), "Accept", "application/json");
	}

	/**
	 * Exact name match over all competitions; an empty list means no competition of that name
	 * exists.
	 */
	private static List<Integer> competitionIds(String name) throws Exception {
		List<Integer> ids = new ArrayList<>();
		for (JsonNode info : CompetitionsTest.json(TestServer.send("GET", "/rest/competitions", null, null)))
			if (info.get("competition").get("name").asText().equals(name))
				ids.add(info.get("competition").get("id").asInt());
		return ids;
	}

	/**
	 * Counts matches with find, which continues after the previous match, so matches never
	 * overlap.
	 */
	private static int count(String xml, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(xml);
		int count = 0;
		while (matcher.find())
			count++;
		return count;
	}

	@Test
	void portalEventBecomesCompleteCompetition() throws Exception {
		HttpResponse<String> response = portalImport(veranstaltung("Kreisfinale Portalimport"), "");
		assertEquals(201, response.statusCode(), response.body());
		int id = CompetitionsTest.json(response).get("id").asInt();
		assertEquals(List.of(id), competitionIds("Kreisfinale Portalimport"));

		String jto = TestServer.send("GET", "/rest/competitions/" + id + "/export", null, null).body();
		// The character class matches both 618 and 619, one tag per Wettkampf.
		assertEquals(2, count(jto, "<extCSId>JTFO_61[89]</extCSId>"));
		assertEquals(14, count(jto, "<disciplins id="));
		// Discipline ids from the portal are joined to their Wettkampf's id with a colon.
		assertTrue(jto.contains("<extCSId>JTFO_618:JTFO_501</extCSId>"));
		assertEquals(6, count(jto, "<disciplineGroups id="));
		// per Wettkampf 4 aggregators for each of 6 single disciplines and the relay, 3 per group of two, 2 for the total
		assertEquals(72, count(jto, "<resAggs id="));
		assertEquals(20, count(jto, "<templateID>RANK</templateID>")); // a place per discipline and group, the total's rank
		assertEquals(2, count(jto, "<key>SpecialResultMapping_T_teamRank_0_Platz</key>"));
		// five places, 30-minute slots from 10:00; the track (Laufbahn) holds the six running disciplines
		assertEquals(5, count(jto, "<disciplinePlaces id="));
		// From 10:00 to 12:30 there are six 30-minute slots, one for each running discipline on
		// the track.
		assertEquals(5, count(jto, "<time>10:00:00</time>"));
		assertEquals(1, count(jto, "<time>12:30:00</time>"));
	}

	@Test
	void invalidEventsAreRefusedAndCreateNothing() throws Exception {
		// A name of only a space counts as no name.
		ObjectNode unnamed = veranstaltung(" ");
		assertEquals(KnownWebClientExceptions.NO_COMP_NAME.getId().toString(), CompetitionsTest.json(portalImport(unnamed, "")).get("errorId").asText());

		ObjectNode variable = veranstaltung("Kreisfinale Riegen");
		// Every Wettkampf is set to VARIABEL, so the import fails on the first one checked.
		for (JsonNode wettkampf : variable.get("wettkaempfe"))
			((ObjectNode) wettkampf).put("wettkampfModus", "VARIABEL");
		JsonNode error = CompetitionsTest.json(portalImport(variable, ""));
		assertEquals(KnownWebClientExceptions.NOT_SUPPORTED_MODE_P2.getId().toString(), error.get("errorId").asText());
		// The error carries the mode and the Wettkampf's name as parameters.
		assertEquals("[\"VARIABEL\",\"WK II /2 (U18) Jungen\"]", error.get("parameters").toString());

		ObjectNode mixed = veranstaltung("Kreisfinale Gemischt");
		((ObjectNode) mixed.get("wettkaempfe").get(1)).put("wettkampfModus", "VARIABEL");
		assertEquals(KnownWebClientExceptions.MIXEDMODE_ERROR.getId().toString(), CompetitionsTest.json(portalImport(mixed, "")).get("errorId").asText());

		// Refused imports leave no competition under their names.
		assertTrue(competitionIds("Kreisfinale Riegen").isEmpty());
		assertTrue(competitionIds("Kreisfinale Gemischt").isEmpty());
	}

	@Test
	void overrideExistingReplacesTheEventOfTheSameName() throws Exception {
		ObjectNode event = veranstaltung("Kreisfinale Wiederholt");
		assertEquals(201, portalImport(event, "").statusCode());
		List<Integer> first = competitionIds("Kreisfinale Wiederholt");
		// The override still leaves one competition of that name, with a new id, and no copy with
		// "(2)" appended.
		assertEquals(201, portalImport(event, "?overrideExisting=true").statusCode());
		List<Integer> second = competitionIds("Kreisfinale Wiederholt");
		assertEquals(1, second.size());
		assertNotEquals(first, second);
		assertTrue(competitionIds("Kreisfinale Wiederholt (2)").isEmpty());

		String path = "/rest/competitions/" + second.get(0);
		// Once the competition has a password, overriding without it gives 403 and leaves the
		// competition as it was.
		assertEquals(204, TestServer.send("PUT", path + "/password", "text/plain", "geheim").statusCode());
		assertEquals(403, portalImport(event, "?overrideExisting=true").statusCode());
		assertEquals(second, competitionIds("Kreisfinale Wiederholt"));
		// The same override succeeds with the password in the "Password" header.
		assertEquals(201, TestServer.send("POST", "/rest/competitions/portalimport?overrideExisting=true", "application/json", event.toString(),
				"Accept", "application/json", "Password", "geheim").statusCode());
		assertNotEquals(second, competitionIds("Kreisfinale Wiederholt"));
	}
}
