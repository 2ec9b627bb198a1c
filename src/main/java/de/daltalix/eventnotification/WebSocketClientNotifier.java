/*
 * Plain bean message types for the client WebSocket channel. Connect and disconnect messages carry
 * a client id. A session request carries a session id, and a session response carries a session
 * id, a key and the session information as text.
 */
package de.daltalix.eventnotification;

/**
 * Messages exchanged with the clients about their connection and their UI session
 * (published through {@link DummyAPI} so that they are part of the API description).
 */
public class WebSocketClientNotifier {

	/**
	 * Static nested classes, so each can be created without a WebSocketClientNotifier instance.
	 * Every field stays null until it is set.
	 */
	public static class ConnectMessage {
		private String clientId;

		public String getClientId() { return clientId; }
		public void setClientId(String clientId) { this.clientId = clientId; }
	}

	public static class DisconnectMessage {
		private String clientId;

		public String getClientId() { return clientId; }
		public void setClientId(String clientId) { this.clientId = clientId; }
	}

	public static class SessionRequest {
		private String sessionId;

		public String getSessionId() { return sessionId; }
		public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	}

	public static class SessionResponse {
		private String sessionId;
		private String key;
		/**
		 * Holds the information as a single string, and no format is imposed on it here.
		 */
		private String sessionInformation;

		public String getSessionId() { return sessionId; }
		public void setSessionId(String sessionId) { this.sessionId = sessionId; }
		public String getKey() { return key; }
		public void setKey(String key) { this.key = key; }
		public String getSessionInformation() { return sessionInformation; }
		public void setSessionInformation(String sessionInformation) { this.sessionInformation = sessionInformation; }
	}
}
