/*
 * Runs the participants CSV tool end to end and checks that its output imports cleanly. The three
 * CSVs are copied into a temporary directory, the tool is run on that directory, and the tool
 * writes a file named meldungen there. A competition is then created through the portal import,
 * the meldungen file is posted to it, and the resulting team list is checked by name, age class
 * and billing club.
 */
package de.daltalix.tools;

import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tool on the CSVs of src/test/resources/tools (ISO-8859-1: two schools, three teams, 12 boys and 12 girls); its
 * registrations go into the portal event with the six Wettkämpfe the tool knows (jtfo/veranstaltung-lea-wk618-623.json).
 */
class CreateParticipantsJsonTest {

	@Test
	void generatedRegistrationsImportIntoTheEventOfTheToolsWettkaempfe(@TempDir Path dir) throws Exception {
		// The tool takes a directory, so the classpath resources are copied into the fresh TempDir
		// under their own names.
		for (String csv : new String[] { "Schulen.csv", "Mannschaften.csv", "Athleten.csv" })
			Files.copy(getClass().getResourceAsStream("/tools/" + csv), dir.resolve(csv));
		CreateParticipantsJson.main(new String[] { dir.toString() });

		ObjectNode event = (ObjectNode) new ObjectMapper().readTree(getClass().getResourceAsStream("/jtfo/veranstaltung-lea-wk618-623.json"));
		// The portal import must answer 201. The event is renamed before sending, and the trailing
		// pair is sent as an Accept header; the new competition's id is read from the JSON reply.
		int competitionId = send(201, "POST", "/rest/competitions/portalimport", event.put("name", "Meldungen aus CSV").toString(), "Accept",
				"application/json").get("id").asInt();
		// Posts the file the tool wrote, unchanged, as the registration import.
		send(200, "POST", "/rest/competitions/" + competitionId + "/participants/jtfoimport", Files.readString(dir.resolve("meldungen")));
		Set<String> teams = new HashSet<>();
		for (JsonNode team : send(200, "GET", "/rest/competitions/" + competitionId + "/teams", null)) {
			teams.add(team.get("team").get("name").asText() + ", " + team.get("team").get("ageClass").get("name").asText() + ", "
					+ team.get("team").get("billingClub").get("name").asText());
			// Each imported team must have at least six athletes; the team JSON serves as the
			// failure message.
			assertTrue(team.get("team").get("noOfAthletes").asInt() >= 6, team.toString());
		}
		assertEquals(Set.of("Gymnasium Nord I, WK II /2 (U18) Jungen, Gymnasium Nord", "Realschule Süd I, WK III /2 (U16) Mädchen, Realschule Süd",
				"Realschule Süd II, WK IV /2 (U15) Jungen, Realschule Süd"), teams);
	}
}
