package de.daltalix.webclient.rest.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DuplicateSquadCustomNamesType;
import de.daltalix.daltalix.junior.SquadInfoDataType;
import de.daltalix.daltalix.junior.SquadScheduleItemType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.webclient.ws.client.WSClients;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.ws.Holder;

import org.junit.jupiter.api.Test;

class SquadsTest {

	private static final DataRetrievalPortType DR = WSClients.getDataRetrievalService();
	private static final DataAquisitionPortType DA = WSClients.getDataAquisistionService();

	private static List<SquadType> squads(HeatsFixture event, Holder<List<DuplicateSquadCustomNamesType>> duplicates) throws Exception {
		Holder<List<SquadType>> squads = new Holder<>();
		DR.getSquads(event.competitionId, null, null, squads, duplicates);
		return squads.value;
	}

	private static List<Integer> teamIds(SquadType squad) {
		return squad.getAssignedTeams().stream().map(team -> team.getTeamID()).collect(Collectors.toList());
	}

	@Test
	void squadsAreAddedReorderedAndChanged() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen aendern");
		SquadInfoDataType info = new SquadInfoDataType();
		info.setCustomName("Nachzügler");
		SquadType added = DA.addSquad(event.competitionId, info, event.wk4Id, List.of(), false, false);
		assertEquals(3, added.getOrderIndex());

		SquadType moved = squads(event, null).get(2);
		moved.setOrderIndex(1);
		DA.modifySquad(moved.getSquadID(), moved, event.wk4Id, List.of(event.teamIds.get(2)), true, false, false, false, false);
		List<SquadType> squads = squads(event, null);
		assertEquals(List.of(added.getSquadID(), event.squadIds.get(0), event.squadIds.get(1)),
				squads.stream().map(SquadType::getSquadID).collect(Collectors.toList()));
		assertEquals(List.of(event.teamIds.get(2)), teamIds(squads.get(0)));
		assertEquals(List.of(), teamIds(squads.get(2)));

		ApException taken = assertThrows(ApException.class, () -> DA.modifySquad(event.squadIds.get(1), squads.get(2), event.wk4Id,
				List.of(event.teamIds.get(0)), false, false, true, false, false));
		assertEquals(KnownExceptions.TEAM_IN_OTHER_SQUAD_P2.getId(), taken.getFaultInfo().getExceptionID());
	}

	@Test
	void duplicateCustomNamesAreReported() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen Namen");
		for (SquadType squad : squads(event, null)) {
			squad.setCustomName("Rot");
			DA.modifySquad(squad.getSquadID(), squad, event.wk4Id, teamIds(squad), false, false, true, false, false);
		}
		Holder<List<DuplicateSquadCustomNamesType>> duplicates = new Holder<>();
		squads(event, duplicates);
		assertEquals("Rot", duplicates.value.get(0).getCustomName());
		assertEquals(event.squadIds, duplicates.value.get(0).getSquadIDs());
	}

	@Test
	void removingASquadRemovesItsScheduleItemsAndFreesItsTeams() throws Exception {
		HeatsFixture event = new HeatsFixture("Riege loeschen");
		List<SquadScheduleItemType> schedule = DR.getSquadSchedule(event.competitionId, null);
		assertEquals(2, schedule.size());
		assertEquals(List.of(event.scheduleItemIds.get(0), event.scheduleItemIds.get(2)),
				schedule.get(0).getScheduleItems().stream().map(item -> item.getScheduleItemId()).collect(Collectors.toList()));

		WSClients.getCompetitionManagementService().removeSquad(event.squadIds.get(1), true, true);
		assertEquals(1, DR.getSquadSchedule(event.competitionId, null).size());
		assertEquals(List.of(event.squadIds.get(0)), squads(event, null).stream().map(SquadType::getSquadID).collect(Collectors.toList()));
		assertTrue(DR.getDisciplinePlaceSchedules(null, List.of(event.pitId)).get(0).getScheduleItems().size() == 1);
	}

	@Test
	void squadsAssignedToADisciplineBringTheirAthletes() throws Exception {
		HeatsFixture event = new HeatsFixture("Riegen Disziplin");
		ApException otherAgeClass = assertThrows(ApException.class, () -> WSClients.getDisciplinSetupService()
				.assignSquadsToDisc(AssignmentType.ADD, event.runId, List.of(event.squadIds.get(1)), false, false));
		assertEquals(KnownExceptions.SQUAD_DISCIPLINE_MISMATCH_P2.getId(), otherAgeClass.getFaultInfo().getExceptionID());

		WSClients.getDisciplinSetupService().assignSquadsToDisc(AssignmentType.ADD, event.runId, List.of(event.squadIds.get(1)), true, false);
		assertEquals(6, HeatsFixture.heats(event.runId).get(0).size());
		WSClients.getDisciplinSetupService().assignSquadsToDisc(AssignmentType.SET, event.runId, List.of(), true, false);
		assertEquals(event.athleteIds.subList(9, 12), HeatsFixture.heats(event.runId).get(0));
	}
}
