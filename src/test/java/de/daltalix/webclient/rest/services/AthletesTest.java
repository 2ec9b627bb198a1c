/*
 * Tests the athlete REST endpoints. The list is fetched by competition or by age class, and a
 * mismatched pair is refused. Creation needs a team, reads and changes keep the team, and results
 * are shown per registered discipline. fixture.team returns the team id at index 0 followed by the
 * athletes' ids in the order their names were given. Athletes without a team are created directly
 * through PPI, because the REST create refuses them.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ParticipantsFixture.errorId;
import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;
import de.daltalix.ResultsFixture;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import org.junit.jupiter.api.Test;

class AthletesTest {

	@Test
	void athletesAreListedByCompetitionOrAgeClassOfOneCompetition() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Teilnehmer Liste");
		// Bea Beta is created before Anna Alpha, yet Alpha comes first in the list below.
		fixture.team("Schule Liste", "Bea Beta", "Anna Alpha");
		ParticipantsFixture other = new ParticipantsFixture("Teilnehmer Liste andere");
		other.team("Schule Anders", "Olga Ost");

		JsonNode all = send(200, "GET", "/rest/athletes/athletes?compId=" + fixture.competitionId, null);
		// Only the two athletes of this competition are listed; Olga belongs to the other
		// competition.
		assertEquals(2, all.get("athletes").size());
		assertEquals("Alpha", all.get("athletes").get(0).get("name").get("surName").asText());
		assertEquals("Schule Liste", all.get("athletes").get(0).get("team").get("name").asText());
		assertTrue(all.has("ageClassColorIndexMap"));
		JsonNode ofAgeClass = send(200, "GET", "/rest/athletes/athletes?ageClassId=" + other.ageClassId, null);
		assertEquals("Olga", ofAgeClass.get("athletes").get(0).get("name").get("givenName").asText());

		// The competition id of one fixture combined with an age class of the other gives 400
		// AGECLASS_COMPETITION_MISMATCH.
		JsonNode mismatch = send(400, "GET", "/rest/athletes/athletes?compId=" + fixture.competitionId + "&ageClassId=" + other.ageClassId, null);
		assertEquals(errorId(KnownWebClientExceptions.AGECLASS_COMPETITION_MISMATCH), mismatch.get("errorId").asText());
	}

	@Test
	void createdAthleteJoinsItsTeamAndNeedsOne() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Teilnehmer Neu");
		int[] team = fixture.team("Schule Neu", "Anna Alpha");
		// The club id is read from the existing athlete so the new athlete can join the same club.
		int clubId = send(200, "GET", "/rest/athletes/" + team[1], null).get("athlete").get("club").get("clubId").asInt();
		String athlete = "{\"athlete\":{\"name\":{\"givenName\":\"Clara\",\"surName\":\"Neu\"},\"gender\":\"FEMALE\",\"yearOfBirth\":2012,"
				+ "\"team\":{\"teamID\":" + team[0] + "},\"club\":{\"clubId\":" + clubId + "}}}";
		JsonNode created = send(201, "POST", "/rest/athletes", athlete);
		assertEquals("Schule Neu", created.get("team").get("name").asText());
		// The count of 2 covers Anna and the newly created Clara.
		assertEquals(2, created.get("team").get("noOfAthletes").asInt());
		assertEquals(2012, send(200, "GET", "/rest/athletes/" + created.get("athleteID").asInt(), null).get("athlete").get("yearOfBirth").asInt());

		// A body without a team is refused with 400 TEAM_MISSING.
		JsonNode withoutTeam = send(400, "POST", "/rest/athletes", "{\"athlete\":{\"name\":{\"givenName\":\"Ohne\",\"surName\":\"Team\"}}}");
		assertEquals(errorId(KnownWebClientExceptions.TEAM_MISSING), withoutTeam.get("errorId").asText());
	}

	@Test
	void athleteIsReadAndChanged() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Teilnehmer Ändern");
		int[] team = fixture.team("Schule Ändern", "Anna Alpha");
		String path = "/rest/athletes/" + team[1];
		JsonNode read = send(200, "GET", path, null);
		assertEquals("FEMALE", read.get("athlete").get("gender").asText());
		// The PUT body carries no team; the assertion at 423 shows the athlete keeps the old one.
		send(204, "PUT", path, "{\"athlete\":{\"name\":{\"givenName\":\"Anne\",\"surName\":\"Alpha-Neu\"},\"gender\":\"FEMALE\",\"yearOfBirth\":2011}}");
		JsonNode changed = send(200, "GET", path, null).get("athlete");
		assertEquals("Anne", changed.get("name").get("givenName").asText());
		assertEquals("Alpha-Neu", changed.get("name").get("surName").asText());
		assertEquals(2011, changed.get("yearOfBirth").asInt());
		assertEquals(team[0], changed.get("team").get("teamID").asInt());
	}

	@Test
	void resultsAreShownPerRegisteredDiscipline() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Teilnehmer Ergebnisse");
		int[] team = fixture.team("Schule Ergebnisse", "Anna Alpha");
		// The athlete must be registered for the sprint before a result is entered and listed for
		// it.
		fixture.start(fixture.sprint, team[1]);
		ResultsFixture.enter(fixture.sprint, team[1], 1, ResultValueType.TIME, 10.9, null);
		JsonNode results = send(200, "GET", "/rest/athletes/" + team[1] + "/results", null);
		assertEquals(1, results.size());
		assertEquals("75 m", results.get(0).get("registration").get("discipline").get("name").asText());
		assertEquals(10.9, results.get(0).get("results").get(0).get("timeInSeconds").asDouble());

		// Created with a null team, which the results endpoint then refuses with 400
		// ATHLETE_HAS_NO_TEAM.
		int withoutTeam = ParticipantsFixture.commit(() -> ParticipantsFixture.id(ParticipantsFixture.PPI.createAthlete("Ohne", "Team",
				ParticipantsFixture.get(fixture.competitionId, Competition.class), null, null)));
		assertEquals(errorId(KnownWebClientExceptions.ATHLETE_HAS_NO_TEAM),
				send(400, "GET", "/rest/athletes/" + withoutTeam + "/results", null).get("errorId").asText());
	}
}
