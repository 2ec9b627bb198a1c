/*
 * Tests squad handling through both the REST endpoints and the SOAP data acquisition, retrieval
 * and discipline setup services. Each test builds a named HeatsFixture with two squads and then
 * checks listing, creation, reordering, deletion, team moves, duplicate names and assigning squads
 * to a discipline. Results are read back through GET /squads or through getSquads on the retrieval
 * service. Refusals show up as a REST error id or as an ApException fault id, and each one is
 * followed by the call that forces the change.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DuplicateSquadCustomNamesType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.ws.client.WSClients;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.ws.Holder;

import org.junit.jupiter.api.Test;

class SquadsTest {

	/**
	 * Shared by all tests; each call names its fixture's competition or squad explicitly, so the
	 * tests do not interfere.
	 */
	private static final DataRetrievalPortType DR = WSClients.getDataRetrievalService();
	private static final DataAquisitionPortType DA = WSClients.getDataAquisistionService();

	/**
	 * getSquads writes the squads into a holder that is created here; the duplicates holder is
	 * passed through, so callers that don't read duplicate names pass null.
	 */
	private static List<SquadType> squads(HeatsFixture event, Holder<List<DuplicateSquadCustomNamesType>> duplicates) throws Exception {
		Holder<List<SquadType>> squads = new Holder<>();
		DR.getSquads(event.competitionId, null, null, squads, duplicates);
		return squads.value;
	}

	/**
	 * Team ids in the order the squad lists its assigned teams, so comparisons with a List also
	 * check that order.
	 */
	private static List<Integer> teamIds(SquadType squad) {
		return squad.getAssignedTeams().stream().map(team -> team.getTeamID()).collect(Collectors.toList());
	}

	/**
	 * Reads squadID from each entry of the squads array of a GET /squads response, keeping the
	 * listed order.
	 */
	private static List<Integer> squadIds(JsonNode squads) {
		List<Integer> ids = new ArrayList<>();
		squads.get("squads").forEach(squad -> ids.add(squad.get("squadID").asInt()));
		return ids;
	}

	@Test
	void squadsAreListedWithTheirTeamsAndStarters() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen Liste");
		JsonNode squads = HeatsFixture.json(event.send("GET", "/squads", null));
		assertEquals(event.squadIds, squadIds(squads));
		// The second squad's first assigned team is the fixture's third team.
		assertEquals(event.teamIds.get(2).intValue(), squads.get("squads").get(1).get("assignedTeams").get(0).get("teamID").asInt());
		// teamIdParticipantsMap is keyed by the team id as a string, and the first team has 3
		// participants.
		assertEquals(3, squads.get("teamIdParticipantsMap").get(String.valueOf(event.teamIds.get(0))).asInt());
	}

	@Test
	void putSquadsAddsASquadWithScheduleItemsAndMovesTheTeam() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen neu");
		String teamA = "{\"teamID\":" + event.teamIds.get(0) + "}", ageClass = "\"ageClass\":{\"ageClassID\":" + event.wk4Id + "}";
		// The first entry keeps the existing first squad and leaves it only team 1. The entry with
		// squadID 0 creates a squad named Riege 3 and takes team A from its old squad.
		String body = "[{\"squadID\":" + event.squadIds.get(0) + ",\"orderIndex\":1," + ageClass + ",\"assignedTeams\":[{\"teamID\":"
				+ event.teamIds.get(1) + "}]},{\"squadID\":0,\"customName\":\"Riege 3\"," + ageClass + ",\"assignedTeams\":[" + teamA + "]}]";
		assertEquals(204, event.send("PUT", "/squads", body).statusCode());
		JsonNode squads = HeatsFixture.json(event.send("GET", "/squads", null)).get("squads");
		assertEquals("Riege 3", squads.get(2).get("customName").asText());
		assertEquals(event.teamIds.get(0).intValue(), squads.get(2).get("assignedTeams").get(0).get("teamID").asInt());
		assertEquals(1, squads.get(0).get("assignedTeams").size());
		// The new squad gets two schedule items, read through getSquadSchedule on the SOAP
		// service.
		assertEquals(2, DR.getSquadSchedule(null, squads.get(2).get("squadID").asInt()).get(0).getScheduleItems().size());
		// Moving a team between squads marks the sprint as changed since its automatic
		// distribution.
		assertTrue(HeatsFixture.discipline(event.sprintId).isChangedSinceAutoDistribution());
	}

	@Test
	void squadsMoveInTheOrderAndPrintedListsNeedConsent() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen Reihenfolge");
		// Moving the first squad to orderIndex 2 swaps the two squads.
		assertEquals(204, event.send("PUT", "/squads/" + event.squadIds.get(0) + "/orderIndex", "{\"orderIndex\":2}").statusCode());
		assertEquals(List.of(event.squadIds.get(1), event.squadIds.get(0)), squadIds(HeatsFixture.json(event.send("GET", "/squads", null))));

		// After the sprint's lists are marked printed, schedule changes need consent.
		event.send("PUT", "/disciplines/markPrinted?disciplineIds=" + event.sprintId, "true");
		String up = "/squads/" + event.squadIds.get(0) + "/orderIndex";
		assertEquals(KnownWebClientExceptions.SCHEDULE_CHANGE_PRINTED.getId().intValue(),
				HeatsFixture.errorId(event.send("PUT", up, "{\"orderIndex\":1}")));
		// ignorePrinted=true lets the same move through, which restores the fixture's original
		// order.
		assertEquals(204, event.send("PUT", up + "?ignorePrinted=true", "{\"orderIndex\":1}").statusCode());
		assertEquals(event.squadIds, squadIds(HeatsFixture.json(event.send("GET", "/squads", null))));
	}

	@Test
	void deletingASquadRemovesItAndItsScheduleItems() throws Exception {
		HeatsFixture event = new HeatsFixture("Riege entfernen");
		// Deleting the second squad also removes its entry from the squad schedule, leaving one.
		assertEquals(204, event.send("DELETE", "/squads/" + event.squadIds.get(1), null).statusCode());
		assertEquals(List.of(event.squadIds.get(0)), squadIds(HeatsFixture.json(event.send("GET", "/squads", null))));
		assertEquals(1, HeatsFixture.json(event.send("GET", "/schedule/squads", null)).size());
	}

	@Test
	void aTeamOfAnotherSquadMovesOnlyIfForced() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen Mannschaft");
		SquadType second = squads(event, null).get(1);
		List<Integer> teams = List.of(event.teamIds.get(0), event.teamIds.get(2));
		ApException taken = assertThrows(ApException.class,
				() -> DA.modifySquad(second.getSquadID(), second, event.wk4Id, teams, false, false, true, false, false));
		assertEquals(KnownExceptions.TEAM_IN_OTHER_SQUAD_P2.getId(), taken.getFaultInfo().getExceptionID());
		DA.modifySquad(second.getSquadID(), second, event.wk4Id, teams, true, false, true, false, false);
		// With the flag set, the second squad holds exactly teams 0 and 2, in the given order.
		assertEquals(teams, teamIds(squads(event, null).get(1)));
	}

	@Test
	void duplicateCustomNamesAreReported() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen Namen");
		// Giving every squad the same custom name, with their teams unchanged, produces one group
		// of duplicates.
		for (SquadType squad : squads(event, null)) {
			squad.setCustomName("Rot");
			DA.modifySquad(squad.getSquadID(), squad, event.wk4Id, teamIds(squad), false, false, true, false, false);
		}
		Holder<List<DuplicateSquadCustomNamesType>> duplicates = new Holder<>();
		squads(event, duplicates);
		assertEquals("Rot", duplicates.value.get(0).getCustomName());
		// The group lists all squad ids in the fixture's order.
		assertEquals(event.squadIds, duplicates.value.get(0).getSquadIDs());
	}

	@Test
	void squadsAssignedToADisciplineBringTheirAthletes() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen Disziplin");
		// The second squad belongs to another age class than the run, so adding it without the
		// first flag set fails with SQUAD_DISCIPLINE_MISMATCH_P2.
		ApException otherAgeClass = assertThrows(ApException.class, () -> WSClients.getDisciplinSetupService()
				.assignSquadsToDisc(AssignmentType.ADD, event.runId, List.of(event.squadIds.get(1)), false, false));
		assertEquals(KnownExceptions.SQUAD_DISCIPLINE_MISMATCH_P2.getId(), otherAgeClass.getFaultInfo().getExceptionID());

		WSClients.getDisciplinSetupService().assignSquadsToDisc(AssignmentType.ADD, event.runId, List.of(event.squadIds.get(1)), true, false);
		// Once forced, the squad's athletes join the run, and heat 1 holds 6 starters.
		assertEquals(6, HeatsFixture.heats(event.runId).get(0).size());
		// SET with an empty list replaces the assigned squads with none, so heat 1 then holds only
		// athletes 9 to 11 of the fixture.
		WSClients.getDisciplinSetupService().assignSquadsToDisc(AssignmentType.SET, event.runId, List.of(), true, false);
		assertEquals(event.athleteIds.subList(9, 12), HeatsFixture.heats(event.runId).get(0));
	}
}
