/*
 * Enters results through the data acquisition service by athlete, by heat and lane, or by bib, and
 * checks the starter, warning flag and result id it returns. The stored entries are then read back
 * from the result table. One test walks through storing, replacing and removing an entry, the
 * participant check and its override, and each refused input.
 */
package de.daltalix.junior.dataaquisition;

import static de.daltalix.ResultsFixture.PPI;
import static de.daltalix.ResultsFixture.id;
import static de.daltalix.ResultsFixture.result;
import static de.daltalix.daltalix.junior.ResultValueType.DISTANCE;
import static de.daltalix.daltalix.junior.ResultValueType.TIME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.ResultsFixture;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.LaneHeatType;
import de.daltalix.daltalix.junior.ResultAssignmentType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultLaneMapper;
import de.daltalix.webclient.ws.client.WSClients;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Holder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ResultEntryTest {

	/**
	 * JUnit creates a new instance per test, so the name-to-id map and holders start empty for
	 * each test.
	 */
	private final DataAquisitionPortType da = WSClients.getDataAquisistionService();
	private final Map<String, Integer> ids = new HashMap<>();
	/**
	 * Out-parameters of setResult, overwritten by each call: the resolved starter, whether the
	 * starter is not in the discipline, and the stored result's id.
	 */
	private final Holder<Integer> starter = new Holder<>();
	private final Holder<Boolean> notAParticipant = new Holder<>();
	private final Holder<Integer> resultId = new Holder<>();

	/**
	 * Looks up the discipline's id by its short name, so ids must be filled first; the unnamed
	 * arguments stay null.
	 */
	private void set(String discipline, Integer athlete, LaneHeatType lane, Integer bib, Boolean ignore, ResultType result, int attempt) throws ApException {
		da.setResult(ids.get(discipline), athlete, null, lane, bib, null, ignore, result, attempt, starter, notAParticipant, resultId);
	}

	private static LaneHeatType lane(int heat, int lane) {
		LaneHeatType laneHeat = new LaneHeatType();
		laneHeat.setHeatNo(heat);
		laneHeat.setLane(lane);
		return laneHeat;
	}

	private static void assertRefused(KnownExceptions expected, Executable call) {
		assertEquals(expected.getId(), assertThrows(ApException.class, call).getFaultInfo().getExceptionID());
	}

	/**
	 * Reads the current result table of a discipline through the data retrieval service.
	 */
	private List<AssignedResultType> table(String discipline) throws Exception {
		Holder<List<AssignedResultType>> results = new Holder<>();
		WSClients.getDataRetrievalService().getResultTable(ids.get(discipline), new Holder<ResultTableType>(), results);
		return results.value;
	}

	@Test
	void resultsAreStoredPerStarterAndAttemptAndCheckedBeforehand() throws Exception {
		ResultsFixture.commit(() -> {
			ResultsFixture fixture = new ResultsFixture("Ergebniseingabe");
			Athlete a = fixture.athlete(null, "a", GenderType.MALE);
			Athlete b = fixture.athlete(null, "b", GenderType.FEMALE);
			ids.put("a", id(a));
			ids.put("b", id(b));
			ids.put("c", id(fixture.athlete(null, "c", GenderType.MALE)));
			// Gives athlete b bib 7, which the bib entry below relies on.
			PPI.storeDatabaseObject(new Bib(b, 7));
			// This discipline accepts attempt 2, while attempt 3 is refused further down.
			ids.put("shot", id(fixture.discipline("Kugel", Result.ResultType.DISTANCE, 2, a, b)));
			Disciplin run = fixture.discipline("Lauf", Result.ResultType.TIME, 1, a, b);
			run.setResultAssignment(ResultAssignmentType.BY_LANE);
			ids.put("run", id(run));
			return null;
		});
		// by heat and lane: the starter in lane 2; a discipline assigning by lane keeps the lane
		set("run", null, lane(1, 2), null, null, result(TIME, 9.1, null), 1);
		assertEquals(ids.get("b"), starter.value);
		assertFalse(notAParticipant.value);
		// Kept so that re-entering the same lane and attempt can be shown to reuse this id.
		int first = resultId.value;
		ResultsFixture.commit(() -> {
			// Exactly one lane assignment must belong to the stored result.
			assertEquals(1, PPI.getResultAssignments(PPI.getDataBaseObjectById(new ID((long) first), Result.class), ResultLaneMapper.class).size());
			return null;
		});
		set("run", null, lane(1, 2), null, null, result(TIME, 9.3, null), 1); // replaces the attempt
		assertEquals(first, resultId.value);
		assertEquals(1, table("run").size());
		assertEquals(9.3, table("run").get(0).getTimeInSeconds());
		assertEquals(ids.get("b"), table("run").get(0).getAthleteId());

		// by bib, then removed by a result without type
		set("shot", null, null, 7, null, result(DISTANCE, 7.5, null), 2);
		assertEquals(ids.get("b"), starter.value);
		assertEquals(7.5, table("shot").get(1).getDistanceInMeter());
		set("shot", ids.get("b"), null, null, null, new ResultType(), 2);
		assertTrue(table("shot").isEmpty());

		// not a participant: a warning, nothing stored, unless ignored
		set("shot", ids.get("c"), null, null, null, result(DISTANCE, 6.0, null), 1);
		assertTrue(notAParticipant.value);
		// resultId is null, so no entry was stored.
		assertNull(resultId.value);
		assertTrue(table("shot").isEmpty());
		set("shot", ids.get("c"), null, null, true, result(DISTANCE, 6.0, null), 1);
		assertEquals(ids.get("c"), table("shot").get(0).getAthleteId());

		// Refusals, in order: a negative distance, a missing value, attempt 3, an empty lane 5,
		// unknown bib 99, and no starter given at all.
		assertRefused(KnownExceptions.RESULT_VALUE_INVALID_P1, () -> set("shot", ids.get("a"), null, null, null, result(DISTANCE, -1.0, null), 1));
		assertRefused(KnownExceptions.RESULT_VALUE_MISSING_P1, () -> set("shot", ids.get("a"), null, null, null, result(DISTANCE, null, null), 1));
		assertRefused(KnownExceptions.RESULT_ATTEMPT_INVALID_P2, () -> set("shot", ids.get("a"), null, null, null, result(DISTANCE, 5.0, null), 3));
		assertRefused(KnownExceptions.NO_STARTER_AT_LANE_P2, () -> set("shot", null, lane(1, 5), null, null, result(DISTANCE, 5.0, null), 1));
		assertRefused(KnownExceptions.NO_ATHLETE_WITH_BIB_P1, () -> set("shot", null, null, 99, null, result(DISTANCE, 5.0, null), 1));
		assertRefused(KnownExceptions.RESULT_STARTER_MISSING, () -> set("shot", null, null, null, null, result(DISTANCE, 5.0, null), 1));
	}
}
