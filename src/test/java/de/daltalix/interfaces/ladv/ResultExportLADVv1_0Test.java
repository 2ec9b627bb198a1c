/*
 * Builds a competition with two age classes and two best-attempt evaluations, then exports their
 * result chains in the LADV meeting result format and inspects the XML. The 50 m discipline takes
 * its times by heat and lane, not by athlete. The ball throw evaluation carries a label and the
 * ball discipline a result type in ui info. The export mapping turns these into event names and
 * result types, and one test shows that an unmapped result type aborts the export.
 */
package de.daltalix.interfaces.ladv;

import static de.daltalix.ResultsFixture.PPI;
import static de.daltalix.ResultsFixture.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.ResultsFixture;
import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.LaneHeatType;
import de.daltalix.daltalix.junior.ResultAssignmentType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.interfaces.APJExternalResultExportInterface;
import de.daltalix.interfaces.InterfaceProvider;
import de.daltalix.interfaces.ResultExportExeption;
import de.daltalix.junior.competitionmanagement.CompetitionManagementIntermediateLayer;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.Team;
import de.daltalix.webclient.ws.client.WSClients;

import java.util.HashSet;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The LADV meeting result of a competition: a team of two athletes whose 50 m times are entered by lane (the
 * discipline assigns its results by lane), rated by a best attempt evaluation; in a second age class a ball throw
 * with its best attempt evaluation labelled "Bestleistung".
 */
class ResultExportLADVv1_0Test {

	/**
	 * Plain ints, so the ids outlive the transaction that created the objects and can be used by
	 * each test.
	 */
	private static int competitionId, sprintId, evaluationId, annaId, benId, ballId, ballEvaluationId, cleoId;

	@BeforeAll
	static void competition() throws Exception {
		// Everything is created and committed in one transaction before any result is entered.
		ResultsFixture.commit(() -> {
			ResultsFixture fixture = new ResultsFixture("LADV-Ergebnisexport");
			Club club = PPI.createClub("TSV Musterstadt", "", "", fixture.ageClass.getCompetition());
			Team team = PPI.createTeam("TSV Musterstadt 1", fixture.ageClass);
			team.setBillingClub(club);
			Athlete anna = fixture.athlete(team, "Anna", GenderType.FEMALE), ben = fixture.athlete(team, "Ben", GenderType.MALE);
			Disciplin sprint = fixture.discipline("50 m", Result.ResultType.TIME, 1, anna, ben);
			// With lane assignment, results below are entered by heat and lane without naming an
			// athlete.
			sprint.setResultAssignment(ResultAssignmentType.BY_LANE);
			competitionId = id(fixture.ageClass.getCompetition());
			sprintId = id(sprint);
			evaluationId = id(fixture.aggregator("BEST_ATTEMPT", List.of(sprint)));
			annaId = id(anna);
			benId = id(ben);
			// A second age class of the same competition; the first one appears as WK II in the
			// exported XML.
			ResultsFixture girls = new ResultsFixture(PPI.createAgeClass("WK III", fixture.ageClass.getCompetition()));
			Athlete cleo = girls.athlete(PPI.createTeam("TSV Musterstadt 2", girls.ageClass), "Cleo", GenderType.FEMALE);
			Disciplin ball = girls.discipline("Ballwurf", Result.ResultType.DISTANCE, 1, cleo);
			// Marks the ball discipline's result type as Distance, which the mapping lists as a
			// distance type; the sprint gets no such entry.
			CompetitionManagementIntermediateLayer.setUiInfo("Disciplin_ResultType", "Distance", id(ball), false);
			ballEvaluationId = id(girls.aggregator("BEST_ATTEMPT", List.of(ball)));
			// The label replaces the evaluation's default name in the export, as the second test
			// expects "Bestleistung".
			CompetitionManagementIntermediateLayer.setUiInfo("Label", "Bestleistung", ballEvaluationId, false);
			ballId = id(ball);
			cleoId = id(cleo);
			return null;
		});
		ResultsFixture.enter(ballId, cleoId, 1, ResultValueType.DISTANCE, 35.4, null);
		// Lane 1 gets 8.0 + 0.1 = 8.1 and lane 2 gets 8.2; the assertions expect Anna in lane 1
		// and Ben in lane 2.
		for (int lane = 1; lane <= 2; lane++) {
			LaneHeatType laneHeat = new LaneHeatType();
			laneHeat.setHeatNo(1);
			laneHeat.setLane(lane);
			WSClients.getDataAquisistionService().setResult(sprintId, null, null, laneHeat, null, null, null,
					ResultsFixture.result(ResultValueType.TIME, 8.0 + lane / 10.0, null), 1, null, null, null);
		}
	}

