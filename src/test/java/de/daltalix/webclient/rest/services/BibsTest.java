/*
 * Tests bib assignment for a competition: bibs numbered in sequence, or in a fixed-size block per
 * team, plus the CSV download and upload and the min/max info. The POST to the bibs path assigns
 * bibs from startBib, optionally using fixedTeamRange. The bibs helper reads the result back from
 * the athlete list as athlete id to bib list, where an empty list means the athlete has no bib.
 * fixture.team returns the team id followed by the athlete ids in the order the names were given.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ParticipantsFixture.errorId;
import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;
import de.daltalix.TestServer;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BibsTest {

	private static String path(ParticipantsFixture fixture) {
		return "/rest/competitions/" + fixture.competitionId + "/bibs";
	}

	/** @return the bibs of the athletes (by athlete id) as the athlete list gives them */
	private static Map<Integer, List<Integer>> bibs(ParticipantsFixture fixture) throws Exception {
		// Keyed by athlete id; the bib field is a JSON array, collected in order.
		Map<Integer, List<Integer>> result = new HashMap<>();
		for (JsonNode athlete : send(200, "GET", "/rest/athletes/athletes?compId=" + fixture.competitionId, null).get("athletes")) {
			List<Integer> bibs = new ArrayList<>();
			athlete.get("bib").forEach(bib -> bibs.add(bib.asInt()));
			result.put(athlete.get("athleteID").asInt(), bibs);
		}
		return result;
	}

	@Test
	void bibsAreNumberedInOrderOrInABlockPerTeam() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Startnummern Vergabe");
		int[] b = fixture.team("B-Schule", "Bea Beta", "Anna Alpha");
		int[] a = fixture.team("A-Schule", "Zoe Zett");
		send(204, "POST", path(fixture), "{\"startBib\":100}");
		// Numbered in sequence from 100: A-Schule before B-Schule, and within B-Schule Alpha
		// (b[2]) before Beta (b[1]).
		assertEquals(Map.of(a[1], List.of(100), b[2], List.of(101), b[1], List.of(102)), bibs(fixture));

		send(204, "POST", path(fixture), "{\"startBib\":1,\"fixedTeamRange\":10}");
		// With blocks of 10 from 1, A-Schule gets 1 to 10 and B-Schule gets 11 to 20, so Alpha is
		// 11 and Beta is 12.
		assertEquals(Map.of(a[1], List.of(1), b[2], List.of(11), b[1], List.of(12)), bibs(fixture));
		// A startBib of 0 is refused with 400 BIB_RANGE_UNDERSHOOT.
		assertEquals(errorId(KnownWebClientExceptions.BIB_RANGE_UNDERSHOOT), send(400, "POST", path(fixture), "{\"startBib\":0}").get("errorId").asText());
	}

	@Test
	void aFixedRangeNumbersOnlyStartingAthletesOfABigTeamAndRefusesTooManyStarters() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Startnummern Bereich");
		int[] team = fixture.team("Schule Groß", "Anna Alpha", "Bea Beta", "Cleo Gamma");
		fixture.start(fixture.sprint, team[1], team[2]);
		// Gives all three athletes bibs first, so the next call has to clear Cleo's.
		send(204, "POST", path(fixture), "{\"startBib\":10}");
		send(204, "POST", path(fixture), "{\"startBib\":1,\"fixedTeamRange\":2}");
		// The team has three athletes but the block holds two, so only the two sprint starters get
		// bibs and Cleo's earlier bib is removed.
		assertEquals(Map.of(team[1], List.of(1), team[2], List.of(2), team[3], List.of()), bibs(fixture));

		fixture.start(fixture.longJump, team[3]);
		// With Cleo starting in the long jump, the team has three starters for a block of two, so
		// the call returns 412 with a warning for the team.
		JsonNode warnings = send(412, "POST", path(fixture), "{\"startBib\":1,\"fixedTeamRange\":2}");
		assertEquals("TOO_MANY_REGISTERED_STARTERS_IN_TEAM", warnings.get(0).get("warnings").get(0).get("warningType").asText());
		assertEquals(team[0], warnings.get(0).get("team").get("teamID").asInt());
	}

	@Test
	void athletesWithoutTeamBeyondTheRangeMoveTheTeamBlocksOn() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Startnummern ohne Mannschaft");
		int[] team = fixture.team("Schule Block", "Anna Alpha");
		int[] single = ParticipantsFixture.commit(() -> {
			Competition competition = ParticipantsFixture.get(fixture.competitionId, Competition.class);
			return new int[] { ParticipantsFixture.id(ParticipantsFixture.PPI.createAthlete("Emil", "Eins", competition, null, null)),
					ParticipantsFixture.id(ParticipantsFixture.PPI.createAthlete("Zora", "Zwei", competition, null, null)),
					ParticipantsFixture.id(ParticipantsFixture.PPI.createAthlete("Dora", "Drei", competition, null, null)) };
		});
		send(204, "POST", path(fixture), "{\"startBib\":1,\"fixedTeamRange\":2}");
		// The three athletes without a team come first, in surname order (Drei, Eins, Zwei), and
		// take 1 to 3. That spills into the second block of two, so the team's block starts at 5.
		assertEquals(Map.of(single[2], List.of(1), single[0], List.of(2), single[1], List.of(3), team[1], List.of(5)), bibs(fixture));
	}

	@Test
	void downloadedListComesBackWithAChangedBibAndSkipsBadLines() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Startnummern Liste");
		int[] team = fixture.team("Schule Liste", "Anna Alpha", "Bea Beta");
		send(204, "POST", path(fixture), "{\"startBib\":100}");
		HttpResponse<String> download = TestServer.send("GET", path(fixture), null, null);
		assertEquals("attachment; filename=\"Startnummern.csv\"", download.headers().firstValue("Content-Disposition").get());
		// The download uses CRLF line ends, a byte order mark before the header and semicolons
		// between columns.
		String[] lines = download.body().split("\r\n");
		assertEquals("\uFEFFID;Startnummer;Vorname;Nachname;Jahrgang;Geschlecht;Wettkampf;Mannschaft;Schule", lines[0]);
		assertTrue(lines[1].matches("\\d+;100;Anna;Alpha;;weiblich;WK III;Schule Liste;Schule Liste"), lines[1]);

		// Anna's line changes 100 to 7, and Bea's line gets a non-numeric bib.
		String upload = lines[0] + "\r\n" + lines[1].replace(";100;", ";7;") + "\r\n" + lines[2].replace(";101;", ";sieben;") + "\r\n";
		assertEquals(204, TestServer.send("PUT", path(fixture), "text/csv", upload).statusCode());
		// Anna gets 7, and Bea, whose line was skipped, ends up with no bib.
		assertEquals(Map.of(team[1], List.of(7), team[2], List.of()), bibs(fixture));

		// Only the ID and Startnummer columns are sent, giving both athletes bib 5.
		String twice = "ID;Startnummer\r\n" + lines[1].split(";")[0] + ";5\r\n" + lines[2].split(";")[0] + ";5\r\n";
		// The duplicate is refused with errorId 901, and the assertion at 542 shows no bib
		// changed.
		assertEquals("901", ParticipantsFixture.json(TestServer.send("PUT", path(fixture), "text/csv", twice)).get("errorId").asText());
		assertEquals(Map.of(team[1], List.of(7), team[2], List.of()), bibs(fixture));
	}

	@Test
	void bibInfosGiveTheLowestAndHighestBib() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Startnummern Infos");
		fixture.team("Schule Infos", "Anna Alpha", "Bea Beta", "Cleo Gamma");
		// Before any assignment, the infos are an empty JSON object.
		assertEquals(0, send(200, "GET", path(fixture) + "/infos", null).size());
		send(204, "POST", path(fixture), "{\"startBib\":40}");
		JsonNode infos = send(200, "GET", path(fixture) + "/infos", null);
		assertEquals(40, infos.get("minBib").asInt());
		// Three athletes numbered from 40 take 40 to 42.
		assertEquals(42, infos.get("maxBib").asInt());
	}
}
