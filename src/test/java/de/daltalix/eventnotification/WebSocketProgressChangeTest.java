/*
 * Connects a websocket client to the progress endpoint and expects a first message carrying a
 * client id and zero progress. Two progress updates made in a transaction bound to that id must
 * then reach the client, in order.
 */
package de.daltalix.eventnotification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.webclient.ws.client.WSClients;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;

class WebSocketProgressChangeTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Test
	void clientGetsItsIdOnConnectAndThenTheProgressOfItsTransaction() throws Exception {
		// The container calls onMessage on its own thread, so a blocking queue hands messages to
		// the test, which waits up to ten seconds per message.
		BlockingQueue<String> messages = new LinkedBlockingQueue<>();
		// Derives the websocket URI from the HTTP URL of the same server and port.
		URI uri = URI.create(TestServer.url("/websocket/progress").replace("http:", "ws:"));
		Session session = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
			@Override
			public void onOpen(Session session, EndpointConfig config) {
				session.addMessageHandler(new MessageHandler.Whole<String>() {
					@Override
					public void onMessage(String message) {
						messages.add(message);
					}
				});
			}
		}, uri);
		try {
			// poll returns null after the timeout, and readTree then fails, so a missing message
			// fails the test.
			JsonNode hello = MAPPER.readTree(messages.poll(10, TimeUnit.SECONDS));
			String clientId = hello.get("clientId").asText();
			assertFalse(clientId.isEmpty());
			assertEquals(0.0, hello.get("progressFraction").asDouble());

			Thread.sleep(500); // the endpoint registers the client only after it has sent the id
			CompetitionManagementPortType cm = WSClients.getCompetitionManagementService();
			// Binds the current thread's transaction to the client id with the reference "import",
			// which appears in the progress messages.
			WSClients.startTransactionForCurrentThread(false, clientId, "import");
			try {
				// The first call carries only a state message and 4.0; the second adds a completed
				// 1.0, so the expected fraction is 1.0 / 4.0 = 0.25.
				cm.updateProgressInformation(null, "Start", 4.0);
				cm.updateProgressInformation(1.0, "Erster Schritt", null);
			} finally {
				WSClients.rollbackTransactionForCurrentThread();
			}
			// The messages are read only after the rollback, so delivery does not depend on a
			// commit.
			assertEquals("Start", MAPPER.readTree(messages.poll(10, TimeUnit.SECONDS)).get("currentStateMessage").asText());
			JsonNode step = MAPPER.readTree(messages.poll(10, TimeUnit.SECONDS));
			assertEquals("import", step.get("reference").asText());
			assertEquals(0.25, step.get("progressFraction").asDouble());
		} finally {
			session.close();
		}
	}
}
