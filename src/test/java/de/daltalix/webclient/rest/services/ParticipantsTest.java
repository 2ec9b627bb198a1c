/*
 * Tests the JTFO registration import of a competition with the JSON resource meldungen-wk620.json.
 * The first test imports into a fresh ParticipantsFixture and checks the per-team warnings, then
 * reads the created teams and one team's registration matrix. The second test gives all teams a
 * squad, reimports with OVERRIDE_EXISTING and a renamed school, and checks that teams keep the
 * squad; then it sends invalid bodies. ParticipantsFixture's send takes the expected status code
 * first, and commit runs a block in a committed transaction.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ParticipantsFixture.PPI;
import static de.daltalix.ParticipantsFixture.commit;
import static de.daltalix.ParticipantsFixture.get;
import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.Team;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ParticipantsTest {

	/**
	 * Read fresh on each call, so a test can alter the text with replace before sending it.
	 */
	private static String registrations() throws Exception {
		return new String(ParticipantsTest.class.getResourceAsStream("/meldungen-wk620.json").readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Collects the warningType of every warning of one team entry; a set ignores order and
	 * repeats.
	 */
	private static Set<String> types(JsonNode teamWarnings) {
		Set<String> types = new HashSet<>();
		teamWarnings.get("warnings").forEach(warning -> types.add(warning.get("warningType").asText()));
		return types;
	}

	private static String importPath(ParticipantsFixture fixture) {
		return "/rest/competitions/" + fixture.competitionId + "/participants/jtfoimport";
	}

	@Test
	void importCreatesTeamsAthletesAndStartsAndReturnsTheWarnings() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Meldungen Import");
		// The response is an array with one entry per team that has warnings.
		JsonNode warnings = send(200, "POST", importPath(fixture), registrations());
		// Anna and Dora of the Gymnasium do not jump; the Realschule has no relay and no one in the jump group
		Map<String, Set<String>> types = new HashMap<>();
		warnings.forEach(team -> types.put(team.get("team").get("name").asText(), types(team)));
		// Equality of the whole map also proves no other team received warnings.
		assertEquals(Map.of("Gymnasium Nord I", Set.of("DISCIPLINEGROUP_NOT_REGISTERED_STARTER"), "Realschule Süd",
				Set.of("DISCIPLINEGROUP_NOT_REGISTERED_STARTER", "STARTER_PER_DISCIPLINEGROUP_UNDERSHOOT")), types);

		JsonNode teams = send(200, "GET", "/rest/competitions/" + fixture.competitionId + "/teams?loadUIInfos=true", null);
		assertEquals("Gymnasium Nord I", teams.get(0).get("team").get("name").asText());
		assertEquals("Eva Lehrer (0171, eva@nord.example)", teams.get(0).get("vl").asText());
		// The registration matrix of the first listed team, Gymnasium Nord I.
		JsonNode matrix = send(200, "GET", "/rest/competitions/" + fixture.competitionId + "/teams/" + teams.get(0).get("team").get("teamID").asInt()
				+ "/registrations", null);
		JsonNode anna = matrix.get("participants").get(0);
		assertEquals("Alpha", anna.get("athlete").get("name").get("surName").asText());
		// The first registration is a relay start with Anna at position 1; registration results
		// come back as text with a decimal comma.
		assertEquals(1, anna.get("registrations").get(0).get("relayInfo").get("subAthletePosition").asInt());
		assertEquals("10,8", anna.get("registrations").get(1).get("registrationResult").asText());
		assertEquals("58,5", matrix.get("disciplineGroups").get(0).get("disciplines").get(0).get("teamRegistrations").get(0).get("registrationResult").asText());
	}

	@Test
	void reimportKeepsTheSquadOfATeamAndRefusesForeignWettkampfIds() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Meldungen Riegen");
		send(200, "POST", importPath(fixture), registrations());
		// Creates one squad "Riege A" and puts every team of the competition into it, returning
		// the squad's id for the checks after the reimport.
		int squadId = commit(() -> {
			Squad squad = new Squad(get(fixture.competitionId, Competition.class), null, "Riege A", get(fixture.ageClassId, AgeClass.class));
			PPI.storeDatabaseObject(squad);
			for (Team team : PPI.getDatabaseObjects(Team.class, get(fixture.competitionId, Competition.class)))
				team.setSquad(squad, false);
			return ParticipantsFixture.id(squad);
		});
		// Renaming the school in the file lets the test see whether the reimport replaces the team
		// or adds one.
		send(200, "POST", importPath(fixture) + "?overridePolicy=OVERRIDE_EXISTING", registrations().replace("\"Realschule Süd\"", "\"Realschule Süd II\""));
		JsonNode teams = send(200, "GET", "/rest/competitions/" + fixture.competitionId + "/teams", null);
		Set<String> names = new HashSet<>();
		for (JsonNode team : teams) {
			names.add(team.get("team").get("name").asText());
			// Every team, the renamed one included, still belongs to the squad created before the
			// reimport.
			assertEquals(squadId, team.get("team").get("squadID").asInt());
		}
		// The old name is gone, so the renamed team replaced the existing one instead of being
		// added.
		assertEquals(Set.of("Gymnasium Nord I", "Realschule Süd II"), names);

		// A Wettkampf id the competition does not contain is refused with error 302.
		JsonNode unknown = send(500, "POST", importPath(fixture), registrations().replace("\"wettkampfId\": 620", "\"wettkampfId\": 999"));
		assertEquals("302", unknown.get("errorId").asText());
		// A body that is JSON but not a registration file is refused with error 19.
		assertEquals("19", send(500, "POST", importPath(fixture), "{\"items\": 7}").get("errorId").asText());
	}
}
