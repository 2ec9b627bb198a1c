/*
 * Tests the discipline endpoints for heats, lanes, height lists and print marks, each on a fresh
 * HeatsFixture event. Outcomes are read back through HeatsFixture helpers and the web service
 * clients instead of the REST answers under test. heats maps each heat number to athlete ids in
 * lane order, and key 0 holds starters who are in no heat. In the shown event, one sprint's nine
 * starters fill heats of six and three, a tenth athlete is left free to act as a substitute, and
 * the sprint has two schedule items, which the print-mark tests lock and unlock.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.webclient.rest.services.HeatsFixture.errorId;
import static de.daltalix.webclient.rest.services.HeatsFixture.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;
import de.daltalix.TestServer;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.ws.client.WSClients;

import java.net.http.HttpResponse;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.ws.Holder;

import org.junit.jupiter.api.Test;

class DisciplinesTest {

	/**
	 * Fetches the schedule item through the data retrieval web service and returns its printed
	 * flag; the second Holder takes an output that is not used here.
	 */
	private static boolean printed(int scheduleItemId) throws Exception {
		Holder<ScheduleItemType> item = new Holder<>();
		WSClients.getDataRetrievalService().getScheduleItemInfo(scheduleItemId, item, new Holder<>());
		return item.value.isPrinted();
	}

	@Test
	void autoDistributeFillsTheLanesSquadBySquad() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Verteilung");
		String count = event.path("/disciplines/" + event.sprintId + "/heats/count");
		// The count endpoint answers with a bare number, 0 before any distribution.
		assertEquals("0", TestServer.send("GET", count, null, null).body());
		assertEquals(204, event.distribute(event.scheduleItemIds.get(0)).statusCode());

		Map<Integer, List<Integer>> heats = HeatsFixture.heats(event.sprintId);
		assertEquals(Set.of(1, 2), heats.keySet());
		// The first six athletes fill heat 1 and the other three fill heat 2; sets are compared
		// because the lane order is not checked here.
		assertEquals(new HashSet<>(event.athleteIds.subList(0, 6)), new HashSet<>(heats.get(1)));
		assertEquals(new HashSet<>(event.athleteIds.subList(6, 9)), new HashSet<>(heats.get(2)));
		// The sprint's on-track item holds both heats.
		assertEquals(List.of(1, 2), HeatsFixture.placeHeats(event.sprintOnTrackId));
		// The flag is cleared right after an automatic distribution.
		assertFalse(HeatsFixture.discipline(event.sprintId).isChangedSinceAutoDistribution());
		assertEquals("2", TestServer.send("GET", count, null, null).body());
	}

	@Test
	void autoDistributePutsAScheduleItemWithoutStartTimeLast() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats ohne Zeit");
		// The first schedule item loses its start time in its own committed transaction before the
		// distribution runs.
		ParticipantsFixture.commit(() -> {
			ParticipantsFixture.get(event.scheduleItemIds.get(0), SquadScheduleItem.class).setStartTime(null);
			return null;
		});
		assertEquals(204, event.distribute(event.scheduleItemIds.get(1)).statusCode());
		Map<Integer, List<Integer>> heats = HeatsFixture.heats(event.sprintId);
		// The item without a time is ordered last, so heat 1 now gets the last three athletes and
		// heat 2 the first six, the reverse of the test above.
		assertEquals(new HashSet<>(event.athleteIds.subList(6, 9)), new HashSet<>(heats.get(1)));
		assertEquals(new HashSet<>(event.athleteIds.subList(0, 6)), new HashSet<>(heats.get(2)));
	}

	@Test
	void overviewListsTheDisciplinesOfEachAgeClassWithTheirStarters() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Übersicht");
		JsonNode overview = json(event.send("GET", "/disciplines", null));
		// The overview has one entry per age class; the first one's first discipline is the sprint
		// with all nine starters.
		assertEquals("WK IV", overview.get(0).get("ageClass").get("name").asText());
		JsonNode sprint = overview.get(0).get("disciplines").get(0);
		assertEquals("75m", sprint.get("discipline").get("name").asText());
		assertEquals(9, sprint.get("participantInfo").get("noOfStarters").asInt());
		assertEquals(3, overview.get(1).get("disciplines").get(0).get("participantInfo").get("noOfStarters").asInt());

		// The file links the discipline to no age class; the overview must still answer 200 and
		// list it.
		String jto = "<xmlCompetition><competition id=\"1\"><name>Ohne Wettkampf</name><date>2026-05-14</date></competition>"
				+ "<ageClasses id=\"2\"><competition>1</competition><name>WK III</name></ageClasses>"
				+ "<disciplins id=\"3\"><competition>1</competition><name>Staffellauf</name></disciplins></xmlCompetition>";
		int id = json(TestServer.send("POST", "/rest/competitions", "application/xml", jto, "Accept", "application/json")).get("competitionId").asInt();
		HttpResponse<String> withoutAgeClass = TestServer.send("GET", "/rest/competitions/" + id + "/disciplines", null, null);
		assertEquals(200, withoutAgeClass.statusCode(), withoutAgeClass.body());
		assertTrue(withoutAgeClass.body().contains("\"name\":\"Staffellauf\""));
	}

	@Test
	void participantListShowsHeatsByLaneAndAMovedStarter() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Raster");
		event.distribute(event.scheduleItemIds.get(0));
		int starter = HeatsFixture.heats(event.sprintId).get(2).get(0);
		JsonNode grid = json(event.send("GET", "/disciplines/participantlist?discId=" + event.sprintId, null));
		// lanes is indexed by lane, then heat, then entry, so lanes[0][1][0] is lane 1 of heat 2,
		// where the first starter of heat 2 sits.
		assertEquals(starter, grid.get("lanes").get(0).get(1).get(0).get("participant").get("athlete").get("athleteID").asInt());
		assertEquals("Bahn", grid.get("placesOfHeats").get(1).get("name").asText());

		// The move answers with the new grid, in which the starter is found at lanes[5][0], lane 6
		// of heat 1.
		grid = json(event.send("PUT", "/disciplines/" + event.sprintId + "/heat/1/position/6?checkHeatPlaceAssigment=true",
				"{\"athleteOrTeamId\":" + starter + "}"));
		assertEquals(starter, grid.get("lanes").get(5).get(0).get(0).get("participant").get("athlete").get("athleteID").asInt());
		// The old cell is now empty, and a manual change after distribution sets the changed flag.
		assertEquals(0, grid.get("lanes").get(0).get(1).size());
		assertTrue(grid.get("changedSinceAutoDistribution").asBoolean());
	}

	@Test
	void replacingTheAthleteOfALaneSendsTheOldOneOutOfTheHeat() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Ersatz");
		event.distribute(event.scheduleItemIds.get(0));
		// The replaced athlete is heat 2, lane 2 (index 1); index 9 is the tenth athlete, who was
		// left out of the distribution of the first nine.
		int old = HeatsFixture.heats(event.sprintId).get(2).get(1), substitute = event.athleteIds.get(9);
		String body = "{\"oldDisciplineId\":" + event.sprintId + ",\"newDisciplineId\":" + event.sprintId + ",\"newParticipantId\":" + substitute + "}";
		// The path names heat 2, lane 2; the body keeps the same discipline on both sides and
		// names the new participant.
		assertEquals(200, event.send("PUT", "/disciplines/heats/2/lanes/2", body).statusCode());
		Map<Integer, List<Integer>> heats = HeatsFixture.heats(event.sprintId);
		assertEquals(substitute, heats.get(2).get(1));
		// The replaced athlete ends up only under key 0, with no heat.
		assertEquals(List.of(old), heats.get(0));
	}

	@Test
	void autoDistributeOfOneSquadAloneLeavesStartersOutAndIsRefused() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Verteilung unvollständig");
		// Only the first schedule item is sent, and the request is refused with
		// AUTODISTRIBUTION_NOT_COMPLETED_P4.
		HttpResponse<String> response = TestServer.send("PUT", event.path("/disciplines/autoDistribute"), "application/json",
				"[" + event.scheduleItemIds.get(0) + "]");
		assertEquals(KnownExceptions.AUTODISTRIBUTION_NOT_COMPLETED_P4.getId(), errorId(response));
		// Nothing was distributed: every starter stays under key 0.
		assertEquals(Set.of(0), HeatsFixture.heats(event.sprintId).keySet());
	}

	@Test
	void heightListIsStoredAsUiInfo() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Hochsprung");
		assertEquals(204, TestServer.send("PUT", event.path("/disciplines/" + event.jumpId + "/heightlist"), "application/json", "[100,105,110]")
				.statusCode());
		// The heights are stored as a ui info joined by semicolons, and the result format of the
		// discipline becomes Heights.
		assertEquals("100;105;110", WSClients.getDataRetrievalService().getUiInfo("Disciplin_HeightList", event.jumpId));
		assertEquals("Heights", WSClients.getDataRetrievalService().getUiInfo("Disciplin_ResultFormat", event.jumpId));
		JsonNode heightLists = json(event.send("GET", "/disciplines/heightlists", null));
		// Read back, the list comes as a JSON number array again.
		assertEquals("[100,105,110]", heightLists.get(0).get("heights").toString());
		HeatsFixture other = new HeatsFixture("Heats Hochsprung andere");
		// The jump id belongs to the first event, so setting it through the second event's path
		// answers 404.
		assertEquals(404, TestServer.send("PUT", other.path("/disciplines/" + event.jumpId + "/heightlist"), "application/json", "[100]")
				.statusCode());
	}

	@Test
	void markPrintedLocksTheListUntilUnmarked() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats gedruckt");
		event.distribute(event.scheduleItemIds.get(0));
		HeatsFixture.move(event.sprintId, event.athleteIds.get(6), 5);
		String markPrinted = event.path("/disciplines/markPrinted?disciplineIds=" + event.sprintId);
		// The body true marks the sprint printed; this locks its participants and marks both of
		// its schedule items printed.
		assertEquals(204, TestServer.send("PUT", markPrinted, "application/json", "true").statusCode());
		assertTrue(HeatsFixture.discipline(event.sprintId).isParticipantsLocked());
		assertTrue(printed(event.scheduleItemIds.get(0)) && printed(event.scheduleItemIds.get(1)));

		String gaps = event.path("/participants/position/gaps");
		// While the list is locked, closing gaps, changing a lane and reassigning the places of
		// the second on-track item are each refused with PARTICIPANT_LIST_LOCKED_P1.
		HttpResponse<String> locked = TestServer.send("DELETE", gaps, "application/json", "[" + event.sprintId + "]");
		assertEquals(KnownExceptions.PARTICIPANT_LIST_LOCKED_P1.getId(), errorId(locked));
		locked = event.send("PUT", "/disciplines/heats/1/lanes/1", "{\"oldDisciplineId\":" + event.sprintId + "}");
		assertEquals(KnownExceptions.PARTICIPANT_LIST_LOCKED_P1.getId(), errorId(locked));
		locked = event.send("PUT", "/schedule/placeOfDiscipline/" + event.sprintOnTrack2Id, "[1,2]");
		assertEquals(KnownExceptions.PARTICIPANT_LIST_LOCKED_P1.getId(), errorId(locked));
		// The refused place assignment left the heats at their place unchanged.
		assertEquals(List.of(1, 2), HeatsFixture.placeHeats(event.sprintOnTrackId));
		// The body false unlocks; removing gaps then succeeds.
		assertEquals(204, TestServer.send("PUT", markPrinted, "application/json", "false").statusCode());
		assertFalse(printed(event.scheduleItemIds.get(0)));
		assertEquals(204, TestServer.send("DELETE", gaps, "application/json", "[" + event.sprintId + "]").statusCode());
	}

	@Test
	void markSchedulePrintedUnlocksOnlyWhenNoItemOfTheDisciplineIsPrinted() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Zeitplan gedruckt");
		// scheduleIds is repeated in the query to name several items.
		String mark = event.path("/disciplines/markSchedulePrinted?scheduleIds=");
		TestServer.send("PUT", mark + event.scheduleItemIds.get(0) + "&scheduleIds=" + event.scheduleItemIds.get(1), "application/json", "true");
		assertTrue(HeatsFixture.discipline(event.sprintId).isParticipantsLocked());
		// Only the sprint, which owns the two marked items, is locked; the jump is not.
		assertFalse(HeatsFixture.discipline(event.jumpId).isParticipantsLocked());
		assertEquals(204, TestServer.send("PUT", mark + event.scheduleItemIds.get(0), "application/json", "false").statusCode());
		// One of the sprint's items is still printed, so the lock stays until the second is
		// unmarked too.
		assertTrue(HeatsFixture.discipline(event.sprintId).isParticipantsLocked());
		TestServer.send("PUT", mark + event.scheduleItemIds.get(1), "application/json", "false");
		assertFalse(HeatsFixture.discipline(event.sprintId).isParticipantsLocked());
	}

	@Test
	void markDistributedRefusesALaneThePlaceDoesNotHave() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats manuell");
		event.distribute(event.scheduleItemIds.get(0));
		int starter = HeatsFixture.heats(event.sprintId).get(2).get(0);
		HeatsFixture.move(event.sprintId, starter, 7);
		// The flag is set through the setup web service so that markDistributed has something to
		// clear.
		WSClients.getDisciplinSetupService().setChangedSinceAutodistribution(List.of(event.sprintId), true);
		String markDistributed = event.path("/disciplines/markDistributed");
		// Lane 7 is refused with LANES_NOT_MATCHING; after moving back to lane 6 the same call
		// succeeds and clears the flag.
		assertEquals(KnownWebClientExceptions.LANES_NOT_MATCHING.getId().intValue(),
				errorId(TestServer.send("PUT", markDistributed, "application/json", "[" + event.sprintId + "]")));

		HeatsFixture.move(event.sprintId, starter, 6);
		assertEquals(204, TestServer.send("PUT", markDistributed, "application/json", "[" + event.sprintId + "]").statusCode());
		assertFalse(HeatsFixture.discipline(event.sprintId).isChangedSinceAutoDistribution());
	}
}
