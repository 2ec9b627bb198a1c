/*
 * Tests the competition wizard endpoint. It posts a portal event together with a session id, then
 * reads back the session entries stored in the database. The successful case checks for exactly
 * three entries whose keys are prefixed by the context id returned in the response. The case with
 * an empty event name expects an error id and no stored entries. Each test uses its own session
 * id, so neither sees the other's entries.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.TestServer;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WizardTest {

	/**
	 * Builds a JSON body holding the session id and the portal event, posts it to the wizard, and
	 * returns the raw response.
	 */
	private static HttpResponse<String> wizard(String eventName, String sessionId) throws Exception {
		String body = new ObjectMapper().createObjectNode().put("sessionId", sessionId)
				.set("veranstaltung", PortalImportTest.veranstaltung(eventName)).toString();
		return TestServer.send("POST", "/rest/wizard/jtfo/competitions", "application/json", body, "Accept", "application/json");
	}

	/** The session entries stored for the session: key → value. */
	private static Map<String, String> sessionInformation(String sessionId) throws Exception {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		Map<String, String> result = new HashMap<>();
		ppi.beginTransaction(true);
		try {
			// If a key appears more than once, the later row overwrites the earlier one in the
			// map.
			for (Object[] row : ppi.getEntityManager()
					.createQuery("SELECT s.infoKey, s.information FROM SessionInformation s WHERE s.sessionId = :id", Object[].class)
					.setParameter("id", sessionId).getResultList())
				result.put((String) row[0], (String) row[1]);
		} finally {
			// Rolling back in finally means the read never leaves a transaction open, even when
			// the query throws.
			ppi.rollbackTransaction();
		}
		return result;
	}

	@Test
	void portalEventIsPreparedForTheSessionsWizard() throws Exception {
		HttpResponse<String> response = wizard("Kreisfinale Assistent", "sitzung-wizard");
		assertEquals(200, response.statusCode(), response.body());
		// The returned context id is the prefix of every key stored for this wizard run.
		String contextId = CompetitionsTest.json(response).get("contextId").asText();

		Map<String, String> stored = sessionInformation("sitzung-wizard");
		// Exactly three entries are expected (name, date and competition XML), so any extra entry
		// stored for the session fails this.
		assertEquals(3, stored.size());
		assertEquals("Kreisfinale Assistent", stored.get(contextId + "_name"));
		assertEquals("2026-05-14", stored.get(contextId + "_date"));
		String xml = stored.get(contextId + "_competition-type-xml");
		// The XML checks match substrings, so these fragments must appear exactly as written,
		// including attribute order and quoting.
		assertTrue(xml.contains("<metainfo defaultValue=\"4711\" id=\"JTFOEventId\""), xml);
		assertTrue(xml.contains("<AgeClass><Name>WK II /2 (U18) Jungen</Name>"), xml);
		assertTrue(xml.contains("<Discipline templateName=\"Hochsprung\">"), xml);
	}

	@Test
	void eventWithoutNameIsRefused() throws Exception {
		// A refused request answers with a JSON body whose errorId is the known exception's id as
		// a string.
		assertEquals(KnownWebClientExceptions.NO_COMP_NAME.getId().toString(),
				CompetitionsTest.json(wizard("", "sitzung-leer")).get("errorId").asText());
		// The refusal must happen before anything is stored for the session.
		assertTrue(sessionInformation("sitzung-leer").isEmpty());
	}
}
