package de.daltalix.webclient.rest.services;

import com.fasterxml.jackson.databind.JsonNode;

import de.daltalix.TestServer;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.PosAssignmentsType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.junior.competitionmanagement.CompetitionManagementIntermediateLayer;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultAthleteMapper;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.webclient.ws.client.WSClients;

import java.net.http.HttpResponse;
import java.sql.Time;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.xml.ws.Holder;

/**
 * An event with registrations, built in the database: age class WK IV (teams A, B in squad 1, C in squad 2, three
 * athletes each, all in 75m and Weitsprung, both scheduled per squad) and WK III (team D in 800m, scheduled without
 * squad); places Bahn (lanes 1-6: 75m, 800m), Bahn 2 (lanes 1-6: 75m, not scheduled) and Weitsprunganlage (groups
 * of 4). The starters are not yet in a heat.
 */
final class HeatsFixture {

	int competitionId, wk4Id, wk3Id, sprintId, jumpId, runId, trackId, pitId, sprintOnTrackId, sprintOnTrack2Id, jumpInPitId, runOnTrackId;
	final List<Integer> teamIds = new ArrayList<>(), squadIds = new ArrayList<>(), athleteIds = new ArrayList<>();
	/** schedule items: 75m squad 1, 75m squad 2, Weitsprung squad 1, Weitsprung squad 2, 800m */
	final List<Integer> scheduleItemIds = new ArrayList<>();

	private static int id(ApjDataBaseObject obj) {
		return obj.getId().getSoapId();
	}

	HeatsFixture(String name) throws Exception {
		TestServer.url("/");
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.beginTransaction(false);
		try {
			Competition comp = ppi.createCompetition(name, new Date());
			AgeClass wk4 = ppi.createAgeClass("WK IV", comp), wk3 = ppi.createAgeClass("WK III", comp);
			Disciplin sprint = discipline(comp, wk4, "75m", "Time", SquadAssignmentType.SCHEDULE_MATRIX);
			Disciplin jump = discipline(comp, wk4, "Weitsprung", "Distance", SquadAssignmentType.SCHEDULE_MATRIX);
			Disciplin run = discipline(comp, wk3, "800m", "Time", SquadAssignmentType.NO_SQUAD);
			DisciplinePlace track = new DisciplinePlace(comp, "Bahn");
			track.setTypeId("LAUFBAHN");
			track.setTypeIndex(1);
			track.setAvailableLanes(new ArrayList<>(List.of(1, 2, 3, 4, 5, 6)));
			DisciplinePlace pit = new DisciplinePlace(comp, "Weitsprunganlage");
			pit.setTypeId("WEITSPRUNG");
			pit.setTypeIndex(1);
			pit.setMaxGroupSize(4);
			DisciplinePlace track2 = new DisciplinePlace(comp, "Bahn 2");
			track2.setTypeId("LAUFBAHN");
			track2.setTypeIndex(2);
			track2.setAvailableLanes(new ArrayList<>(List.of(1, 2, 3, 4, 5, 6)));
			for (DisciplinePlace place : List.of(track, track2, pit))
				ppi.storeDatabaseObject(place);
			DisciplinePlaceDisciplineMapper sprintOnTrack = new DisciplinePlaceDisciplineMapper(sprint, track);
			DisciplinePlaceDisciplineMapper sprintOnTrack2 = new DisciplinePlaceDisciplineMapper(sprint, track2);
			DisciplinePlaceDisciplineMapper jumpInPit = new DisciplinePlaceDisciplineMapper(jump, pit);
			DisciplinePlaceDisciplineMapper runOnTrack = new DisciplinePlaceDisciplineMapper(run, track);
			for (DisciplinePlaceDisciplineMapper mapper : List.of(sprintOnTrack, sprintOnTrack2, jumpInPit, runOnTrack))
				ppi.storeDatabaseObject(mapper);
			Squad squad1 = new Squad(comp, null, null, wk4);
			ppi.storeDatabaseObject(squad1);
			Squad squad2 = new Squad(comp, null, null, wk4);
			ppi.storeDatabaseObject(squad2);
			int pos = 1;
			for (String teamName : List.of("A", "B", "C", "D")) {
				Team team = ppi.createTeam("Schule " + teamName, teamName.equals("D") ? wk3 : wk4);
				teamIds.add(id(team));
				if (!teamName.equals("D"))
					team.setSquad(teamName.equals("C") ? squad2 : squad1, false);
				for (int i = 1; i <= 3; i++) {
					Athlete athlete = ppi.createAthlete("Kind" + i, teamName, comp, team, null);
					athlete.setGender(i % 2 == 0 ? GenderType.MALE : GenderType.FEMALE);
					athleteIds.add(id(athlete));
					for (Disciplin disc : teamName.equals("D") ? List.of(run) : List.of(sprint, jump))
						ppi.createDisciplinList(athlete, disc, 0, teamName.equals("D") ? i : pos, null);
					pos++;
				}
			}
			scheduleItemIds.add(scheduleItem(squad1, sprintOnTrack, 10));
			scheduleItemIds.add(scheduleItem(squad2, sprintOnTrack, 11));
			scheduleItemIds.add(scheduleItem(squad1, jumpInPit, 11));
			scheduleItemIds.add(scheduleItem(squad2, jumpInPit, 10));
			scheduleItemIds.add(scheduleItem(null, runOnTrack, 12));
			ppi.commitTransaction();
			competitionId = id(comp);
			wk4Id = id(wk4);
			wk3Id = id(wk3);
			sprintId = id(sprint);
			jumpId = id(jump);
			runId = id(run);
			trackId = id(track);
			pitId = id(pit);
			sprintOnTrackId = id(sprintOnTrack);
			sprintOnTrack2Id = id(sprintOnTrack2);
			jumpInPitId = id(jumpInPit);
			runOnTrackId = id(runOnTrack);
			squadIds.add(id(squad1));
			squadIds.add(id(squad2));
		} finally {
			ppi.rollbackTransaction();
		}
	}

