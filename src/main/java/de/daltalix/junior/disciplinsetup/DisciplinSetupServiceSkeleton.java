/*
 * Web service endpoint for changing the start lists of disciplines. Each operation runs its work
 * as a lambda passed to call(true, ...) of the base class and hands it to
 * DisciplinSetupIntermediateLayer or HeatAssignment. Before delegating, it turns nullable Boolean
 * flags into false unless they are exactly TRUE, and converts BigInteger heat and sub-team numbers
 * to int.
 */
package de.daltalix.junior.disciplinsetup;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignmentType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.LockType;
import de.daltalix.daltalix.junior.PosAssignmentsType;
import de.daltalix.daltalix.junior.StarterInformationType;
import de.daltalix.junior.AbstractServiceSkeleton;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.math.BigInteger;
import java.util.List;

import javax.jws.WebService;

@WebService(serviceName = "DisciplinSetupService", endpointInterface = "de.daltalix.daltalix.junior.DisciplinSetupPortType")
public class DisciplinSetupServiceSkeleton extends AbstractServiceSkeleton implements DisciplinSetupPortType {

	/**
	 * Loads the discipline by its id through the intermediate layer, which wraps the int in an ID.
	 */
	private static Disciplin getDisciplin(int disciplineId) throws PersistenceException {
		return DisciplinSetupIntermediateLayer.getObject(disciplineId, Disciplin.class);
	}

	@Override
	public void assignAthleteToHeat(int athleteOrTeamID, BigInteger subTeamIndex, int disciplinID, Integer heat, Boolean forceRemoveAssignedResults) throws ApException {
		call(true, () -> {
			// A null sub-team index stays null, so athlete slots and teams without an index match.
			// A null heat takes the starter out of the discipline list instead of moving it.
			HeatAssignment.assignToHeat(athleteOrTeamID, subTeamIndex == null ? null : subTeamIndex.intValue(), disciplinID, heat,
					Boolean.TRUE.equals(forceRemoveAssignedResults));
			return null;
		});
	}

	@Override
	public boolean setPosition(int disciplinID, List<PosAssignmentsType> assignments, Boolean forceRemoveAssignedResults) throws ApException {
		// Returns whether setPositions had to move other starters out of the target positions.
		return call(true, () -> DisciplinSetupIntermediateLayer.setPositions(getDisciplin(disciplinID), assignments,
				Boolean.TRUE.equals(forceRemoveAssignedResults)));
	}

	@Override
	public void assignSquadsToDisc(AssignmentType assignment, int disciplinID, List<Integer> squadIDs, Boolean forceAgeClass, Boolean forceRemoveAssignedResults) throws ApException {
		call(true, () -> {
			DisciplinSetupIntermediateLayer.assignSquadsToDisc(assignment, getDisciplin(disciplinID), squadIDs, Boolean.TRUE.equals(forceAgeClass),
					Boolean.TRUE.equals(forceRemoveAssignedResults));
			return null;
		});
	}

	@Override
	public void setParticipantListLock(int disciplinID, LockType lock) throws ApException {
		call(true, () -> {
			// Any lock value other than LOCKED unlocks the list. No locked check runs here, so a
			// locked list can still be unlocked.
			getDisciplin(disciplinID).setParticipantsLocked(lock == LockType.LOCKED);
			return null;
		});
	}

	@Override
	public void setParticipantInformation(int disciplineId, List<StarterInformationType> starterInformation) throws ApException {
		call(true, () -> {
			HeatAssignment.setParticipantInformation(disciplineId, starterInformation);
			return null;
		});
	}

	@Override
	public void setChangedSinceAutodistribution(List<Integer> disciplineIds, boolean changed) throws ApException {
		call(true, () -> {
			// Each id is loaded and flagged on its own. The list version is not counted up here.
			for (Integer disciplineId : disciplineIds)
				getDisciplin(disciplineId).setChangedSinceAutoDistribution(changed);
			return null;
		});
	}

	@Override
	public void autoDistributeDisciplineList(boolean bestHeatFirst, List<Integer> scheduleItemIds, boolean selectAllSquadsOfDiscipline) throws ApException {
		call(true, () -> {
			// A null list of schedule item ids makes autoDistribute return without any change.
			DisciplinSetupIntermediateLayer.autoDistribute(bestHeatFirst, scheduleItemIds, selectAllSquadsOfDiscipline);
			return null;
		});
	}

	@Override
	public void shiftHeat(int disciplineId, BigInteger oldHeatNo, BigInteger newHeatNo) throws ApException {
		call(true, () -> {
			// intValue keeps only the low 32 bits, so heat numbers beyond the int range wrap.
			// Equal old and new numbers change nothing.
			DisciplinSetupIntermediateLayer.shiftHeat(getDisciplin(disciplineId), oldHeatNo.intValue(), newHeatNo.intValue());
			return null;
		});
	}
}
