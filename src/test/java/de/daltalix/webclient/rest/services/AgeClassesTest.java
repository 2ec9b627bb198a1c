/*
 * Tests the age class REST endpoints of a competition: the plain list and the list filtered to age
 * classes with squad disciplines, the mode info, and storing and clearing the portal upload hash.
 * Each test builds its own ParticipantsFixture competition, whose age class is WK III.
 * squadAgeClass adds a second age class whose only discipline uses squad assignment, giving the
 * filter and the mode info something to tell apart.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ParticipantsFixture.commit;
import static de.daltalix.ParticipantsFixture.errorId;
import static de.daltalix.ParticipantsFixture.get;
import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.ws.client.WSClients;

import org.junit.jupiter.api.Test;

class AgeClassesTest {

	/** Adds the age class "WK IV" with a discipline distributed by squads; @return its id */
	private static int squadAgeClass(ParticipantsFixture fixture) throws Exception {
		// Runs in a committed transaction and returns the new age class's id from it.
		return commit(() -> {
			AgeClass ageClass = ParticipantsFixture.PPI.createAgeClass("WK IV", get(fixture.competitionId, Competition.class));
			Disciplin discipline = new Disciplin(ageClass.getCompetition(), ageClass, "Ballwurf");
			// SCHEDULE_MATRIX squad assignment is what puts this age class into the
			// withSquadDisciplines list and gives it a different mode.
			discipline.setSquadAssignment(SquadAssignmentType.SCHEDULE_MATRIX);
			ParticipantsFixture.PPI.storeDatabaseObject(discipline);
			return ParticipantsFixture.id(ageClass);
		});
	}

	@Test
	void ageClassesAreListedAllOrThoseWithSquads() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Altersklassen");
		int squadAgeClass = squadAgeClass(fixture);
		String path = "/rest/competitions/" + fixture.competitionId + "/ageclasses";
		JsonNode all = send(200, "GET", path, null);
		assertEquals(2, all.size());
		// The fixture's own age class is listed first, ahead of the WK IV added afterwards.
		assertEquals("WK III", all.get(0).get("name").asText());
		assertEquals("JTFO_620", all.get(0).get("externalCompetitionSystemId").asText());
		JsonNode withSquads = send(200, "GET", path + "?withSquadDisciplines=true", null);
		assertEquals(1, withSquads.size());
		// The filtered list holds only the age class with the squad discipline.
		assertEquals(squadAgeClass, withSquads.get(0).get("ageClassID").asInt());
	}

	@Test
	void modeInfoNamesTheModeOfEachAgeClass() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Altersklassen Modus");
		squadAgeClass(fixture);
		JsonNode modes = send(200, "GET", "/rest/competitions/" + fixture.competitionId + "/ageclasses/modeinfo", null);
		// Entries follow the age class order: index 0 is the fixture's WK III and index 1 is the
		// squad-based WK IV.
		assertEquals("MANNSCHAFTSMEHRKAMPF", modes.get(0).get("modeId").asText());
		assertEquals("Mannschaftsmehrkampf", modes.get(0).get("modeName").asText());
		assertEquals("Variabler Mannschaftswettkampf (Riegen)", modes.get(1).get("modeName").asText());
	}

	@Test
	void uploadHashIsStoredAndClearedOnlyInItsCompetition() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Altersklassen Hash");
		String path = "/rest/competitions/" + fixture.competitionId + "/ageclasses/" + fixture.ageClassId + "/uploadedhash";
		send(204, "PUT", path, "{\"hash\":\"a1b2\"}");
		// The PUT stores the hash as the age class's PORTAL_UPLOAD_HASH UI info, and the DELETE
		// clears it to null.
		assertEquals("a1b2", WSClients.getDataRetrievalService().getUiInfo("PORTAL_UPLOAD_HASH", fixture.ageClassId));
		send(204, "DELETE", path, null);
		assertNull(WSClients.getDataRetrievalService().getUiInfo("PORTAL_UPLOAD_HASH", fixture.ageClassId));

		ParticipantsFixture other = new ParticipantsFixture("Altersklassen Hash andere");
		// Addressing an existing age class through a competition it does not belong to is refused
		// with 404, not stored.
		JsonNode error = send(404, "PUT", "/rest/competitions/" + other.competitionId + "/ageclasses/" + fixture.ageClassId + "/uploadedhash",
				"{\"hash\":\"a1b2\"}");
		assertEquals(errorId(KnownWebClientExceptions.AGE_CLASS_NOT_FOUND_IN_COMPETITION), error.get("errorId").asText());
	}
}