	private static Disciplin discipline(Competition comp, AgeClass ageClass, String name, String resultType, SquadAssignmentType squadAssignment)
			throws Exception {
		Disciplin disc = new Disciplin(comp, ageClass, name);
		disc.setFullName(name + " " + ageClass.getName());
		disc.setSquadAssignment(squadAssignment);
		PersistenceProviderImpl.getInstance().storeDatabaseObject(disc);
		CompetitionManagementIntermediateLayer.setUiInfo("Disciplin_ResultType", resultType, id(disc), false);
		return disc;
	}

	private static int scheduleItem(Squad squad, DisciplinePlaceDisciplineMapper place, int hour) throws Exception {
		SquadScheduleItem item = new SquadScheduleItem(squad, new ArrayList<>(List.of(place)), Time.valueOf(LocalTime.of(hour, 0)));
		PersistenceProviderImpl.getInstance().storeDatabaseObject(item);
		return id(item);
	}

	/** Sets a ui info (e.g. the competition's "ScheduleMode") as the web client does. */
	void uiInfo(String key, String value, int associatedId) throws Exception {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.beginTransaction(false);
		try {
			CompetitionManagementIntermediateLayer.setUiInfo(key, value, associatedId, false);
			ppi.commitTransaction();
		} finally {
			ppi.rollbackTransaction();
		}
	}

	/** The start list of a discipline: per heat number the athlete or team ids by position (0: empty position). */
	static Map<Integer, List<Integer>> heats(int disciplineId) throws Exception {
		Holder<List<HeatParticipantsType>> heats = new Holder<>();
		WSClients.getDataRetrievalService().getDisciplinParticipants(disciplineId, null, heats, new Holder<>(), new Holder<>(), new Holder<>());
		Map<Integer, List<Integer>> result = new TreeMap<>();
		for (HeatParticipantsType heat : heats.value)
			result.put(heat.getHeatNo(), heat.getVersionedParticipants().stream()
					.map(p -> p.getAthlete() != null ? p.getAthlete().getAthleteID() : p.getTeam().getTeam().getTeamID()).collect(Collectors.toList()));
		return result;
	}

	static int listVersion(int disciplineId) throws Exception {
		Holder<Integer> listVersion = new Holder<>();
		WSClients.getDataRetrievalService().getDisciplinParticipants(disciplineId, null, new Holder<>(), new Holder<>(), new Holder<>(), listVersion);
		return listVersion.value;
	}

	/** Enters a result of the athlete in the discipline; returns how many results the athlete has there. */
	static int results(int disciplineId, int athleteId, boolean add) throws Exception {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.beginTransaction(!add);
		try {
			Disciplin disc = ppi.getDataBaseObjectById(new ID((long) disciplineId), Disciplin.class);
			Athlete athlete = ppi.getDataBaseObjectById(new ID((long) athleteId), Athlete.class);
			if (add) {
				Result result = new Result(disc, Result.ResultType.TIME, 12.3, null, 1);
				ppi.storeDatabaseObject(result);
				ppi.storeDatabaseObject(new ResultAthleteMapper(result, athlete));
			}
			int count = ppi.getAssignedResults(disc, athlete, null).size();
			if (add)
				ppi.commitTransaction();
			return count;
		} finally {
			ppi.rollbackTransaction();
		}
	}

	/** Moves a starter to a position of its heat (as the web client's lane editing does). */
	static void move(int disciplineId, int athleteOrTeamId, int position) throws Exception {
		PosAssignmentsType assignment = new PosAssignmentsType();
		assignment.setAthleteOrTeamID(athleteOrTeamId);
		assignment.setPositionIndex(position);
		WSClients.getDisciplinSetupService().setPosition(disciplineId, List.of(assignment), false);
	}

	/** Distributes the starters of the discipline's schedule items (the one given and those of the other squads). */
	HttpResponse<String> distribute(int scheduleItemId) throws Exception {
		return TestServer.send("PUT", path("/disciplines/autoDistribute?selectAllSquadsOfDiscipline=true"), "application/json",
				"[" + scheduleItemId + "]");
	}

	/** The heats assigned to a place of discipline. */
	static List<Integer> placeHeats(int placeOfDisciplineId) throws Exception {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.beginTransaction(true);
		try {
			return new ArrayList<>(new TreeSet<>(ppi.getDataBaseObjectById(new ID((long) placeOfDisciplineId), DisciplinePlaceDisciplineMapper.class)
					.getHeats()));
		} finally {
			ppi.rollbackTransaction();
		}
	}

	static DisciplinType discipline(int disciplineId) throws Exception {
		Holder<DisciplinType> discipline = new Holder<>();
		WSClients.getDataRetrievalService().getDisciplineInfo(disciplineId, null, null, discipline, new Holder<>());
		return discipline.value;
	}

	/** A request to a path below the event, with a JSON body (or none), accepting JSON. */
	HttpResponse<String> send(String method, String subPath, String body) throws Exception {
		return TestServer.send(method, path(subPath), body == null ? null : "application/json", body, "Accept", "application/json");
	}

	static JsonNode json(HttpResponse<String> response) throws Exception {
		return CompetitionsTest.json(response);
	}

	static int errorId(HttpResponse<String> response) throws Exception {
		return CompetitionsTest.json(response).get("errorId").asInt();
	}

	String path(String subPath) {
		return "/rest/competitions/" + competitionId + subPath;
	}
}