	/** The meeting result of the evaluation's chain; disciplines without result type ui info have times when timesFor is "". */
	private static String export(String timesFor) throws Exception {
		// timesFor is the only list that varies: with "" the sprint, which has no result type ui
		// info, is treated as a time; with "Time" it has no mapping.
		UIInfoExportMapping mapping = new UIInfoExportMapping("Label", "Disciplin_ResultType", List.of("Distance"), List.of(), List.of(timesFor),
				List.of("Rank"));
		// A transaction that is only read in and always rolled back, so exporting changes nothing.
		PPI.beginTransaction(true);
		try {
			// Both evaluations are roots, so the export walks each one's chain down to its
			// discipline.
			List<ResultProvider> roots = List.of(PPI.getResultProvider(new ID((long) evaluationId)), PPI.getResultProvider(new ID((long) ballEvaluationId)));
			return InterfaceProvider.getProvider(APJExternalResultExportInterface.class, "LADV_MEETINGRESULT").exportResults(
					PPI.getDataBaseObjectById(new ID((long) competitionId), Competition.class), "Musterstadt",
					DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-05-14"), roots, new HashSet<>(), "5.0", mapping, TestServer.servletContext());
		} finally {
			PPI.rollbackTransaction();
		}
	}

	@Test
	void laneEnteredResultsAreExportedWithTheirAthletesInTheDisciplineAndTheEvaluation() throws Exception {
		String xml = export("");
		// Values appear with two decimals, and Anna's faster 8.10 ranks first.
		String ranking = "<result><athlete>A" + annaId + "</athlete><rank>1</rank><value>8.10</value></result><result><athlete>A" + benId
				+ "</athlete><rank>2</rank><value>8.20</value></result>";
		// The discipline's own round carries the ranking as not final, while the evaluation's
		// round carries the same ranking as final.
		assertTrue(xml.contains("<round id=\"R" + sprintId + "\"><event>E1</event><name>50 m</name><date>2026-05-14</date><finalresult>false</finalresult>"
				+ ranking + "</round>"), xml);
		assertTrue(xml.contains("<finalresult>true</finalresult>" + ranking + "</round>"), xml);
		assertTrue(xml.contains("<event id=\"E1\"><name>50 m</name><ageclass>WK II</ageclass><team>false</team><resulttype>time</resulttype></event>"), xml);
		assertTrue(xml.contains("<athlete id=\"A" + annaId + "\"><firstname>Anna</firstname><lastname>Test</lastname><sex>W</sex>"), xml);
	}

	@Test
	void evaluationsStandInEventsOfTheirAgeClassAndRateDistancesAsDistances() throws Exception {
		String xml = export("");
		// An evaluation without a label is named after its type and id.
		assertTrue(xml.matches("(?s).*<event id=\"E\\d+\"><name>BEST_ATTEMPT " + evaluationId + "</name><ageclass>WK II</ageclass>.*"), xml);
		assertTrue(xml.matches("(?s).*<event id=\"E\\d+\"><name>Bestleistung</name><ageclass>WK III</ageclass><team>false</team>"
				+ "<resulttype>distance</resulttype></event>.*"), xml);
		assertTrue(xml.matches("(?s).*<round id=\"R" + ballEvaluationId + "\">.*?<athlete>A" + cleoId + "</athlete><rank>1</rank><value>35.40</value>.*"), xml);
	}

	@Test
	void aDisciplineWhoseResultTypeIsNotMappedStopsTheExport() {
		// The sprint's result type reads as null because it has no ui info and "Time" replaces the
		// default "".
		assertEquals("Disziplin 50 m: der Ergebnistyp 'null' kann nicht exportiert werden",
				assertThrows(ResultExportExeption.class, () -> export("Time")).getMessage());
	}
}
