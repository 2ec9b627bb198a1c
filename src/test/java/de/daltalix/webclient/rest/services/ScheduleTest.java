package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daltalix.TestServer;
import de.daltalix.exceptions.KnownExceptions;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScheduleTest {

	@Test
	void heatsMoveToTheAssignedPlaceAndUnknownHeatsAreRefused() throws Exception {
		HeatsFixture event = new HeatsFixture("Zeitplan Laeufe");
		String track2 = event.path("/schedule/placeOfDiscipline/" + event.sprintOnTrack2Id);
		HttpResponse<String> unknownHeat = TestServer.send("PUT", track2, "application/json", "[1]");
		assertEquals(KnownExceptions.HEAT_NOT_FOUND_P2.getId(), HeatsFixture.errorId(unknownHeat));

		event.distribute(event.scheduleItemIds.get(0));
		assertEquals(204, TestServer.send("PUT", track2, "application/json", "[2]").statusCode());
		assertEquals(List.of(1), HeatsFixture.placeHeats(event.sprintOnTrackId));
		assertEquals(List.of(2), HeatsFixture.placeHeats(event.sprintOnTrack2Id));
	}
}
