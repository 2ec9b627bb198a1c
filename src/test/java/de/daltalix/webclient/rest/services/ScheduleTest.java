package de.daltalix.webclient.rest.services;

import static de.daltalix.webclient.rest.services.CompetitionsTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daltalix.TestServer;

import java.util.List;

import org.junit.jupiter.api.Test;

class ScheduleTest {

	@Test
	void heatsMoveToTheAssignedPlaceAndUnknownHeatsAreRefused() throws Exception {
		HeatsFixture event = new HeatsFixture("Zeitplan Laeufe");
		String track2 = event.path("/schedule/placeOfDiscipline/" + event.sprintOnTrack2Id);
		assertEquals("255", json(TestServer.send("PUT", track2, "application/json", "[1]")).get("errorId").asText());

		event.distribute(event.scheduleItemIds.get(0));
		assertEquals(204, TestServer.send("PUT", track2, "application/json", "[2]").statusCode());
		assertEquals(List.of(1), HeatsFixture.placeHeats(event.sprintOnTrackId));
		assertEquals(List.of(2), HeatsFixture.placeHeats(event.sprintOnTrack2Id));
	}
}
