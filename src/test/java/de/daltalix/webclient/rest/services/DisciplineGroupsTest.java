/*
 * Checks that the disciplinegroups endpoint answers with one entry per age class, holding its
 * disciplines in groups with each one's starter counts, on a ParticipantsFixture event where two
 * members of one team start in long jump.
 */
package de.daltalix.webclient.rest.services;

import static de.daltalix.ParticipantsFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.ParticipantsFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DisciplineGroupsTest {

	@Test
	void disciplinesComeInTheirGroupsWithTheirStarters() throws Exception {
		ParticipantsFixture fixture = new ParticipantsFixture("Disziplingruppen");
		int[] team = fixture.team("Schule Gruppen", "Anna Alpha", "Bea Beta");
		fixture.start(fixture.longJump, team[1], team[2]);
		JsonNode ageClasses = send(200, "GET", "/rest/competitions/" + fixture.competitionId + "/disciplinegroups", null);
		assertEquals(1, ageClasses.size());
		assertEquals("WK III", ageClasses.get(0).get("ageClass").get("name").asText());
		List<List<String>> groups = new ArrayList<>();
		for (JsonNode group : ageClasses.get(0).get("disciplineGroups")) {
			List<String> names = new ArrayList<>();
			group.get("disciplines").forEach(discipline -> names.add(discipline.get("discipline").get("name").asText()));
			groups.add(names);
		}
		// Both the order of the groups and the order within a group are part of the check; the two
		// jumps share one group.
		assertEquals(List.of(List.of("4x75 m"), List.of("75 m"), List.of("Hochsprung", "Weitsprung")), groups);
		// Group index 2 is the jump group and its second entry is long jump; its two starters come
		// from one team, so noOfTeams is 1.
		JsonNode longJump = ageClasses.get(0).get("disciplineGroups").get(2).get("disciplines").get(1);
		assertEquals(2, longJump.get("participantInfo").get("noOfStarters").asInt());
		assertEquals(1, longJump.get("participantInfo").get("noOfTeams").asInt());
	}
}
