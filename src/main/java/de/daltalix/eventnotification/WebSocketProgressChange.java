/*
 * Runs a server WebSocket endpoint at /websocket/progress in which each connection gets its own
 * instance, registered in a shared static set. On open, the endpoint sends the client its session
 * id as a notification with progress 0.0, then registers it. notifySubscribers looks up the
 * registered instance whose session id equals the given clientId and sends it a JSON progress
 * message; if the send fails, it drops and closes that connection. onClose removes the instance.
 */
package de.daltalix.eventnotification;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

@ServerEndpoint("/websocket/progress")
public class WebSocketProgressChange {

    /**
     * Shared by all instances; copy-on-write lets notifySubscribers iterate while onOpen and
     * onClose add or remove entries concurrently.
     */
    private final static Set<WebSocketProgressChange> connections = new CopyOnWriteArraySet<>();
	private final static ObjectMapper MAPPER = new ObjectMapper();
    
	private Session session = null;
	
    public WebSocketProgressChange() {
    }
    
    @OnOpen
    public void onOpen(Session session) {
    	this.session = session;
    	try {
    		// after opening the connection with the web socket client
    		// send it the sessionId
			session.getBasicRemote().sendText(getMapper().writeValueAsString(new ProgressChangeNotification(session.getId(), null, 0.0, null)));
			// Registered only after the initial send succeeds, so a client whose first message
			// failed is never notified.
			connections.add(this);
		} catch (IOException e) {
			System.out.println("WebSocket client init failed: " + e.getMessage());
			try {
				// A failure while closing is ignored, since the client was never registered.
				session.close();
			} catch (IOException e1) { }
		}
	  	}
    @OnClose
    public void onClose() {
    	connections.remove(this);
    }
    @OnError
    public void onError(Throwable t) throws Throwable {
    	System.err.println("WebSocket Progress Error: " + t.getMessage());
    	t.printStackTrace();
    }
    
    /**
     * Notify the listener whose session id matches the given client id
     * @param clientId
     * @param reference
     * @param progressFraction 
     * @param currentStateMessage
     */
    public static void notifySubscribers(String clientId, String reference, double progressFraction, String currentStateMessage) {
    	// A null clientId sends nothing.
    	if ( clientId == null ) return;
    	for ( WebSocketProgressChange client : connections ) {
    		// Matching is by session id, so a clientId of "3" reaches only the connection whose
    		// session id is "3".
    		if ( !clientId.equals(client.session.getId()) ) continue;
    		try {
				String message = getMapper().writeValueAsString(new ProgressChangeNotification(clientId, reference, progressFraction, currentStateMessage));
				try {
					// Locking on the instance keeps concurrent notifySubscribers calls from
					// sending to the same basic remote at once.
					synchronized ( client ) {
						client.session.getBasicRemote().sendText(message);
					}
				} catch ( IOException e) {
					System.out.println("WebSocket client connection loss: " + e.getMessage());
					// The connection is removed before closing, so later calls skip it even if
					// close fails.
					connections.remove(client);
					try {
						client.session.close();
					} catch (IOException e1) { }
				}
			} catch ( JsonProcessingException e ) {
				// A serialization failure is rethrown unchecked to the caller.
				throw new RuntimeException(e);
			}
    		// Stops after the first match, so at most one connection is notified per call.
    		break;
    	}
    }
    
    private static ObjectMapper getMapper() {
        return WebSocketProgressChange.MAPPER;
    }

	/**
	 * Serialized through its getters; onOpen sends one with only clientId set and progressFraction
	 * 0.0.
	 */
	public static class ProgressChangeNotification {
		private String clientId;
		private String reference;
		private double progressFraction;
		private String currentStateMessage;

		public ProgressChangeNotification(String clientId, String reference, double progressFraction,
				String currentStateMessage) {
			this.clientId = clientId;
			this.reference = reference;
			this.progressFraction = progressFraction;
			this.currentStateMessage = currentStateMessage;
		}
		
		public String getClientId() { return clientId; }
		public String getReference() { return reference; }
		public double getProgressFraction() { return progressFraction; }
		public String getCurrentStateMessage() { return currentStateMessage; }
	}
}
