/*
 * Starts the web application once per JVM on a free port, backed by an H2 in-memory database, and
 * gives tests its URLs, its servlet context and a plain HTTP request helper. Each entry point goes
 * through the synchronized url method, so the server is started lazily by whichever test first
 * needs it and is then reused by every later call.
 */
package de.daltalix;

import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import javax.servlet.ServletContext;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as `mvn jetty:run` serves it (src/main/webapp with the compiled classes), on a free port
 * and an in-memory database, started once for all tests.
 */
public class TestServer {

	/**
	 * Set on first use and never reset, so the database and all data stored through it live as
	 * long as the JVM does.
	 */
	private static Server server;
	private static WebAppContext webApp;
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	/**
	 * The server field doubles as the started flag, and synchronized keeps two test threads from
	 * starting two servers.
	 */
	public static synchronized String url(String path) throws Exception {
		if (server == null) {
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive when its last connection
			// closes, so data survives between transactions.
			System.setProperty(PersistenceProviderImpl.DB_URL_PROPERTY, "jdbc:h2:mem:daltalix;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY");
			// Port 0 lets the operating system pick a free port, and the real port is read back
			// from the connector after the start.
			server = new Server(0);
			webApp = new WebAppContext("src/main/webapp", "/");
			// Parent-first class loading makes the web application use the test's own classes, so
			// tests share its static state such as the persistence provider.
			webApp.setParentLoaderPriority(true);
			webApp.getMetaData().setWebInfClassesDirs(List.of(Resource.newResource("target/classes")));
			// Adds annotation scanning, so annotated components in target/classes are found even
			// without web.xml entries.
			Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					AnnotationConfiguration.class.getName());
			server.setHandler(webApp);
			server.start();
		}
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
	}

	/** The servlet context of the running web application (e.g. for the manifest). */
	public static ServletContext servletContext() throws Exception {
		url("/");
		return webApp.getServletContext();
	}

	/**
	 * Headers are alternating name and value pairs, since HttpRequest.Builder.headers rejects an
	 * odd count; a null body sends an empty request.
	 */
	public static HttpResponse<String> send(String method, String path, String contentType, String body, String... headers)
			throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url(path))).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		if (contentType != null)
			request.header("Content-Type", contentType);
		if (headers.length > 0)
			request.headers(headers);
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}
}
