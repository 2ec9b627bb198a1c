package de.daltalix.eventnotification;

/**
 * Messages sent to the web clients (published through {@link DummyAPI} so that they are part of the API description).
 */
public class WebSocketWebClientNotifier {

	/**
	 * clientId and message are plain strings that stay null until set; nothing here checks them.
	 */
	public static class NotificationMessage {
		private String clientId;
		private String message;

		public String getClientId() { return clientId; }
		public void setClientId(String clientId) { this.clientId = clientId; }
		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }
	}
}
