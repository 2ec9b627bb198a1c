/*
 * Checks that ExceptionMapper turns both kinds of failure into a 500 response carrying the error
 * id, its type and the German text. The two kinds are a web client exception and a backend
 * ApException. Each error is provoked by calling a transaction method when no transaction is open.
 * The response entity is then run through the REST layer's own JSON mapper, so the assertions see
 * the same JSON the server would send.
 */
package de.daltalix.webclient.rest.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.webclient.rest.config.ObjectMapperContextResolver;
import de.daltalix.webclient.ws.client.WSClients;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

class ExceptionMapperTest {

	/**
	 * Serialises the entity with the application's configured mapper and parses it back, so field
	 * names and enum values match what the REST layer actually sends.
	 */
	private static JsonNode json(Response response) throws Exception {
		ObjectMapper mapper = new ObjectMapperContextResolver().getContext(Object.class);
		return mapper.readTree(mapper.writeValueAsString(response.getEntity()));
	}

	@Test
	void webClientErrorCarriesItsIdStatusAndText() throws Exception {
		Response response = ExceptionMapper.handleRestException(
				assertThrows(APJRestException.class, WSClients::commitTransactionForCurrentThread));
		assertEquals(500, response.getStatus());
		JsonNode message = json(response);
		assertEquals(KnownWebClientExceptions.NOT_IN_TRX_COMMIT.getId().toString(), message.get("errorId").asText());
		assertEquals("WEBCLIENT", message.get("errorType").asText());
		assertEquals(KnownWebClientExceptions.NOT_IN_TRX_COMMIT.getRawMsg(Language.GERMAN), message.get("messages").get("GERMAN").asText());
	}

	@Test
	void backendErrorGetsTheBackendText() throws Exception {
		TestServer.url("/");
		// Rolling back with no open transaction makes the backend fail with NOT_IN_TRANSACTION.
		ApException backendError = assertThrows(ApException.class, () -> WSClients.getCompetitionManagementService().rollbackTransaction());
		Response response = ExceptionMapper.handleRestException(backendError);
		assertEquals(500, response.getStatus());
		JsonNode message = json(response);
		// The error id is compared as text, because the JSON carries it as a string.
		assertEquals(String.valueOf(KnownExceptions.NOT_IN_TRANSACTION.getId()), message.get("errorId").asText());
		assertEquals("BACKEND", message.get("errorType").asText());
		assertEquals(KnownExceptions.NOT_IN_TRANSACTION.getMessage(), message.get("messages").get("GERMAN").asText());
	}
}
