package de.daltalix.webclient.rest.services;

import static de.daltalix.ResultsFixture.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.ResultsFixture;
import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.Result;
import de.daltalix.webclient.ws.client.WSClients;

import java.net.http.HttpResponse;
import java.util.List;

import javax.xml.ws.Holder;

import org.junit.jupiter.api.Test;

class CollectResultsTest {

	@Test
	void resultIsEnteredByHeatAndLane() throws Exception {
		Disciplin run = ResultsFixture.commit(() -> {
			ResultsFixture fixture = new ResultsFixture("Ergebnis per Bahn");
			return fixture.discipline("75 m", Result.ResultType.TIME, 1, fixture.athlete(null, "Lea", GenderType.FEMALE));
		});
		String path = "/rest/competitions/" + id(run.getCompetition()) + "/disciplines/" + id(run) + "/results/heat/1/lane/1/attempt/1";
		HttpResponse<String> response = TestServer.send("PUT", path, "application/json", "{\"type\":\"TIME\",\"timeInSeconds\":11.8}", "Accept", "application/json");
		assertEquals(200, response.statusCode());
		assertEquals("{\"type\":\"TIME\",\"timeInSeconds\":11.8}", response.body());
		Holder<List<AssignedResultType>> results = new Holder<>();
		WSClients.getDataRetrievalService().getResultTable(id(run), new Holder<ResultTableType>(), results);
		assertEquals(11.8, results.value.get(0).getTimeInSeconds());

		response = TestServer.send("PUT", path, "application/json", "{\"type\":\"TIME\",\"timeInSeconds\":-3}", "Accept", "application/json");
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("\"errorId\":\"" + KnownExceptions.RESULT_VALUE_INVALID_P1.getId() + "\""), response.body());
	}
}
