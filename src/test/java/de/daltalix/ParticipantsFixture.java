package de.daltalix;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.IntegerConstraints;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.math.BigInteger;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A competition with the age class "WK III" of the JTFO Wettkampf 620 (at most 2 single disciplines per athlete):
 * "75 m" (1 to 3 starters per team), "Weitsprung" and "Hochsprung" in a discipline group with start recommended (2 to
 * 4 starters per team) and the relay "4x75 m" (one starter of 4 athletes per team); the external ids are the
 * portal's, the disciplines are in the order of their names. Teams, athletes and starts are stored with the
 * persistence provider.
 */
public class ParticipantsFixture {

	/**
	 * One provider for all tests. Every change goes through commit so that it is stored before the
	 * server under test reads it.
	 */
	public static final PersistenceProviderImpl PPI = PersistenceProviderImpl.getInstance();
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public interface Work<T> {
		T run() throws Exception;
	}

	public final int competitionId;
	public final int ageClassId;
	public final int sprint;
	public final int longJump;
	public final int highJump;
	public final int relay;

	public ParticipantsFixture(String competitionName) throws Exception {
		// Everything is created in one transaction. Only ids leave it, and later steps reload
		// objects by id in their own transactions.
		int[] ids = commit(() -> {
			Competition competition = PPI.createCompetition(competitionName, new Date());
			AgeClass ageClass = PPI.createAgeClass("WK III", competition);
			ageClass.setExternalCompetitionSystemId("JTFO_620");
			ageClass.setMaxDisciplinesPerParticipant(2);
			Disciplin sprint = discipline(ageClass, "75 m", 572, 1, 3, 1);
			Disciplin longJump = discipline(ageClass, "Weitsprung", 568, 2, 4, 1);
			Disciplin highJump = discipline(ageClass, "Hochsprung", 569, 2, 4, 1);
			Disciplin relay = discipline(ageClass, "4x75 m", 509, 1, 1, 4);
			PPI.storeDatabaseObject(new DisciplineGroup(List.of(longJump, highJump), true));
			// Order of the ids: competition, age class, sprint, long jump, high jump, relay. The
			// fields below depend on it.
			return new int[] { id(competition), id(ageClass), id(sprint), id(longJump), id(highJump), id(relay) };
		});
		competitionId = ids[0];
		ageClassId = ids[1];
		sprint = ids[2];
		longJump = ids[3];
		highJump = ids[4];
		relay = ids[5];
	}

	private static Disciplin discipline(AgeClass ageClass, String name, int portalId, int minStarters, int maxStarters, int athletesPerStarter)
			throws Exception {
		Disciplin discipline = new Disciplin(ageClass.getCompetition(), ageClass, name);
		// The discipline id extends the age-class id "JTFO_620" with the portal discipline id,
		// e.g. "JTFO_620:JTFO_572".
		discipline.setExternalCompetitionSystemId("JTFO_620:JTFO_" + portalId);
		discipline.setParticipantsPerStarter(athletesPerStarter);
		ResultTableType table = new ResultTableType();
		table.setResultsPerRow(1);
		// Only the relay, with 4 athletes per starter, gets a team table.
		table.setTeam(athletesPerStarter > 1);
		discipline.setResultTableType(table);
		// Minimum and maximum number of starters per team, e.g. 2 to 4 for the jumps.
		IntegerConstraints starters = new IntegerConstraints();
		starters.setMinValue(BigInteger.valueOf(minStarters));
		starters.setMaxValue(BigInteger.valueOf(maxStarters));
		discipline.setTeamParticipantsConstraints(starters);
		PPI.storeDatabaseObject(discipline);
		return discipline;
	}

	/** Runs the work in a transaction of its own and commits it. */
	public static <T> T commit(Work<T> work) throws Exception {
		TestServer.url("/");
		PPI.beginTransaction(false);
		try {
			T result = work.run();
			PPI.commitTransaction();
			return result;
		} finally {
			// Discards the work when run or the commit throws, so a failed step leaves nothing
			// half stored.
			PPI.rollbackTransaction();
		}
	}

