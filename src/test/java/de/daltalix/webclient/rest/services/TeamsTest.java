/*
 * Tests the team endpoints of a competition over REST, together with team validation on the SOAP
 * retrieval service. ParticipantsFixture.team creates a team and returns its id at index 0,
 * followed by the ids of its athletes. start and relay then enter those athletes in disciplines.
 * Database objects added inside commit set up coach infos, registration results and relay results.
 * The tests check the team list flags, the registration matrix and its saving, the refusal of bad
 * input and the assignment warnings.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ParticipantsFixture.PPI;
import static de.daltalix.ParticipantsFixture.commit;
import static de.daltalix.ParticipantsFixture.errorId;
import static de.daltalix.ParticipantsFixture.get;
import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;
import de.daltalix.daltalix.junior.AssignmentWarningType;
import de.daltalix.daltalix.junior.AssignmentWarningTypeType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.AthleteRegistration;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.ws.client.WSClients;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TeamsTest {

	/**
	 * Registration matrix URL for a team within the fixture's competition; the same team id under
	 * another competition is refused.
	 */
	private static String path(ParticipantsFixture fixture, int teamId) {
		return "/rest/competitions/" + fixture.competitionId + "/teams/" + teamId + "/registrations";
	}

	@Test
	void teamsAreListedWithTheirFlagsAndPersons() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Mannschaften Liste");
		int[] notice = fixture.team("Schule Nord", "Anna Nord");
		int[] noStarters = fixture.team("Schule Ost", "Olga Ost");
		int[] warning = fixture.team("Schule West", "Wanda West");
		// Both teams start in the sprint, but only the West team is also entered in both jumps.
		fixture.start(fixture.sprint, notice[1], warning[1]);
		fixture.start(fixture.longJump, warning[1]);
		fixture.start(fixture.highJump, warning[1]);
		// Storing a Team_Coach UI info for the North team is what gives it a notice.
		commit(() -> {
			PPI.storeDatabaseObject(new UiInfo(get(notice[0], Team.class), "Team_Coach", "Eva Lehrer (0171,eva@nord.example)", false));
			return null;
		});

		// Flags and coach infos are only filled when the two query parameters request them.
		JsonNode teams = send(200, "GET", "/rest/competitions/" + fixture.competitionId + "/teams?loadAssignmentWarnings=true&loadUIInfos=true", null);
		Map<String, JsonNode> byName = new HashMap<>();
		// Teams are indexed by name, so the test does not depend on the order in which the list
		// comes back.
		teams.forEach(team -> byName.put(team.get("team").get("name").asText(), team));
		assertEquals(Set.of("Schule Nord", "Schule Ost", "Schule West"), byName.keySet());
		assertTrue(byName.get("Schule Nord").get("hasNotice").asBoolean());
		assertFalse(byName.get("Schule Nord").get("hasWarning").asBoolean());
		// The coach text comes back with a space added after the comma of the stored value.
		assertEquals("Eva Lehrer (0171, eva@nord.example)", byName.get("Schule Nord").get("betreuer").asText());
		// The East team has an athlete but no starts, which sets hasNoStarters.
		assertTrue(byName.get("Schule Ost").get("hasNoStarters").asBoolean());
		// The West team's three starts raise a warning, while the North team's single sprint start
		// does not.
		assertTrue(byName.get("Schule West").get("hasWarning").asBoolean());
		assertEquals(noStarters[0], byName.get("Schule Ost").get("team").get("teamID").asInt());
	}

	@Test
	void registrationMatrixShowsStartsResultsAndRelay() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Mannschaften Matrix");
		// Participants are listed by surname, so Alpha comes first, Beta second and Zett third,
		// whatever the order given here.
		int[] team = fixture.team("Schule Matrix", "Zoe Zett", "Anna Alpha", "Bea Beta");
		fixture.start(fixture.sprint, team[1]);
		fixture.relay(team[0], team[2], team[3]);
		commit(() -> {
			// The registration results are stored with decimal points and come back as text with a
			// decimal comma, for example 10.5 as "10,5".
			PPI.storeDatabaseObject(new AthleteRegistration(get(fixture.sprint, Disciplin.class), get(team[1], Athlete.class), 10.5));
			PPI.storeDatabaseObject(new AthleteRegistration(get(fixture.longJump, Disciplin.class), get(team[2], Athlete.class), 4.1));
			PPI.storeDatabaseObject(new TeamRegistration(get(fixture.relay, Disciplin.class), get(team[0], Team.class), 1, 45.2));
			return null;
		});

		JsonNode matrix = send(200, "GET", path(fixture, team[0]), null);
		// columns: 4x75 m, 75 m, then the group Hochsprung/Weitsprung
		List<String> columns = matrix.get("disciplineGroups").findValues("discipline").stream().map(d -> d.get("name").asText())
				.collect(Collectors.toList());
		assertEquals(List.of("4x75 m", "75 m", "Hochsprung", "Weitsprung"), columns);
		// The relay's team registration carries the team's relay result, 45.2 shown as "45,2".
		assertEquals("45,2", matrix.get("disciplineGroups").get(0).get("disciplines").get(0).get("teamRegistrations").get(0).get("registrationResult").asText());
		JsonNode anna = matrix.get("participants").get(0);
		assertEquals("Alpha", anna.get("athlete").get("name").get("surName").asText());
		// Each participant's registrations follow the column order: index 0 is the relay, 1 the
		// sprint, 2 the high jump and 3 the long jump.
		assertTrue(anna.get("registrations").get(0).get("assigned").asBoolean());
		// Anna is the first athlete named for the relay, so her subAthletePosition is 1.
		assertEquals(1, anna.get("registrations").get(0).get("relayInfo").get("subAthletePosition").asInt());
		// An athlete registration alone does not make a start: Anna has a long jump result but is
		// not assigned there.
		assertFalse(anna.get("registrations").get(3).get("assigned").asBoolean());
		assertEquals("4,1", anna.get("registrations").get(3).get("registrationResult").asText());
		JsonNode zoe = matrix.get("participants").get(2);
		assertTrue(zoe.get("registrations").get(1).get("assigned").asBoolean());
		assertEquals("10,5", zoe.get("registrations").get(1).get("registrationResult").asText());
	}

	@Test
	void savedRegistrationsChangeStartsResultsAndRelayAndReturnTheWarnings() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Mannschaften Meldungen");
		int[] team = fixture.team("Schule Meldung", "Anna Alpha", "Bea Beta");
		fixture.start(fixture.sprint, team[1]);
		// Anna drops the sprint, takes the long jump with a result written with a decimal comma
		// and runs second in relay subteam 1. Bea takes the high jump and runs first in that
		// relay.
		String registrations = "[{\"athleteId\":" + team[1] + ",\"registrations\":["
				+ "{\"disciplineId\":" + fixture.sprint + ",\"assigned\":false},"
				+ "{\"disciplineId\":" + fixture.longJump + ",\"assigned\":true,\"registrationResult\":\"4,35\"},"
				+ "{\"disciplineId\":" + fixture.relay + ",\"assigned\":true,\"relayInfo\":{\"subTeamIndex\":1,\"subAthletePosition\":2}}]},"
				+ "{\"athleteId\":" + team[2] + ",\"registrations\":["
				+ "{\"disciplineId\":" + fixture.highJump + ",\"assigned\":true},"
				+ "{\"disciplineId\":" + fixture.relay + ",\"assigned\":true,\"relayInfo\":{\"subTeamIndex\":1,\"subAthletePosition\":1}}]}]";

		// The PUT answers with the warnings of the saved state: one jump each counts as too few
		// starters per group, and two relay runners leave the relay incomplete.
		JsonNode warnings = send(200, "PUT", path(fixture, team[0]), registrations);
		Set<String> types = warnings.get(0).get("warnings").findValues("warningType").stream().map(JsonNode::asText).collect(Collectors.toSet());
		assertEquals(Set.of("STARTER_PER_DISCIPLINEGROUP_UNDERSHOOT", "INCOMPLETE_RELAY"), types);

		JsonNode matrix = send(200, "GET", path(fixture, team[0]), null);
		JsonNode anna = matrix.get("participants").get(0).get("registrations");
		// Matrix indexes follow the column order, so index 0 is the relay and 3 the long jump.
		assertEquals(2, anna.get(0).get("relayInfo").get("subAthletePosition").asInt());
		assertFalse(anna.get(1).get("assigned").asBoolean());
		assertTrue(anna.get(3).get("assigned").asBoolean());
		assertEquals("4,35", anna.get(3).get("registrationResult").asText());
		JsonNode bea = matrix.get("participants").get(1).get("registrations");
		assertEquals(1, bea.get(0).get("relayInfo").get("subAthletePosition").asInt());
		assertTrue(bea.get(2).get("assigned").asBoolean());
	}

	@Test
	void registrationsRefuseAForeignTeamAnInvalidResultAndADoubledRelayPosition() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Mannschaften Fehler");
		int[] team = fixture.team("Schule Fehler", "Anna Alpha", "Bea Beta");
		ParticipantsFixture other = new ParticipantsFixture("Mannschaften Fehler andere");
		// The team exists, but not in the other fixture's competition, so both reading and saving
		// give 404.
		assertEquals(errorId(KnownWebClientExceptions.TEAM_NOT_FOUND_IN_COMPETITION),
				send(404, "GET", path(other, team[0]), null).get("errorId").asText());
		assertEquals(errorId(KnownWebClientExceptions.TEAM_NOT_FOUND_IN_COMPETITION),
				send(404, "PUT", path(other, team[0]), "[]").get("errorId").asText());

		String invalid = "[{\"athleteId\":" + team[1] + ",\"registrations\":[{\"disciplineId\":" + fixture.sprint
				+ ",\"assigned\":true,\"registrationResult\":\"schnell\"}]}]";
		// "schnell" cannot be read as a result, so the request fails with 400.
		assertEquals(errorId(KnownWebClientExceptions.INVALID_REG_RESULT_FORMAT), send(400, "PUT", path(fixture, team[0]), invalid).get("errorId").asText());

		String relay = ",\"registrations\":[{\"disciplineId\":" + fixture.relay
				+ ",\"assigned\":true,\"relayInfo\":{\"subTeamIndex\":1,\"subAthletePosition\":1}}]}";
		// Both athletes claim position 1 of relay subteam 1.
		String doubled = "[{\"athleteId\":" + team[1] + relay + ",{\"athleteId\":" + team[2] + relay + "]";
		assertEquals(errorId(KnownWebClientExceptions.DUPLICATE_POSITION_IN_STARTER), send(400, "PUT", path(fixture, team[0]), doubled).get("errorId").asText());
		// After both refused PUTs the relay still has no team registration, so a failing save
		// stores nothing from its body.
		assertEquals(0, send(200, "GET", path(fixture, team[0]), null).get("disciplineGroups").get(0).get("disciplines").get(0).get("teamRegistrations").size());
	}

	/**
	 * Returns the warning types of the given team, or an empty set when validation reports no
	 * entry for it.
	 */
	private static Set<AssignmentWarningTypeType> warningTypes(int teamId) throws Exception {
		List<TeamAssignmentWarningsType> warnings = WSClients.getDataRetrievalService().validateTeamDisciplineParticipations(List.of(teamId));
		return warnings.isEmpty() ? Set.of()
				: warnings.get(0).getWarnings().stream().map(AssignmentWarningType::getWarningType).collect(Collectors.toSet());
	}

	@Test
	void validationChecksGroupsRelaysAndDisciplinesPerAthlete() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Mannschaften Regeln");
		int[] team = fixture.team("Schule Regeln", "Anna Alpha", "Bea Beta", "Cleo Gamma", "Dora Delta");
		int[] empty = fixture.team("Schule Leer", "Emma Epsilon");
		// A team whose only athlete has no start reports just NO_STARTERS.
		assertEquals(Set.of(AssignmentWarningTypeType.NO_STARTERS), warningTypes(empty[0]));

		// Anna starts in the sprint, both jumps and the relay, and the high jump gets three
		// starters. The relay has three runners, and each of these produces one of the four
		// warnings below.
		fixture.start(fixture.sprint, team[1]);
		fixture.start(fixture.longJump, team[1], team[2]);
		fixture.start(fixture.highJump, team[1], team[3], team[4]);
		fixture.relay(team[0], team[1], team[2], team[3]);
		assertEquals(Set.of(AssignmentWarningTypeType.DISCIPLINE_PER_STARTER_LIMIT_EXECEED, AssignmentWarningTypeType.DISCIPLINEGROUP_MULTI_REGISTERED_STARTER,
				AssignmentWarningTypeType.STARTER_PER_DISCIPLINEGROUP_LIMIT_EXECEED, AssignmentWarningTypeType.INCOMPLETE_RELAY), warningTypes(team[0]));

		// One sprint start and two long jump starts stay within every limit; the only warning left
		// is too few starters per discipline group.
		int[] withinLimits = fixture.team("Schule Mehr", "Fanny Phi", "Gina Chi");
		fixture.start(fixture.sprint, withinLimits[1]);
		fixture.start(fixture.longJump, withinLimits[1], withinLimits[2]);
		assertEquals(Set.of(AssignmentWarningTypeType.STARTER_PER_DISCIPLINEGROUP_UNDERSHOOT), warningTypes(withinLimits[0]));
	}
}
