/*
 * Tests how start lists are edited: heats are shifted and renumbered, gaps in heats and positions
 * are closed, and starters are moved by position. Each test distributes schedule items of a
 * HeatsFixture to create heats. It then changes them through the disciplin setup web service or a
 * REST DELETE and reads the heats back through HeatsFixture. Heat lists read back hold 0 at empty
 * positions, which is how gaps are seen.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.daltalix.TestServer;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.PosAssignmentsType;
import de.daltalix.webclient.ws.client.WSClients;

import java.math.BigInteger;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StartListsTest {

	/**
	 * Shared setup service; every call passes the fixture's discipline id, so the tests stay
	 * apart.
	 */
	private static final DisciplinSetupPortType DS = WSClients.getDisciplinSetupService();

	@Test
	void closeHeatGapsRenumbersTheHeatsAndTheirPlaces() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Laufluecken");
		// Distributing item 0 gives the sprint heats 1 and 2.
		event.distribute(event.scheduleItemIds.get(0));
		// Shifting heat 2 to 4 leaves a gap at 2 and 3, both in the sprint's heats and on its
		// track place.
		DS.shiftHeat(event.sprintId, BigInteger.valueOf(2), BigInteger.valueOf(4));
		assertEquals(Set.of(1, 4), HeatsFixture.heats(event.sprintId).keySet());
		assertEquals(List.of(1, 4), HeatsFixture.placeHeats(event.sprintOnTrackId));

		// The body lists discipline ids; the jump may be named too without making the request
		// fail.
		assertEquals(204, TestServer.send("DELETE", event.path("/participants/heat/gaps"), "application/json",
				"[" + event.sprintId + "," + event.jumpId + "]").statusCode());
		// Heat 4 becomes heat 2, and its track place is renumbered the same way.
		assertEquals(Set.of(1, 2), HeatsFixture.heats(event.sprintId).keySet());
		assertEquals(List.of(1, 2), HeatsFixture.placeHeats(event.sprintOnTrackId));
	}

	@Test
	void closePositionGapsMovesTheStartersUp() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Positionsluecken");
		event.distribute(event.scheduleItemIds.get(0));
		List<Integer> heat = HeatsFixture.heats(event.sprintId).get(2);
		HeatsFixture.move(event.sprintId, heat.get(0), 5);
		// Position 5 lies past the heat's three starters, so positions 1 and 4 are left empty and
		// read back as 0.
		assertEquals(List.of(0, heat.get(1), heat.get(2), 0, heat.get(0)), HeatsFixture.heats(event.sprintId).get(2));

		assertEquals(204, TestServer.send("DELETE", event.path("/participants/position/gaps"), "application/json", "[" + event.sprintId + "]")
				.statusCode());
		// Closing the gaps moves each starter up in its current order, so the moved starter ends
		// up third.
		assertEquals(List.of(heat.get(1), heat.get(2), heat.get(0)), HeatsFixture.heats(event.sprintId).get(2));
	}

	@Test
	void closePositionGapsOverDisciplinesShownTogetherWhateverTheirOrder() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Positionsluecken gemeinsam");
		event.distribute(event.scheduleItemIds.get(0));
		event.distribute(event.scheduleItemIds.get(4));
		List<Integer> heat = HeatsFixture.heats(event.sprintId).get(1);
		// The sixth starter moves to position 8, which leaves position 6 empty; the run's heat 1
		// holds 3 starters of its own.
		HeatsFixture.move(event.sprintId, heat.get(5), 8);
		assertEquals(3, HeatsFixture.heats(event.runId).get(1).size());

		assertEquals(204, TestServer.send("DELETE", event.path("/participants/position/gaps"), "application/json",
				"[" + event.sprintId + "," + event.runId + "]").statusCode());
		// Closing gaps over both disciplines restores the sprint heat exactly, so the starter
		// returns to position 6.
		assertEquals(heat, HeatsFixture.heats(event.sprintId).get(1));
	}

	@Test
	void setPositionSwapsWithTheStarterThereAndRefusesStrangers() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats Tausch");
		event.distribute(event.scheduleItemIds.get(0));
		List<Integer> heat = HeatsFixture.heats(event.sprintId).get(2);
		int version = HeatsFixture.listVersion(event.sprintId);
		// Position 1 is taken by the first starter, so the two swap places and the middle starter
		// stays: [h2, h1, h0].
		HeatsFixture.move(event.sprintId, heat.get(2), 1);
		assertEquals(List.of(heat.get(2), heat.get(1), heat.get(0)), HeatsFixture.heats(event.sprintId).get(2));
		// Each move raises the list version by one.
		assertEquals(version + 1, HeatsFixture.listVersion(event.sprintId));

		// Athlete 9 is not in the sprint, so moving them fails with NOT_A_PARTICIPANT_P2.
		ApException stranger = assertThrows(ApException.class, () -> HeatsFixture.move(event.sprintId, event.athleteIds.get(9), 1));
		assertEquals(KnownExceptions.NOT_A_PARTICIPANT_P2.getId(), stranger.getFaultInfo().getExceptionID());
		// Positions start at 1, so position 0 fails with INVALID_POSITION_P2.
		ApException zero = assertThrows(ApException.class, () -> HeatsFixture.move(event.sprintId, heat.get(0), 0));
		assertEquals(KnownExceptions.INVALID_POSITION_P2.getId(), zero.getFaultInfo().getExceptionID());
	}

	@Test
	void resultsPreventAMoveUnlessTheyMayBeRemoved() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats mit Ergebnis");
		event.distribute(event.scheduleItemIds.get(0));
		int starter = HeatsFixture.heats(event.sprintId).get(2).get(0);
		HeatsFixture.results(event.sprintId, starter, true);
		PosAssignmentsType assignment = new PosAssignmentsType();
		assignment.setAthleteOrTeamID(starter);
		assignment.setPositionIndex(4);
		// The last argument is false, so a starter who already has a result may not be moved.
		ApException refused = assertThrows(ApException.class, () -> DS.setPosition(event.sprintId, List.of(assignment), false));
		assertEquals(KnownExceptions.ASSIGNED_RESULTS_PREVENT_MOVE_P2.getId(), refused.getFaultInfo().getExceptionID());
		// With true, the starter lands on position 4, index 3 of the heat list, and the later
		// results call with false returns 0 for them.
		DS.setPosition(event.sprintId, List.of(assignment), true);
		assertEquals(starter, HeatsFixture.heats(event.sprintId).get(2).get(3));
		assertEquals(0, HeatsFixture.results(event.sprintId, starter, false));
	}

	@Test
	void shiftHeatRefusesAnOccupiedHeatAndIgnoresAMissingOne() throws Exception {
		HeatsFixture event = new HeatsFixture("Heats verschieben");
		event.distribute(event.scheduleItemIds.get(0));
		// Heat 2 is occupied, so heat 1 may not be shifted onto it.
		ApException occupied = assertThrows(ApException.class, () -> DS.shiftHeat(event.sprintId, BigInteger.ONE, BigInteger.TWO));
		assertEquals(KnownExceptions.HEAT_NOT_EMPTY_P2.getId(), occupied.getFaultInfo().getExceptionID());
		// There is no heat 7, so this shift changes nothing and heats 1 and 2 remain.
		DS.shiftHeat(event.sprintId, BigInteger.valueOf(7), BigInteger.valueOf(3));
		assertEquals(Set.of(1, 2), HeatsFixture.heats(event.sprintId).keySet());
	}
}
