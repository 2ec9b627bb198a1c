/*
 * Checks how result aggregators derive points, sums, team best-N totals, ranks and best attempts
 * from entered results, and how the plausibility and missing-result queries judge a rank
 * discipline. Each test first builds its competition inside one committed transaction and records
 * every object's id under a short label in ids. Only after that commit does it enter results
 * through the service clients. It then reads each provider's table back through table. The helpers
 * look ids up by label, so they work only after the setup block has filled the map.
 */
package de.daltalix.junior.resultaggregators;

import static de.daltalix.ResultsFixture.PPI;
import static de.daltalix.ResultsFixture.enter;
import static de.daltalix.ResultsFixture.id;
import static de.daltalix.daltalix.junior.GenderType.FEMALE;
import static de.daltalix.daltalix.junior.GenderType.MALE;
import static de.daltalix.daltalix.junior.ResultValueType.DISTANCE;
import static de.daltalix.daltalix.junior.ResultValueType.INFO;
import static de.daltalix.daltalix.junior.ResultValueType.RANK;
import static de.daltalix.daltalix.junior.ResultValueType.TIME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.ResultsFixture;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.ResultInfo;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.junior.businessobjects.ResultUnit;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.GlobalParameter;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.webclient.ws.client.WSClients;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Holder;

import org.junit.jupiter.api.Test;

class ResultEvaluationTest {

	/**
	 * Data retrieval client shared by both tests: it reads result tables and runs the plausibility
	 * and missing-result queries.
	 */
	private final DataRetrievalPortType dr = WSClients.getDataRetrievalService();
	/**
	 * Maps a label to a database id: an athlete's fore name, a team letter or a provider label.
	 * JUnit 5 creates a new test instance per method by default, so each test starts with an empty
	 * map.
	 */
	private final Map<String, Integer> ids = new HashMap<>();

	/** @return the results of the provider by athlete or team id (the last attempt of each) */
	private Map<Integer, AssignedResultType> table(String provider, Holder<ResultTableType> type) throws Exception {
		Holder<List<AssignedResultType>> results = new Holder<>();
		// Fills both holders: type receives the table's metadata and results receives its rows.
		// Callers reuse the same type holder to inspect the metadata of whichever table they read
		// last.
		dr.getResultTable(ids.get(provider), type, results);
		Map<Integer, AssignedResultType> byStarter = new HashMap<>();
		for (AssignedResultType result : results.value)
			byStarter.put(result.getAthleteId() != null ? result.getAthleteId() : result.getTeamId().get(0), result);
		return byStarter;
	}

	/**
	 * Takes label and value pairs and enters each as attempt 1. An odd number of arguments
	 * overruns the array, and a value that is not a Double fails the cast.
	 */
	private void enterAll(String discipline, ResultValueType type, Object... athletesAndValues) throws Exception {
		for (int i = 0; i < athletesAndValues.length; i += 2)
			enter(ids.get(discipline), ids.get(athletesAndValues[i]), 1, type, (Double) athletesAndValues[i + 1], null);
	}

