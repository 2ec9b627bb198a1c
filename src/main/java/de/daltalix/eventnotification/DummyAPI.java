/*
 * Exposes a JAX-RS resource under /DummyWebsocket with one PUT method that accepts a JSON body
 * bundling one instance of each WebSocket message type the notifiers use, and returns null.
 */
package de.daltalix.eventnotification;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/DummyWebsocket")
public class DummyAPI {

    /**
     * Each field holds a different message type; the JSON provider fills whichever fields the
     * request contains and leaves the others null.
     */
    public static class DummyBody {
        public WebSocketClientNotifier.ConnectMessage conn;
        public WebSocketClientNotifier.DisconnectMessage disc;
        public WebSocketClientNotifier.SessionRequest session;
        public WebSocketClientNotifier.SessionResponse sessionResp;
        public WebSocketWebClientNotifier.NotificationMessage notif;
        public WebSocketProgressChange.ProgressChangeNotification prog;
    }
    
    
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    public Response dummy(DummyBody body) { 
        return null;
    }
}
