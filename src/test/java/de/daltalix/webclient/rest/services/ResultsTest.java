/*
 * Checks the REST endpoints that mark a competition's team result lists as printed and unprinted.
 * A PUT to markPrinted stores a PRINTED_TEAM_RESULTLIST UI info for each discipline, which is read
 * back through the data retrieval web service. A later PUT to markUnprinted with the discipline
 * ids removes that info again.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ResultsFixture.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.ResultsFixture;
import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.Result;
import de.daltalix.webclient.ws.client.WSClients;

import org.junit.jupiter.api.Test;

class ResultsTest {

	@Test
	void teamResultListsAreMarkedPrintedWithTheirHashAndUnmarked() throws Exception {
		Disciplin run = ResultsFixture.commit(() -> new ResultsFixture("Druckstatus").discipline("800 m", Result.ResultType.TIME, 1));
		String path = "/rest/competitions/" + id(run.getCompetition()) + "/results/lists/team/";
		DataRetrievalPortType dr = WSClients.getDataRetrievalService();

		// idHashMap maps each discipline id, written as a JSON key string, to the hash that is
		// stored after the print date.
		String body = "{\"printDate\":1778752800000,\"idHashMap\":{\"" + id(run) + "\":\"abc123\"}}";
		assertEquals(204, TestServer.send("PUT", path + "markPrinted", "application/json", body).statusCode());
		String printState = dr.getUiInfo("PRINTED_TEAM_RESULTLIST", id(run));
		// The hour may be any two digits, so the pattern fixes only the date, the zero minutes and
		// seconds, and the hash after the semicolon.
		assertTrue(printState.matches("2026-05-14_\\d\\d:00:00;abc123"), printState);

		assertEquals(204, TestServer.send("PUT", path + "markUnprinted", "application/json", "[" + id(run) + "]").statusCode());
		assertNull(dr.getUiInfo("PRINTED_TEAM_RESULTLIST", id(run)));
	}
}