	@Test
	void aggregatorsComputePointsBestNSumsAndRanks() throws Exception {
		// Setup runs in its own committed transaction so the web service calls below can see every
		// object it creates.
		ResultsFixture.commit(() -> {
			ResultsFixture fixture = new ResultsFixture("Auswertung");
			Team a = PPI.createTeam("Schule A", fixture.ageClass);
			Team b = PPI.createTeam("Schule B", fixture.ageClass);
			Athlete[] athletes = { fixture.athlete(a, "m1", MALE), fixture.athlete(a, "m2", MALE), fixture.athlete(a, "m3", MALE),
					fixture.athlete(a, "f1", FEMALE), fixture.athlete(b, "m4", MALE), fixture.athlete(b, "f2", FEMALE) };
			for (Athlete athlete : athletes)
				ids.put(athlete.getForeName(), id(athlete));
			ids.put("A", id(a));
			ids.put("B", id(b));
			// The jump gets two attempts, which m1 and m4 use below; the run gets one.
			Disciplin jump = fixture.discipline("Weitsprung", Result.ResultType.DISTANCE, 2, athletes);
			Disciplin run = fixture.discipline("50 m", Result.ResultType.TIME, 1, athletes);
			// The 0.5 s added to a PENALTY_1 result, as with f2's 9.0 s run below, which counts as
			// 9.5 s.
			PPI.storeDatabaseObject(new GlobalParameter(a.getCompetition(), "Strafsekunden", 0.5));
			// The team aggregator at 84 refers to this parameter by name as its N, which is 3.
			PPI.storeDatabaseObject(new GlobalParameter(a.getCompetition(), "Gewertete Athleten", 3));
			// Per the formula comment below: jump points are 100·(v−2)^1 and run points
			// 10·(12−t)^2. For example, m2's 4.2 m jump gives 220 and m1's 8.0 s run gives 10·4² =
			// 160.
			ResultAggregator jumpPoints = fixture.aggregator(ResultEvaluation.POINTS, List.of(jump), "100", "2", "1");
			ResultAggregator runPoints = fixture.aggregator(ResultEvaluation.POINTS, List.of(run), "10", "12", "2");
			ResultAggregator sum = fixture.aggregator(ResultEvaluation.SUM, List.of(jumpPoints, runPoints));
			// Per team, takes the best 3 sums with at most two men and one woman, as the team
			// assertions below confirm.
			ResultAggregator team = fixture.aggregator(ResultEvaluation.TEAM_BEST_N, List.of(sum), "Gewertete Athleten", "2", "1");
			Disciplin relay = fixture.discipline("4x50 m", Result.ResultType.TIME, 1);
			// Team A enters two relay teams and team B one; the results at 105 address them by
			// team and the index 1 or 2.
			PPI.createDisciplinList(a, relay, 1, 1, 1);
			PPI.createDisciplinList(b, relay, 1, 2, 1);
			PPI.createDisciplinList(a, relay, 1, 3, 2);
			// Relay points are 1·(40−t)²: A's 35.0 s gives 25, B's 32.0 s gives 64 and A's 30.0 s
			// gives 100.
			ResultAggregator relayPoints = fixture.aggregator(ResultEvaluation.POINTS, List.of(relay), "1", "40", "2");
			// The inner TEAM_BEST_N of 1 keeps only each team's best relay score (A 100, B 64),
			// and SUM adds it to the team total.
			ResultAggregator total = fixture.aggregator(ResultEvaluation.SUM, List.of(team, fixture.aggregator(ResultEvaluation.TEAM_BEST_N, List.of(relayPoints), "1")));
			for (Object[] provider : new Object[][] { { "jump", jump }, { "run", run }, { "jumpPoints", jumpPoints }, { "sum", sum }, { "team", team },
					{ "relay", relay }, { "total", total }, { "teamRank", fixture.aggregator(ResultEvaluation.RANK, List.of(total)) },
					{ "runRank", fixture.aggregator(ResultEvaluation.RANK, List.of(run)) },
					{ "bestJump", fixture.aggregator(ResultEvaluation.BEST_ATTEMPT, List.of(jump)) } })
				ids.put((String) provider[0], id((ApjDataBaseObject) provider[1]));
			return null;
		});
		enterAll("jump", DISTANCE, "m1", 4.0, "m2", 4.2, "m3", 4.1, "f1", 3.0);
		// m1's second jump of 4.5 m beats the first, so m1's jump points are 100·2.5 = 250 and the
		// sum is 250 + 160 = 410.
		enter(ids.get("jump"), ids.get("m1"), 2, DISTANCE, 4.5, null);
		// m4 fails the first attempt (UNG) and the 3.5 m second attempt counts: 150 jump points
		// plus 40 run points gives 190.
		enter(ids.get("jump"), ids.get("m4"), 1, INFO, null, ResultInfo.UNG);
		enter(ids.get("jump"), ids.get("m4"), 2, DISTANCE, 3.5, null);
		// f2 has only a DISQ jump, so the sum counts jump points as 0. The penalised 9.5 s run
		// gives 10·2.5² = 62.5, rounded down to 62.
		enter(ids.get("jump"), ids.get("f2"), 1, INFO, null, ResultInfo.DISQ);
		enterAll("run", TIME, "m1", 8.0, "m2", 8.5, "m3", 8.0, "f1", 9.0, "m4", 10.0);
		enter(ids.get("run"), ids.get("f2"), 1, ResultValueType.PENALTY_1, 9.0, null); // 9.0 s + 0.5 s penalty
		for (Object[] relay : new Object[][] { { "A", 1, 35.0 }, { "B", 1, 32.0 }, { "A", 2, 30.0 } })
			WSClients.getDataAquisistionService().setResult(ids.get("relay"), ids.get(relay[0]), BigInteger.valueOf((Integer) relay[1]), null, null, null,
					null, ResultsFixture.result(TIME, (Double) relay[2], null), 1, null, null, null);

		Holder<ResultTableType> type = new Holder<>();
		Map<Integer, AssignedResultType> jump = table("jump", type);
		// The surviving m2 row is the empty placeholder for attempt 2, so the jump table reports
		// its inputs as incomplete.
		assertEquals(DisciplineResults.NO_RESULT_ID, jump.get(ids.get("m2")).getResultID()); // attempt 2 not entered
		assertNull(jump.get(ids.get("m2")).getType());
		assertFalse(type.value.isAllInputsComplete());

		Map<Integer, AssignedResultType> best = table("bestJump", type);
		// BEST_ATTEMPT keeps the better valid attempt: 4.5 over 4.0 for m1, and the valid 3.5 over
		// the failed first attempt for m4.
		assertEquals(4.5, best.get(ids.get("m1")).getDistanceInMeter());
		assertEquals(3.5, best.get(ids.get("m4")).getDistanceInMeter());
		// With no valid attempt, the best attempt falls back to f2's info result.
		assertEquals(INFO, best.get(ids.get("f2")).getType());
		assertEquals(ResultInfo.DISQ, best.get(ids.get("f2")).getInfo());

		// points 100·(v−2)^1 and 10·(12−t)^2, rounded down; the sum counts a missing value as 0
		assertEquals(220.0, table("jumpPoints", type).get(ids.get("m2")).getDistanceInMeter());
		assertEquals(ResultUnit.UNIT_PATTERN_POINTS, type.value.getResultUnitPattern());
		Map<Integer, AssignedResultType> sum = table("sum", type);
		// m2: 220 + 10·3.5² = 220 + 122.5, rounded down to 342. m3: 210 + 160 = 370. f1: 100 + 90
		// = 190.
		assertEquals(List.of(410.0, 342.0, 370.0, 190.0, 190.0, 62.0), values(sum, "m1", "m2", "m3", "f1", "m4", "f2"));

		// best 3 with at most two men and one woman: 410 + 370 + 190 (not 342); team B has only two values
		Map<Integer, AssignedResultType> team = table("team", type);
		assertEquals(970.0, team.get(ids.get("A")).getDistanceInMeter());
		assertEquals(252.0, team.get(ids.get("B")).getDistanceInMeter());
		assertTrue(type.value.isTeam());
		assertFalse(type.value.isLowerValuesAreHigherRanked());

		// the best relay of a team counts for it (TEAM_BEST_N of 1): 970 + (40−30)², 252 + (40−32)²
		Map<Integer, AssignedResultType> total = table("total", type);
		// Only teams appear in the total; the relay's sub-team rows are folded into their team.
		assertEquals(2, total.size());
		assertEquals(1070.0, total.get(ids.get("A")).getDistanceInMeter());
		assertEquals(316.0, total.get(ids.get("B")).getDistanceInMeter());
		assertNull(total.get(ids.get("A")).getSubTeamIndex());

		// A's 1070 outranks B's 316, because higher points win here while in the RANK table itself
		// the lower value is ranked higher.
		Map<Integer, AssignedResultType> teamRank = table("teamRank", type);
		assertEquals(1, teamRank.get(ids.get("A")).getRank());
		assertEquals(2, teamRank.get(ids.get("B")).getRank());
		assertEquals(ResultUnit.UNIT_PATTERN_RANK, type.value.getResultUnitPattern());
		assertTrue(type.value.isLowerValuesAreHigherRanked());
		// Stays incomplete, presumably because m2's jump attempt 2 further up the chain was never
		// entered.
		assertFalse(type.value.isAllInputsComplete());

		// times: lower is better, ties share the rank and the next one skips
		Map<Integer, AssignedResultType> runRank = table("runRank", type);
		List<Integer> ranks = new ArrayList<>();
		for (String athlete : List.of("m1", "m2", "m3", "f1", "m4", "f2"))
			ranks.add(runRank.get(ids.get(athlete)).getRank());
		// Times 8.0, 8.5, 8.0, 9.0, 10.0 and 9.5 (f2 with penalty): the two 8.0 s share rank 1 and
		// 8.5 takes 3.
		assertEquals(List.of(1, 3, 1, 4, 6, 5), ranks);
		assertEquals(RANK, runRank.get(ids.get("m1")).getType());
		// Every starter has a run result, so the run-based rank table is complete.
		assertTrue(type.value.isAllInputsComplete());
	}

