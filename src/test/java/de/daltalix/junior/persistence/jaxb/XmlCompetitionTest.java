/*
 * Writes a competition with one of each dependent object to XML and imports it again in separate
 * transactions. The copy must be a new competition with new ids and a differing name, with every
 * object linked to the copy rather than to the original. The persistence provider is used
 * directly, and the server is started first, which sets the database URL.
 */
package de.daltalix.junior.persistence.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class XmlCompetitionTest {

	/**
	 * Parent-first class loading on the test server makes this the same singleton the web
	 * application uses.
	 */
	private final PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();

	@Test
	void exportedCompetitionComesBackAsNewCompetition() throws Exception {
		// Starts the server first, which sets the database URL before the provider is used.
		TestServer.url("/");
		Set<ID> originalIds = new HashSet<>();

		ID competitionId;
		// The flag is false for the transactions that commit and true for those that only read.
		ppi.beginTransaction(false);
		try {
			Competition competition = ppi.createCompetition("XML-Export", new Date());
			AgeClass ageClass = ppi.createAgeClass("WK III", competition);
			ageClass.setMinTeamMembers(4);
			Club club = ppi.createClub("Schule am See", "", "", competition);
			Team team = ppi.createTeam("Schule am See I", ageClass);
			team.setBillingClub(club);
			Athlete athlete = ppi.createAthlete("Anna", "Muster", competition, team, club);
			athlete.setGender(GenderType.FEMALE);
			athlete.setYearOfBirth(2012);
			Disciplin discipline = new Disciplin(competition, ageClass, "50 m");
			ppi.storeDatabaseObject(discipline);
			competitionId = competition.getId();
			// Collects the original ids so the final loop can check that the import assigned new
			// ones.
			originalIds.addAll(List.of(competitionId, ageClass.getId(), club.getId(), team.getId(), athlete.getId(), discipline.getId()));
			ppi.commitTransaction();
		} finally {
			// Covers the case where a step throws before the commit, ending the transaction in
			// that case too.
			ppi.rollbackTransaction();
		}

		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		ppi.beginTransaction(true);
		try {
			XmlCompetition.exportCompetition(xml, ppi.getDataBaseObjectById(competitionId, Competition.class), false,
					TestServer.servletContext());
		} finally {
			ppi.rollbackTransaction();
		}

		ID importedId;
		ppi.beginTransaction(false);
		try {
			// The import runs in its own committed transaction, so the read below sees the new
			// objects.
			importedId = XmlCompetition.importCompetition(new ByteArrayInputStream(xml.toByteArray()), null, null).getId();
			ppi.commitTransaction();
		} finally {
			ppi.rollbackTransaction();
		}

		ppi.beginTransaction(true);
		try {
			Competition imported = ppi.getDataBaseObjectById(importedId, Competition.class);
			assertTrue(importedId.getId() > 0);
			// The copy's name must differ from, yet start with, the original's, so it does not
			// clash with the original competition.
			assertNotEquals("XML-Export", imported.getName());
			assertTrue(imported.getName().startsWith("XML-Export"));

			List<AgeClass> ageClasses = ppi.getDatabaseObjects(AgeClass.class, imported);
			assertEquals(1, ageClasses.size());
			AgeClass importedAgeClass = ageClasses.get(0);
			assertEquals("WK III", importedAgeClass.getName());
			assertEquals(4, importedAgeClass.getMinTeamMembers());

			List<Team> teams = ppi.getTeamsOfAgeClass(importedAgeClass);
			assertEquals(1, teams.size());
			Team importedTeam = teams.get(0);
			assertEquals("Schule am See I", importedTeam.getName());
			assertEquals("Schule am See", importedTeam.getBillingClub().getName());
			// The club must belong to the imported competition, not to the original one.
			assertEquals(imported, importedTeam.getBillingClub().getCompetition());

			List<Athlete> athletes = ppi.getAthletesOfTeam(importedTeam);
			assertEquals(1, athletes.size());
			Athlete importedAthlete = athletes.get(0);
			assertEquals("Anna", importedAthlete.getForeName());
			assertEquals("Muster", importedAthlete.getSurName());
			assertEquals(GenderType.FEMALE, importedAthlete.getGender());
			assertEquals(Integer.valueOf(2012), importedAthlete.getYearOfBirth());
			assertEquals(importedTeam.getBillingClub(), importedAthlete.getClub());
			assertEquals(imported, importedAthlete.getCompetition());
			// The competition holds exactly this athlete, so no duplicate was created.
			assertEquals(List.of(importedAthlete), ppi.getDatabaseObjects(Athlete.class, imported));

			List<Disciplin> disciplines = ppi.getDatabaseObjects(Disciplin.class, imported);
			assertEquals(1, disciplines.size());
			assertEquals("50 m", disciplines.get(0).getName());
			assertEquals(importedAgeClass, disciplines.get(0).getAgeClass());

			// Every imported object needs a positive id that none of the original objects had.
			for (ID id : List.of(importedId, importedAgeClass.getId(), importedTeam.getBillingClub().getId(), importedTeam.getId(),
					importedAthlete.getId(), disciplines.get(0).getId()))
				assertTrue(!originalIds.contains(id) && id.getId() > 0, "new id expected: " + id);
		} finally {
			ppi.rollbackTransaction();
		}
	}
}
