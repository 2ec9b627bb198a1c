/*
 * Checks that GET /rest/server/version answers 200 with a version object of major 5, minor 0 and
 * build 0.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daltalix.TestServer;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ServerInfoTest {

	@Test
	void versionComesFromTheManifest() throws Exception {
		HttpResponse<String> response = TestServer.send("GET", "/rest/server/version", null, null);
		assertEquals(200, response.statusCode());
		assertEquals("{\"version\":{\"majorVersion\":5,\"minorVersion\":0,\"buildNumber\":0}}", response.body());
	}
}
