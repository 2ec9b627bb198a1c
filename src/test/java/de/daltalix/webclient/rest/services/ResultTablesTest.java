/*
 * Tests the team result table and an athlete's result list on an event built through the REST
 * interface: portal import, then the registrations of meldungen-lea.json. Results go in through
 * the SOAP acquisition service by heat and lane, with values chosen so that a smaller team id
 * always gives a better result. The team ranking test first expects the table to be refused while
 * results are missing, then checks ranks and team points after all are entered. The athlete test
 * checks one result per attempt in each registered discipline.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LaneHeatType;
import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.daltalix.junior.VersionedParticipantsType;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.services.data.results.TeamResultTable;
import de.daltalix.webclient.rest.services.data.results.TeamResultTableRow;
import de.daltalix.webclient.ws.client.WSClients;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.ws.Holder;

import org.junit.jupiter.api.Test;

/** The portal event with the registrations of meldungen-lea.json: results of the boys, their team ranking. */
class ResultTablesTest {

	/**
	 * SOAP ports, fetched per test instance; dr reads, da writes results.
	 */
	private final DataRetrievalPortType dr = WSClients.getDataRetrievalService();
	private final DataAquisitionPortType da = WSClients.getDataAquisistionService();

	private static JsonNode post(String path, String body) throws Exception {
		return CompetitionsTest.json(TestServer.send("POST", path, "application/json", body, "Accept", "application/json"));
	}

	private TeamResultTable teamTable(int ageClassId, int competitionId) throws Exception {
		// The table is built inside a thread transaction that is always rolled back, as it only
		// reads.
		WSClients.startTransactionForCurrentThread(true);
		try {
			return TeamResultTable.createTeamResultTable(dr, ageClassId, competitionId, true);
		} finally {
			WSClients.rollbackTransactionForCurrentThread();
		}
	}

	/** Enters every attempt of every starter of the discipline by heat and lane: the better, the smaller the team id. */
	private void enterAll(DisciplinType discipline) throws Exception {
		Holder<List<HeatParticipantsType>> heats = new Holder<>();
		dr.getDisciplinParticipants(discipline.getDisciplinID(), null, heats, new Holder<>(), new Holder<>(), new Holder<>());
		// Disciplines where lower values rank higher get times, all others distances.
		boolean time = discipline.getResultTableType().isLowerValuesAreHigherRanked();
		for (HeatParticipantsType heat : heats.value) {
			for (int lane = 1; lane <= heat.getVersionedParticipants().size(); lane++) {
				VersionedParticipantsType starter = heat.getVersionedParticipants().get(lane - 1);
				// The team of an athlete starter, or the team itself for a team start.
				int team = starter.getAthlete() != null ? starter.getAthlete().getTeam().getTeamID() : starter.getTeam().getTeam().getTeamID();
				ResultType result = new ResultType();
				result.setType(time ? ResultValueType.TIME : ResultValueType.DISTANCE);
				// Team 5 gets 10.005 s and team 12 gets 10.012 s, so the smaller team id is
				// faster.
				if (time)
					result.setTimeInSeconds(10.0 + team / 1000.0);
				else
					result.setDistanceInMeter(10000.0 / (1000 + team));
				LaneHeatType laneHeat = new LaneHeatType();
				laneHeat.setHeatNo(heat.getHeatNo());
				laneHeat.setLane(lane);
				// Every attempt of the row gets the same result.
				for (int attempt = 1; attempt <= discipline.getResultTableType().getResultsPerRow(); attempt++)
					da.setResult(discipline.getDisciplinID(), null, null, laneHeat, null, null, null, result, attempt, null, null, null);
			}
		}
	}

	/** @return the ids of the imported event and its boys' age class */
	private int[] eventWithRegistrations(String name) throws Exception {
		int competitionId = post("/rest/competitions/portalimport", PortalImportTest.veranstaltung(name).toString()).get("id").asInt();
		post("/rest/competitions/" + competitionId + "/participants/jtfoimport",
				new String(getClass().getResourceAsStream("/jtfo/meldungen-lea.json").readAllBytes(), StandardCharsets.UTF_8));
		// Picks the first age class whose name contains "Jungen"; get() throws if there is none.
		return new int[] { competitionId, dr.getAgeClasses(competitionId, null).stream().filter(ageClass -> ageClass.getName().contains("Jungen"))
				.findFirst().get().getAgeClassID() };
	}

	@Test
	void teamRankingComesFromTheEvaluationOnceAllResultsAreThere() throws Exception {
		int[] event = eventWithRegistrations("Ergebnistabellen");
		int competitionId = event[0], boys = event[1];

		// With no results entered, building the table fails with RESULT_TABLE_WARNINGS.
		APJRestException warning = assertThrows(APJRestException.class, () -> teamTable(boys, competitionId));
		assertEquals(KnownWebClientExceptions.RESULT_TABLE_WARNINGS.getId().toString(), warning.getErrorId());

		for (DisciplinType discipline : dr.getDisciplines(null, null, boys))
			enterAll(discipline);
		List<TeamResultTableRow> ranking = teamTable(boys, competitionId).sort("teamRank");
		assertTrue(ranking.size() > 1);
		// Starting at the largest double lets the first row pass; each later row must have fewer
		// team points, read from the distance field.
		double points = Double.MAX_VALUE;
		for (int i = 0; i < ranking.size(); i++) {
			TeamResultTableRow row = ranking.get(i);
			// Ranks must run 1, 2, 3 without gaps or ties in sort order.
			assertEquals(i + 1, row.getResultsWithDisplayName("teamRank").get(0).getResult().getRank());
			double teamPoints = row.getResultsWithDisplayName("teamResult").get(0).getResult().getDistanceInMeter();
			assertTrue(teamPoints < points);
			points = teamPoints;
		}
	}

	@Test
	void athleteResultsListTheEnteredAttemptsPerRegisteredDiscipline() throws Exception {
		int[] event = eventWithRegistrations("Ergebnisse eines Athleten");
		for (DisciplinType discipline : dr.getDisciplines(null, null, event[1]))
			enterAll(discipline);
		// The first athlete of the boys' age class; enterAll has filled all of his attempts.
		int athleteId = dr.getAthletes(event[0], event[1], null, null, null, null, null).get(0).getAthleteID();
		JsonNode disciplines = CompetitionsTest.json(TestServer.send("GET", "/rest/athletes/" + athleteId + "/results", null, null));
		assertTrue(disciplines.size() > 0);
		for (JsonNode discipline : disciplines) {
			JsonNode results = discipline.get("results");
			// Each registered discipline lists one result per attempt, since enterAll filled every
			// attempt of the row.
			assertEquals(discipline.get("registration").get("discipline").get("resultTableType").get("resultsPerRow").asInt(), results.size());
			assertTrue(results.get(0).has("timeInSeconds") || results.get(0).has("distanceInMeter"), results.toString());
		}
	}
}
