package de.daltalix.webclient.rest.services;

import static de.daltalix.webclient.rest.services.HeatsFixture.errorId;
import static de.daltalix.webclient.rest.services.HeatsFixture.json;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScheduleTest {

	/** The ids of the schedule items of a list of schedule items, or of the "scheduleItem"s in it. */
	private static List<Integer> itemIds(JsonNode items) {
		List<Integer> ids = new ArrayList<>();
		for (JsonNode item : items)
			ids.add((item.has("scheduleItem") ? item.get("scheduleItem") : item).get("scheduleItemId").asInt());
		return ids;
	}

	@Test
	void scheduleIsListedInOrderByPlaceBySquadAndByPlaceType() throws Exception {
		HeatsFixture event = new HeatsFixture("Zeitplan lesen");
		List<Integer> items = event.scheduleItemIds;
		assertEquals(List.of(items.get(0), items.get(3), items.get(1), items.get(2), items.get(4)),
				itemIds(json(event.send("GET", "/schedule", null))));

		JsonNode places = json(event.send("GET", "/schedule/places", null));
		assertEquals(List.of("Bahn", "Weitsprunganlage", "Bahn 2"), List.of(places.get(0).get("disciplinePlace").get("name").asText(),
				places.get(1).get("disciplinePlace").get("name").asText(), places.get(2).get("disciplinePlace").get("name").asText()));
		assertEquals(List.of(items.get(0), items.get(1), items.get(4)), itemIds(places.get(0).get("scheduleItems")));
		assertEquals(0, places.get(2).get("scheduleItems").size());

		JsonNode squads = json(event.send("GET", "/schedule/squads", null));
		assertEquals(List.of(items.get(3), items.get(1)), itemIds(squads.get(1).get("squadScheduleItem").get("scheduleItems")));
		assertEquals(event.sprintId, squads.get(1).get("firstDefaultDiscId").asInt());

		JsonNode types = json(event.send("GET", "/schedule/types?ageClassFilter=" + event.wk3Id, null));
		assertEquals(1, types.size());
		assertEquals(event.runId, types.get(0).get("events").get(0).get("disciplineId").asInt());
	}

	@Test
	void timedScheduleItemIsCreatedOnTheChosenPlaces() throws Exception {
		HeatsFixture event = new HeatsFixture("Zeitplan Termine");
		event.uiInfo("ScheduleMode", "PlacesAndTime", event.competitionId);
		String run = "{\"start\":1778767200000,\"end\":1778769000000,\"disciplineId\":" + event.sprintId + ",\"wkas\":[";
		assertEquals(204, event.send("POST", "/schedule/types/LAUFBAHN", run + "2]}").statusCode());
		JsonNode track2 = json(event.send("GET", "/schedule/places", null)).get(2);
		assertEquals("Bahn 2", track2.get("disciplinePlace").get("name").asText());
		assertEquals(event.sprintOnTrack2Id, track2.get("scheduleItems").get(0).get("disciplinePlaces").get(0).get("id").asInt());
		assertEquals(KnownWebClientExceptions.SCHEDULE_ITEM_EMPTY.getId().intValue(),
				errorId(event.send("POST", "/schedule/types/LAUFBAHN", run + "7]}")));
	}

	@Test
	void placeScheduleIsReorderedAndWrongIdsAreRefused() throws Exception {
		HeatsFixture event = new HeatsFixture("Zeitplan Reihenfolge");
		event.uiInfo("ScheduleMode", "OrderOnly", event.competitionId);
		List<Integer> items = event.scheduleItemIds;
		String order = "/schedule/" + event.trackId + "/order";
		String body = "[{\"scheduleItemId\":" + items.get(4) + ",\"disciplinePlaceMapIds\":[" + event.runOnTrackId + "]},{\"scheduleItemId\":"
				+ items.get(0) + ",\"disciplinePlaceMapIds\":[" + event.sprintOnTrackId + "]}]";
		assertEquals(204, event.send("PUT", order, body).statusCode());
		assertEquals(List.of(items.get(4), items.get(0), items.get(1)),
				itemIds(json(event.send("GET", "/schedule/places", null)).get(0).get("scheduleItems")));

		String scheduleIdsAsPlaces = "[{\"scheduleItemId\":" + items.get(4) + ",\"disciplinePlaceMapIds\":[" + items.get(4) + "]}]";
		assertEquals(KnownExceptions.OBJECT_NOT_FOUND_P2.getId(), errorId(event.send("PUT", order, scheduleIdsAsPlaces)));
		String noPlace = "/schedule/" + items.get(0) + "/order";
		assertEquals(KnownWebClientExceptions.INT_DISCPLACE_NOT_FOUND.getId().intValue(), errorId(event.send("PUT", noPlace, "[]")));
	}

	@Test
	void squadRotationStartsWithTheChosenDisciplineAndKeepsItsItems() throws Exception {
		HeatsFixture event = new HeatsFixture("Zeitplan Riegen");
		event.uiInfo("ScheduleMode", "SquadOrderOnly", event.competitionId);
		String first = "/schedule/squads/" + event.squadIds.get(0) + "/disciplines/first";
		JsonNode squad = json(event.send("PUT", first, String.valueOf(event.jumpId))).get("squadScheduleItem");
		assertEquals(List.of(event.scheduleItemIds.get(2), event.scheduleItemIds.get(0)), itemIds(squad.get("scheduleItems")));
		assertEquals(KnownWebClientExceptions.SQUAD_SCHEDULE_DISC_NOT_FOUND.getId().intValue(),
				errorId(event.send("PUT", first, String.valueOf(event.runId))));
	}

	@Test
	void heatsMoveToTheAssignedPlaceAndUnknownHeatsAreRefused() throws Exception {
		HeatsFixture event = new HeatsFixture("Zeitplan Laeufe");
		String track2 = "/schedule/placeOfDiscipline/" + event.sprintOnTrack2Id;
		assertEquals(KnownExceptions.HEAT_NOT_FOUND_P2.getId(), errorId(event.send("PUT", track2, "[1]")));

		event.distribute(event.scheduleItemIds.get(0));
		assertEquals(204, event.send("PUT", track2, "[2]").statusCode());
		assertEquals(List.of(1), HeatsFixture.placeHeats(event.sprintOnTrackId));
		assertEquals(List.of(2), HeatsFixture.placeHeats(event.sprintOnTrack2Id));
	}
}