	public static int id(de.daltalix.junior.persistence.core.ApjDataBaseObject object) {
		return object.getId().getSoapId();
	}

	/**
	 * Loads in the caller's transaction. Outside commit there is none.
	 */
	public static <T> T get(int id, Class<T> cls) throws Exception {
		return PPI.getDataBaseObjectById(new ID((long) id), cls);
	}

	/**
	 * A team of the school of the same name with female athletes ("Vorname Nachname").
	 * @return the ids of the team and its athletes
	 */
	public int[] team(String name, String... athletes) throws Exception {
		return commit(() -> {
			AgeClass ageClass = get(ageClassId, AgeClass.class);
			Club club = PPI.createClub(name, "", "", ageClass.getCompetition());
			Team team = PPI.createTeam(name, ageClass);
			team.setBillingClub(club);
			// ids[0] is the team; the athletes follow in argument order.
			int[] ids = new int[athletes.length + 1];
			ids[0] = id(team);
			for (int i = 0; i < athletes.length; i++) {
				// Each name needs a space. Only the first two words are used, so "Anna Maria
				// Schulz" gets the last name "Maria", and "Anna" alone throws.
				String[] names = athletes[i].split(" ");
				Athlete athlete = PPI.createAthlete(names[0], names[1], ageClass.getCompetition(), team, club);
				athlete.setGender(GenderType.FEMALE);
				ids[i + 1] = id(athlete);
			}
			return ids;
		});
	}

	/** Puts the athletes into heat 1 of the single discipline. */
	public void start(int disciplineId, int... athleteIds) throws Exception {
		commit(() -> {
			Disciplin discipline = get(disciplineId, Disciplin.class);
			// Continues after existing entries: with 2 entries already listed, new athletes get
			// positions 3, 4, ….
			int position = PPI.getDisciplinListItems(discipline, null).size();
			for (int athleteId : athleteIds)
				PPI.createDisciplinList(get(athleteId, Athlete.class), discipline, 1, ++position, null);
			return null;
		});
	}

	/** Puts the team's first relay starter (sub-team 1) with the line-up into heat 1 of the relay. */
	public void relay(int teamId, int... athleteIds) throws Exception {
		commit(() -> {
			List<Athlete> lineUp = new ArrayList<>();
			for (int athleteId : athleteIds)
				lineUp.add(get(athleteId, Athlete.class));
			Disciplin discipline = get(relay, Disciplin.class);
			// The entry is a team entry, so its mapper is a DiscListTeamMapper. The line-up is set
			// on it after the entry is created.
			int position = PPI.getDisciplinListItems(discipline, null).size() + 1;
			((DiscListTeamMapper) PPI.createDisciplinList(get(teamId, Team.class), discipline, 1, position, 1).getMapper()).setAssignedAthletes(lineUp);
			return null;
		});
	}

	public static JsonNode json(HttpResponse<String> response) throws Exception {
		return MAPPER.readTree(response.body());
	}

	/** @return the response's JSON after checking its status */
	public static JsonNode send(int status, String method, String path, String body, String... headers) throws Exception {
		// A content type is sent only with a body.
		HttpResponse<String> response = TestServer.send(method, path, body == null ? null : "application/json", body, headers);
		if (response.statusCode() != status)
			throw new AssertionError("HTTP " + response.statusCode() + " instead of " + status + ": " + response.body());
		// An empty body gives null instead of a parse error.
		return response.body().isEmpty() ? null : json(response);
	}

	/** @return the id of the web client error (its ordinal) as the error JSON has it */
	public static String errorId(KnownWebClientExceptions error) {
		// Reordering KnownWebClientExceptions changes these ids and the expected error JSON.
		return String.valueOf(error.ordinal());
	}
}
