/*
 * Checks that two PUT endpoints accept JSON bodies and answer 204 No Content.
 */
package de.daltalix.eventnotification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daltalix.TestServer;

import org.junit.jupiter.api.Test;

class DummyAPITest {

	@Test
	void schemaEndpointsAcceptTheirBodies() throws Exception {
		// One object holding one sample of each websocket message type, keyed by a short name.
		String websocketMessages = "{\"conn\":{\"clientId\":\"1\"},\"disc\":{\"clientId\":\"1\"},\"session\":{\"sessionId\":\"s\"},"
				+ "\"sessionResp\":{\"sessionId\":\"s\",\"key\":\"k\",\"sessionInformation\":\"i\"},\"notif\":{\"message\":\"m\"}}";
		assertEquals(204, TestServer.send("PUT", "/rest/DummyWebsocket", "application/json", websocketMessages).statusCode());
		assertEquals(204, TestServer.send("PUT", "/rest/dummyExceptions", "application/json", "{}").statusCode());
	}
}
