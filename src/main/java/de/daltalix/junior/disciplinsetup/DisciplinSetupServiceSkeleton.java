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
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.math.BigInteger;
import java.util.List;

import javax.jws.WebService;

@WebService(serviceName = "DisciplinSetupService", endpointInterface = "de.daltalix.daltalix.junior.DisciplinSetupPortType")
public class DisciplinSetupServiceSkeleton extends AbstractServiceSkeleton implements DisciplinSetupPortType {

	@Override
	public void assignAthleteToHeat(int athleteOrTeamID, BigInteger subTeamIndex, int disciplinID, Integer heat, Boolean forceRemoveAssignedResults) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public boolean setPosition(int disciplinID, List<PosAssignmentsType> assignments, Boolean forceRemoveAssignedResults) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void assignSquadsToDisc(AssignmentType assignment, int disciplinID, List<Integer> squadIDs, Boolean forceAgeClass, Boolean forceRemoveAssignedResults) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void setParticipantListLock(int disciplinID, LockType lock) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void setParticipantInformation(int disciplineId, List<StarterInformationType> starterInformation) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void setChangedSinceAutodistribution(List<Integer> disciplineIds, boolean changed) throws ApException {
		call(true, () -> {
			for (Integer id : disciplineIds)
				PersistenceProviderImpl.getInstance().getDataBaseObjectById(new ID((long) id), Disciplin.class).setChangedSinceAutoDistribution(changed);
			return null;
		});
	}

	@Override
	public void autoDistributeDisciplineList(boolean bestHeatFirst, List<Integer> scheduleItemIds, boolean selectAllSquadsOfDiscipline) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void shiftHeat(int disciplineId, BigInteger oldHeatNo, BigInteger newHeatNo) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}
}
