/*
 * Tests result entry by heat and lane for a distributed sprint, and the two result grids read
 * back: one per heat, and one per schedule item arranged by lane and heat. distributedEvent builds
 * a HeatsFixture event and distributes its first schedule item, so heats exist before any result
 * is entered. The time and attempt helpers build the JSON sent for an attempt and pick the first
 * attempt out of a participant row.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.exceptions.KnownExceptions;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Result entry on the HeatsFixture event: 75m of WK IV distributed (squad 1 and 2, lanes 1-6 of the track). */
class CollectResultsTest {

	private static HeatsFixture distributedEvent(String name) throws Exception {
		HeatsFixture event = new HeatsFixture(name);
		// Distribution has to happen first; the heat and lane paths address the positions it
		// creates.
		event.distribute(event.scheduleItemIds.get(0));
		return event;
	}

	private static String time(double seconds) {
		// The PUT echoes this exact string back, which is why the body is compared against it.
		return "{\"type\":\"TIME\",\"timeInSeconds\":" + seconds + "}";
	}

	private static JsonNode attempt(JsonNode participantResult) {
		// The first attempt of a participant row.
		return participantResult.get("result").get(0).get("originalResult");
	}

	@Test
	void resultIsEnteredByHeatAndLane() throws Exception {
		HeatsFixture event = distributedEvent("Ergebnis per Bahn");
		String path = "/disciplines/" + event.sprintId + "/results/heat/1/lane/1/attempt/1";
		HttpResponse<String> response = event.send("PUT", path, time(11.8));
		assertEquals(200, response.statusCode());
		assertEquals(time(11.8), response.body());
		assertEquals(11.8, attempt(HeatsFixture.json(event.send("GET", "/disciplines/" + event.sprintId + "/results/heat/1", null)).get("results").get(0))
				.get("timeInSeconds").asDouble());

		response = event.send("PUT", path, time(-3));
		// A negative time is rejected by the backend as a 500 carrying RESULT_VALUE_INVALID_P1.
		assertEquals(500, response.statusCode());
		assertEquals(KnownExceptions.RESULT_VALUE_INVALID_P1.getId(), HeatsFixture.errorId(response));
	}

	@Test
	void heatGridHasEveryPositionWithItsAttemptsAndTheResultChoices() throws Exception {
		HeatsFixture event = distributedEvent("Ergebnisse eines Laufs");
		// The athlete ids of heat 1, indexed by lane minus 1; lane 2 is index 1.
		List<Integer> heat = HeatsFixture.heats(event.sprintId).get(1);
		event.send("PUT", "/disciplines/" + event.sprintId + "/results/heat/1/lane/2/attempt/1", time(12.5));

		JsonNode grid = HeatsFixture.json(event.send("GET", "/disciplines/" + event.sprintId + "/results/heat/1", null));
		assertEquals("TIME", grid.get("resultChoices").get(0).get("resultInfo").asText());
		JsonNode results = grid.get("results");
		assertEquals(heat.size(), results.size());
		// Grid rows follow lane order, so row 1 holds the lane 2 athlete whose 12.5 was entered.
		assertEquals((int) heat.get(1), results.get(1).get("participant").get("athlete").get("athleteID").asInt());
		assertEquals(12.5, attempt(results.get(1)).get("timeInSeconds").asDouble());
		assertFalse(attempt(results.get(0)).has("type")); // nothing entered yet
		// Only one position has a result so far, so the grid is incomplete.
		assertFalse(grid.get("resultTableType").get("allInputsComplete").asBoolean());

		for (Map.Entry<Integer, List<Integer>> entry : HeatsFixture.heats(event.sprintId).entrySet())
			for (int lane = 1; lane <= entry.getValue().size(); lane++)
				event.send("PUT", "/disciplines/" + event.sprintId + "/results/heat/" + entry.getKey() + "/lane/" + lane + "/attempt/1", time(12 + lane));
		grid = HeatsFixture.json(event.send("GET", "/disciplines/" + event.sprintId + "/results/heat/1", null));
		assertTrue(grid.get("resultTableType").get("allInputsComplete").asBoolean());
	}

	@Test
	void scheduleItemGridHasLanesByHeat() throws Exception {
		HeatsFixture event = distributedEvent("Ergebnisse eines Programmpunkts");
		event.send("PUT", "/disciplines/" + event.sprintId + "/results/heat/1/lane/3/attempt/1", time(13.1));

		JsonNode lanes = HeatsFixture.json(event.send("GET", "/disciplines/" + event.scheduleItemIds.get(0) + "/results", null)).get("laneResults");
		// laneResults is indexed by lane and then by heat, so [2][0] is lane 3 of heat 1.
		JsonNode lane3 = lanes.get(2).get(0);
		assertEquals(3, lane3.get("laneNo").asInt());
		assertEquals(1, lane3.get("heatNo").asInt());
		assertEquals(13.1, attempt(lane3).get("timeInSeconds").asDouble());
	}
}
