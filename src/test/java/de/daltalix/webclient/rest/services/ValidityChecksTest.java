/*
 * Tests the missing-results endpoint over HTTP. A committed fixture sets up two athletes in one
 * high-jump discipline that feeds a best-attempt evaluation. The test then asks which results that
 * evaluation still lacks, and checks that the reported entry shrinks as each athlete's value is
 * entered.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ResultsFixture.enter;
import static de.daltalix.ResultsFixture.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.ResultsFixture;
import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.resultaggregators.ResultEvaluation;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidityChecksTest {

	/**
	 * Sends a GET that asks for JSON and parses the response body into a tree.
	 */
	private static JsonNode get(String path) throws Exception {
		return new ObjectMapper().readTree(TestServer.send("GET", path, null, null, "Accept", "application/json").body());
	}

	@Test
	void missingResultsOfTheDisciplinesFeedingAnEvaluationDisappearWhenEntered() throws Exception {
		int[] ids = ResultsFixture.commit(() -> {
			ResultsFixture fixture = new ResultsFixture("Fehlende Ergebnisse");
			Athlete tom = fixture.athlete(null, "Tom", GenderType.MALE);
			Athlete ida = fixture.athlete(null, "Ida", GenderType.FEMALE);
			Disciplin jump = fixture.discipline("Hochsprung", Result.ResultType.DISTANCE, 1, tom, ida);
			// The order of the returned ids is aggregator, discipline, Tom, Ida, and the
			// index-based lookups below rely on it.
			return new int[] { id(fixture.aggregator(ResultEvaluation.BEST_ATTEMPT, List.of(jump))), id(jump), id(tom), id(ida) };
		});
		// The query is keyed by the evaluation's id, not the discipline's, so the check works
		// through the aggregator's input disciplines.
		String path = "/rest/results/missing?resultProviderIds=" + ids[0];
		JsonNode missing = get(path);
		assertEquals(1, missing.size());
		assertEquals(ids[1], missing.get(0).get("discipline").get("disciplinID").asInt());
		assertEquals(1, missing.get(0).get("heatNo").asInt());
		assertEquals("[1,2]", missing.get(0).get("heatPositions").toString());
		assertEquals(1, missing.get(0).get("participantGroup").get("firstMissingAttempt").asInt());

		// Entering Tom's value removes heat position 1 and leaves only Ida's position 2.
		enter(ids[1], ids[2], 1, ResultValueType.DISTANCE, 1.2, null);
		assertEquals("[2]", get(path).get(0).get("heatPositions").toString());
		enter(ids[1], ids[3], 1, ResultValueType.DISTANCE, 1.1, null);
		// Once both athletes have values, the discipline disappears from the list entirely rather
		// than staying with empty positions.
		assertEquals(0, get(path).size());
	}
}
