/*
 * Runs the competition REST endpoints end to end through TestServer. Each test makes its own
 * competition with upload, so no test depends on another test's data or on their order. json
 * parses response bodies with the one shared mapper, and infos fetches the stored competition with
 * its meta data so a test can compare what it wrote with what comes back. The tests cover listing,
 * meta data, renaming and deleting, password protection and how the password is stored, the timing
 * mode, and the round trip of an exported file.
 */
package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.TestServer;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class CompetitionsTest {

	/**
	 * Shared by every test here and, through json, by DocumentsTest; it is only used to read JSON
	 * trees.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Package-visible so DocumentsTest parses error bodies the same way; a body that is not JSON
	 * makes readTree throw.
	 */
	static JsonNode json(HttpResponse<String> response) throws Exception {
		return MAPPER.readTree(response.body());
	}

	/** Uploads a hand-written .jto with just the competition and returns the new competition's id. */
	static int upload(String name) throws Exception {
		// The name is put into the XML text as given, so callers pass names without XML markup
		// characters.
		String jto = "<xmlCompetition><competition id=\"1\"><name>" + name + "</name><date>2026-05-14</date></competition></xmlCompetition>";
		HttpResponse<String> response = TestServer.send("POST", "/rest/competitions", "application/xml", jto, "Accept", "application/json");
		// The body is the failure message, so a refused upload shows the server's error; with the
		// JSON Accept header the created answer carries competitionId.
		assertEquals(201, response.statusCode(), response.body());
		return json(response).get("competitionId").asInt();
	}

	private static JsonNode infos(int id) throws Exception {
		// No Accept header is sent; callers read the body as JSON with the competition and its
		// metaData.
		return json(TestServer.send("GET", "/rest/competitions/" + id + "/infos", null, null));
	}

	@Test
	void uploadedCompetitionIsListed() throws Exception {
		int id = upload("Kreisfinale Upload");
		boolean listed = false;
		// The whole list is scanned and a match needs both id and name, so competitions left by
		// other tests and the list order don't matter.
		for (JsonNode competition : json(TestServer.send("GET", "/rest/competitions", null, null)))
			listed |= competition.get("competition").get("id").asInt() == id
					&& competition.get("competition").get("name").asText().equals("Kreisfinale Upload");
		assertTrue(listed);
	}

	@Test
	void metaDataAreStoredAndReadBackAsGiven() throws Exception {
		int id = upload("Kreisfinale Metadaten");
		// Two entries with different types and flags, one of them a number value, so the
		// comparison below covers every field kind.
		String metaData = "[{\"id\":\"CompetitionLocation\",\"name\":\"Ort\",\"value\":\"Sportpark\",\"mandatory\":true,\"readonly\":false,\"type\":\"STRING\"},"
				+ "{\"id\":\"deadline\",\"name\":\"Meldeschluss\",\"value\":1778716800000,\"mandatory\":false,\"readonly\":true,\"type\":\"DATE\"}]";
		assertEquals(204, TestServer.send("PUT", "/rest/competitions/" + id + "/infos", "application/json", metaData).statusCode());
		// JsonNode equality compares whole trees, so a field the server drops, adds or retypes
		// fails the test.
		assertEquals(MAPPER.readTree(metaData), infos(id).get("metaData"));
	}

	@Test
	void renameRefusesAnEmptyNameAndDeleteRemoves() throws Exception {
		int id = upload("Kreisfinale Umbenennen");
		assertEquals(204, TestServer.send("PUT", "/rest/competitions/" + id, "application/json", "{\"name\":\"Bezirksfinale Umbenannt\"}").statusCode());
		assertEquals("Bezirksfinale Umbenannt", infos(id).get("competition").get("name").asText());
		// A name of only a space is refused; only the errorId in the body is checked, not the
		// status code.
		HttpResponse<String> empty = TestServer.send("PUT", "/rest/competitions/" + id, "application/json", "{\"name\":\" \"}");
		assertEquals("10", json(empty).get("errorId").asText());

		assertEquals(204, TestServer.send("DELETE", "/rest/competitions/" + id, null, null).statusCode());
		// Deletion is confirmed through the infos endpoint, which then answers 404.
		assertEquals(404, TestServer.send("GET", "/rest/competitions/" + id + "/infos", null, null).statusCode());
	}

	@Test
	void passwordProtectsDeletionUntilCleared() throws Exception {
		int id = upload("Kreisfinale Passwort");
		String path = "/rest/competitions/" + id;
		assertEquals(204, TestServer.send("PUT", path + "/password", "text/plain", "geheim").statusCode());
		// The set endpoint answers with the bare text true or false, not JSON.
		assertEquals("true", TestServer.send("GET", path + "/password/set", null, null).body());
		// A wrong Password header blocks both deleting and clearing the password with 403.
		assertEquals(403, TestServer.send("DELETE", path, null, null, "Password", "falsch").statusCode());
		assertEquals(403, TestServer.send("PUT", path + "/password", "text/plain", "", "Password", "falsch").statusCode());
		// An empty body with the right password in the header clears it.
		assertEquals(204, TestServer.send("PUT", path + "/password", "text/plain", "", "Password", "geheim").statusCode());
		assertEquals("false", TestServer.send("GET", path + "/password/set", null, null).body());
	}

	@Test
	void passwordIsStoredSaltedAndAnEarlierUnsaltedOneStillHolds() throws Exception {
		// Base64 of the plain SHA-256 digest of the password, with no salt, which is compared with
		// the stored value and then written directly into an upload.
		String sha256 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("geheim".getBytes(StandardCharsets.UTF_8)));
		// Pulls the stored AdminPassword value out of the exported XML; [^<]* stops at the closing
		// value tag.
		Pattern stored = Pattern.compile("<key>AdminPassword</key>\\s*<value>([^<]*)</value>");
		List<String> hashes = new ArrayList<>();
		// The same password is set on two fresh competitions so their stored values can be
		// compared.
		for (int i = 0; i < 2; i++) {
			String path = "/rest/competitions/" + upload("Kreisfinale Salz");
			assertEquals(204, TestServer.send("PUT", path + "/password", "text/plain", "geheim").statusCode());
			Matcher matcher = stored.matcher(TestServer.send("GET", path + "/export", null, null).body());
			assertTrue(matcher.find());
			hashes.add(matcher.group(1));
		}
		// The stored value is not the plain digest, and two stores of one password differ, so
		// something per store changes the result.
		assertNotEquals(sha256, hashes.get(0));
		assertNotEquals(hashes.get(0), hashes.get(1));

		// The uiInfos entry carries the unsalted digest as AdminPassword and points at the
		// competition with id 1 inside the file.
		String jto = "<xmlCompetition><competition id=\"1\"><name>Kreisfinale Alt</name><date>2026-05-14</date></competition>"
				+ "<uiInfos id=\"2\"><competition>1</competition><associatedId>1</associatedId><key>AdminPassword</key><value>" + sha256
				+ "</value><valueAsId>false</valueAsId></uiInfos></xmlCompetition>";
		String path = "/rest/competitions/" + json(TestServer.send("POST", "/rest/competitions", "application/xml", jto, "Accept", "application/json")).get("competitionId").asInt();
		// The unsalted value still guards deletion: the wrong password gets 403 and the right one
		// gets 204.
		assertEquals(403, TestServer.send("DELETE", path, null, null, "Password", "falsch").statusCode());
		assertEquals(204, TestServer.send("DELETE", path, null, null, "Password", "geheim").statusCode());
	}

	@Test
	void timingModeSwitchesToElectronic() throws Exception {
		String path = "/rest/competitions/" + upload("Kreisfinale Zeitmessung") + "/timingmode";
		// A competition uploaded without timing info reports MANUAL.
		assertEquals("MANUAL", json(TestServer.send("GET", path, null, null)).get("timingMode").asText());
		// The mode is sent as a quoted JSON string literal.
		assertEquals(204, TestServer.send("PUT", path, "application/json", "\"ELECTRONIC\"").statusCode());
		assertEquals("ELECTRONIC", json(TestServer.send("GET", path, null, null)).get("timingMode").asText());
	}

	@Test
	void exportedFileUploadsAsCopy() throws Exception {
		int id = upload("Kreisfinale Export");
		// Electronic mode is set before the export so the copy can show that the setting travels
		// inside the file.
		TestServer.send("PUT", "/rest/competitions/" + id + "/timingmode", "application/json", "\"ELECTRONIC\"");
		HttpResponse<String> export = TestServer.send("GET", "/rest/competitions/" + id + "/export", null, null);
		// The file name comes from the competition name with the space turned into an underscore:
		// "Kreisfinale Export" becomes "Kreisfinale_Export.jto".
		assertEquals("attachment; filename=\"Kreisfinale_Export.jto\"", export.headers().firstValue("Content-Disposition").get());
		HttpResponse<String> upload = TestServer.send("POST", "/rest/competitions", "application/xml", export.body(), "Accept", "application/json");
		int copy = json(upload).get("competitionId").asInt();
		// Uploading while the original still exists gives the copy the name with " (2)" appended.
		assertEquals("Kreisfinale Export (2)", infos(copy).get("competition").get("name").asText());
		assertEquals("ELECTRONIC", json(TestServer.send("GET", "/rest/competitions/" + copy + "/timingmode", null, null)).get("timingMode").asText());
		// A body that is not a competition file is refused; only the errorId in the body is
		// checked.
		assertEquals("19", json(TestServer.send("POST", "/rest/competitions", "application/xml", "<kaputt/>", "Accept", "application/json")).get("errorId").asText());
	}
}