	/**
	 * Reads each named athlete's value from a table. Aggregated points are carried in the distance
	 * field.
	 */
	private List<Double> values(Map<Integer, AssignedResultType> table, String... athletes) {
		List<Double> values = new ArrayList<>();
		for (String athlete : athletes)
			values.add(table.get(ids.get(athlete)).getDistanceInMeter());
		return values;
	}

	@Test
	void checksFindAthletesWithoutValidResultsAndImplausibleRanks() throws Exception {
		ResultsFixture.commit(() -> {
			ResultsFixture fixture = new ResultsFixture("Plausibilität");
			Team team = PPI.createTeam("Schule C", fixture.ageClass);
			Athlete[] athletes = { fixture.athlete(team, "p1", MALE), fixture.athlete(team, "p2", MALE), fixture.athlete(team, "p3", MALE) };
			for (Athlete athlete : athletes)
				ids.put(athlete.getForeName(), id(athlete));
			// A single-attempt RANK discipline, so a placing is entered directly as the value.
			ids.put("cross", id(fixture.discipline("Crosslauf", Result.ResultType.RANK, 1, athletes)));
			return null;
		});
		List<Integer> cross = List.of(ids.get("cross"));
		enterAll("cross", RANK, "p1", 1.0, "p2", 2.0);
		enter(ids.get("cross"), ids.get("p3"), 1, INFO, null, ResultInfo.AB);
		// Ranks 1 and 2 with p3 given up (AB) leave no gap, so no discipline is reported.
		assertEquals(List.of(), dr.checkResultRankingPlausibility(cross, null));
		List<AthleteType> withoutValid = dr.getAthletesWithoutValidSingleResults(cross);
		assertEquals(1, withoutValid.size());
		// p3's only result is the AB info, so p3 is the athlete without a valid result.
		assertEquals(ids.get("p3"), withoutValid.get(0).getAthleteID());

		// Entering p2 again on attempt 1 leaves the ranks 1 and 3, and the discipline's id is
		// returned for the gap.
		enterAll("cross", RANK, "p2", 3.0); // ranks 1, 3: a gap
		assertEquals(cross, dr.checkResultRankingPlausibility(cross, null));
	}
}
