/*
 * Carries out the data-acquisition SOAP operations. Each operation turns the int ids it receives
 * into persisted objects through getObject. It then either applies the change to those objects
 * directly or hands it to ParticipantChanges, SquadIntermediateLayer or ResultEntry. Every body
 * runs inside the inherited call helper with true as its first argument, whereas the retrieval
 * service passes false. Output holders are read back from the changed entities after all changes,
 * so they show the final state.
 */
package de.daltalix.junior.dataaquisition;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AthleteType;
import de.daltalix.daltalix.junior.ClubShortType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.LaneHeatType;
import de.daltalix.daltalix.junior.ResultType;
import de.daltalix.daltalix.junior.SquadInfoDataType;
import de.daltalix.daltalix.junior.SquadType;
import de.daltalix.daltalix.junior.TeamAssignmentWarningsType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.junior.AbstractServiceSkeleton;
import de.daltalix.junior.dataretrieval.TeamStarts;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.xml.ws.Holder;

/**
 * Uses the port type as endpoint interface, so the operation and parameter names come from that
 * interface.
 */
@WebService(serviceName = "DataAquisitionService", endpointInterface = "de.daltalix.daltalix.junior.DataAquisitionPortType")
public class DataAquisitionServiceSkeleton extends AbstractServiceSkeleton implements DataAquisitionPortType {

	private static PersistenceProviderImpl ppi() {
		return PersistenceProviderImpl.getInstance();
	}

	/**
	 * Widens the SOAP id to the long that ID takes; for example, 42 becomes new ID(42L).
	 */
	private static <T> T getObject(int id, Class<T> cls) throws PersistenceException {
		return ppi().getDataBaseObjectById(new ID((long) id), cls);
	}

	/**
	 * All three ids are resolved while the arguments are evaluated, so an unknown competition,
	 * team or club fails before createAthlete runs. The athlete starts with empty names, and
	 * setAthleteData then fills in the real data.
	 */
	@Override
	public AthleteType addAthlete(AthleteType athlete, int teamId, int competitionId, boolean keepBarcode, int clubId) throws ApException {
		return call(true, () -> {
			Athlete newAthlete = ppi().createAthlete("", "", getObject(competitionId, Competition.class), getObject(teamId, Team.class),
					getObject(clubId, Club.class));
			ParticipantChanges.setAthleteData(newAthlete, athlete);
			return newAthlete.getSoapType();
		});
	}

	/**
	 * Every part is optional. A null athlete keeps the current data. Club and team change only
	 * when their flag is set, and then a null id clears the assignment. The club is set before the
	 * team.
	 */
	@Override
	public void modifyAthlete(int athleteId, AthleteType athlete, boolean changeTeam, Integer teamId, boolean changeClub, boolean forceRemoveAssignedResults, Integer clubId, Holder<AthleteType> modifiedAthlete, Holder<TeamType> team, Holder<ClubShortType> club, Holder<List<TeamAssignmentWarningsType>> teamAssignmentWarnings) throws ApException {
		call(true, () -> {
			Athlete changed = getObject(athleteId, Athlete.class);
			if (athlete != null)
				ParticipantChanges.setAthleteData(changed, athlete);
			if (changeClub)
				changed.setClub(clubId == null ? null : getObject(clubId, Club.class));
			if (changeTeam)
				changed.setTeam(teamId == null ? null : getObject(teamId, Team.class), forceRemoveAssignedResults);
			if (modifiedAthlete != null)
				modifiedAthlete.value = changed.getSoapType();
			if (team != null)
				team.value = changed.getTeam() == null ? null : changed.getTeam().getSoapType();
			if (club != null)
				club.value = changed.getClub() == null ? null : changed.getClub().getSoapType();
			if (teamAssignmentWarnings != null) {
				// Warnings exist only when the athlete ends up in a team. A null result from
				// validate gives an empty list; otherwise the list holds that single entry.
				TeamAssignmentWarningsType warnings = changed.getTeam() == null ? null : new TeamStarts(changed.getTeam()).validate();
				teamAssignmentWarnings.value = warnings == null ? new ArrayList<>() : new ArrayList<>(List.of(warnings));
			}
			return null;
		});
	}

	/**
	 * A null age class id passes a null age class through to the new squad.
	 */
	@Override
	public SquadType addSquad(int competitionId, SquadInfoDataType squadInfo, Integer ageClassId, List<Integer> teamIds, boolean forceTeamReassignment, boolean forceRemoveAssignedResults) throws ApException {
		return call(true, () -> SquadIntermediateLayer.addSquad(getObject(competitionId, Competition.class), squadInfo,
				ageClassId == null ? null : getObject(ageClassId, AgeClass.class), teamIds, forceTeamReassignment, forceRemoveAssignedResults)
				.getSoapType());
	}

	/**
	 * The age class is looked up before the call; modifySquad applies it only when changeAgeClass
	 * is set.
	 */
	@Override
	public void modifySquad(int squadId, SquadInfoDataType squad, int ageClassId, List<Integer> teamIds, boolean forceTeamReassignment, boolean changeAgeClass, boolean changeTeams, boolean forceOrderIndex, boolean forceRemoveAssignedResults) throws ApException {
		call(true, () -> {
			SquadIntermediateLayer.modifySquad(getObject(squadId, Squad.class), squad, getObject(ageClassId, AgeClass.class), teamIds,
					forceTeamReassignment, changeAgeClass, changeTeams, forceOrderIndex, forceRemoveAssignedResults);
			return null;
		});
	}

	/**
	 * A null bib together with replaceExistingBibs takes away all of the athlete's bibs.
	 */
	@Override
	public void setBibToAthlete(int athleteId, Integer bib, boolean replaceExistingBibs, boolean takeFromOtherAthlete, boolean forceRemoveAssignedResults) throws ApException {
		call(true, () -> {
			ParticipantChanges.setBib(getObject(athleteId, Athlete.class), bib, replaceExistingBibs, takeFromOtherAthlete, forceRemoveAssignedResults);
			return null;
		});
	}

	@Override
	public void setResult(int disciplineId, Integer athleteOrTeamId, BigInteger subTeamIndex, LaneHeatType laneHeat, Integer bib, Integer resultId, Boolean ignoreNotAParticipant, ResultType result, int attempt, Holder<Integer> athleteTeamID, Holder<Boolean> notAParticipantWarning, Holder<Integer> resultID) throws ApException {
		call(true, () -> {
			ResultEntry.setResult(disciplineId, athleteOrTeamId, subTeamIndex, laneHeat, bib, resultId, ignoreNotAParticipant, result, attempt, athleteTeamID,
					notAParticipantWarning, resultID);
			return null;
		});
	}
}
