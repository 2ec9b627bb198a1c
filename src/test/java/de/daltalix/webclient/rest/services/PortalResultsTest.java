/*
 * Tests the portal result export of a competition, GET /portalresults. The first test builds an
 * event through the REST interface: portal import, registration import, automatic distribution of
 * the 100 m schedule items and a time for every occupied lane. It then checks the team ranking and
 * the upload status cycle: not uploaded, complete after the hash is reported, outdated after a
 * result changes. The second test checks that an age class without a portal id is refused.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ParticipantsFixture.errorId;
import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ResultsFixture;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The team results for the portal: the portal event with the registrations of two teams of the Wettkampf 618
 * (documents/meldungen-wk618.json), distributed, with 100 m times entered by lane.
 */
class PortalResultsTest {

	/**
	 * With competitionId 17 and "/schedule" gives "/rest/competitions/17/schedule".
	 */
	private static String path(int competitionId, String subPath) {
		return "/rest/competitions/" + competitionId + subPath;
	}

	@Test
	void teamsAreRankedWithTheHashOfTheUploadAndItsStatus() throws Exception {
		// ParticipantsFixture's send takes the expected status first, then method, path, body and
		// extra header pairs.
		int competitionId = send(201, "POST", "/rest/competitions/portalimport", PortalImportTest.veranstaltung("Portalergebnisse").toString(),
				"Accept", "application/json").get("id").asInt();
		send(200, "POST", path(competitionId, "/participants/jtfoimport"),
				new String(getClass().getResourceAsStream("/documents/meldungen-wk618.json").readAllBytes(), StandardCharsets.UTF_8));
		int sprintId = 0;
		// Searches only the first age class entry for "100 m"; sprintId stays 0 if it is not
		// there.
		for (JsonNode discipline : send(200, "GET", path(competitionId, "/disciplines"), null).get(0).get("disciplines"))
			if (discipline.get("discipline").get("name").asText().equals("100 m"))
				sprintId = discipline.get("discipline").get("disciplinID").asInt();
		List<Integer> items = new ArrayList<>();
		// Keeps the schedule items whose first place holds the 100 m.
		for (JsonNode item : send(200, "GET", path(competitionId, "/schedule"), null))
			if (item.get("scheduleItem").get("disciplinePlace").get(0).get("discipline").get("disciplinID").asInt() == sprintId)
				items.add(item.get("scheduleItem").get("scheduleItemId").asInt());
		// List.toString gives "[3, 4]", which is valid JSON for the id array.
		send(204, "PUT", path(competitionId, "/disciplines/autoDistribute"), items.toString());
		double time = 12.0;
		// Lane numbers are positions counted from 1; position entries of 0 are empty and get no
		// result.
		for (Map.Entry<Integer, List<Integer>> heat : HeatsFixture.heats(sprintId).entrySet())
			for (int lane = 1; lane <= heat.getValue().size(); lane++)
				if (heat.getValue().get(lane - 1) != 0)
					send(200, "PUT", path(competitionId, "/disciplines/" + sprintId + "/results/heat/" + heat.getKey() + "/lane/" + lane + "/attempt/1"),
							"{\"type\":\"TIME\",\"timeInSeconds\":" + (time += 0.3) + "}", "Accept", "application/json");

		JsonNode results = send(200, "GET", path(competitionId, "/portalresults"), null);
		assertEquals(4711, results.get("extCompId").asInt());
		assertEquals(1, results.get("wettkaempfe").size()); // the girls' Wettkampf has no teams
		JsonNode wettkampf = results.get("wettkaempfe").get(0);
		assertEquals(618, wettkampf.get("id").asInt());
		assertFalse(wettkampf.get("warningResultProviderIds").isEmpty()); // only the 100 m is entered
		assertEquals("NOT_UPLOADED_YET", wettkampf.get("uploadStatus").asText());
		JsonNode teams = wettkampf.get("uploadObject").get("ergebnisse");
		assertEquals(Set.of(8001, 8002), Set.of(teams.get(0).get("mannschaftsId").asInt(), teams.get(1).get("mannschaftsId").asInt()));
		// Placings 1 and 2, as the two teams are returned.
		assertEquals(List.of(1, 2), List.of(teams.get(0).get("platzierung").asInt(), teams.get(1).get("platzierung").asInt()));
		assertFalse(teams.get(0).get("disqualifiziert").asBoolean());
		assertTrue(teams.get(0).get("mannschaftsleistung").asText().matches("\\d+"), teams.toString()); // team points

		String hash = wettkampf.get("hashvalue").asText();
		// Reporting the current hash as uploaded marks the Wettkampf's upload as complete.
		send(204, "PUT", path(competitionId, "/ageclasses/" + wettkampf.get("internalId").asInt() + "/uploadedhash"), "{\"hash\":\"" + hash + "\"}");
		assertEquals("UPLOAD_COMPLETE", send(200, "GET", path(competitionId, "/portalresults"), null).get("wettkaempfe").get(0).get("uploadStatus").asText());
		// Changing one result after the upload must change the hash and make the upload outdated.
		send(200, "PUT", path(competitionId, "/disciplines/" + sprintId + "/results/heat/1/lane/1/attempt/1"), "{\"type\":\"TIME\",\"timeInSeconds\":11.0}",
				"Accept", "application/json");
		wettkampf = send(200, "GET", path(competitionId, "/portalresults"), null).get("wettkaempfe").get(0);
		assertEquals("UPLOAD_OUTDATED", wettkampf.get("uploadStatus").asText());
		assertNotEquals(hash, wettkampf.get("hashvalue").asText());
	}

	@Test
	void anAgeClassWithoutPortalIdIsRefused() throws Exception {
		// A competition built by ResultsFixture, committed and identified by the id of its age
		// class's competition.
		int competitionId = ResultsFixture.commit(() -> ResultsFixture.id(new ResultsFixture("Portalergebnisse ohne Portal").ageClass.getCompetition()));
		// Without a portal id the export fails with INVALID_EXT_ID_FORMAT and status 500.
		assertEquals(errorId(KnownWebClientExceptions.INVALID_EXT_ID_FORMAT),
				send(500, "GET", path(competitionId, "/portalresults"), null).get("errorId").asText());
	}
}
