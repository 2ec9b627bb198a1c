package de.daltalix.junior.disciplinsetup;

import de.daltalix.daltalix.junior.AssignmentType;
import de.daltalix.daltalix.junior.PosAssignmentsType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.disciplinsetup.participantassignment.ParticipantAssigner;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadDiscMapper;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Changes of the start lists of disciplines: positions, heat numbers, the automatic distribution, the heats of the
 * places and the squads of a discipline. A locked (printed) start list cannot be changed; every change counts up
 * the list version of the discipline.
 */
public class DisciplinSetupIntermediateLayer {

	private DisciplinSetupIntermediateLayer() {
	}

	private static PersistenceProviderImpl ppi() {
		return PersistenceProviderImpl.getInstance();
	}

	public static <T> T getObject(int id, Class<T> cls) throws PersistenceException {
		// The int id is widened to long for the ID.
		return ppi().getDataBaseObjectById(new ID((long) id), cls);
	}

	public static void checkUnlocked(Disciplin disc) throws PersistenceException {
		if (disc.isParticipantsLocked())
			throw new PersistenceException(KnownExceptions.PARTICIPANT_LIST_LOCKED_P1, disc.getName());
	}

	/**
	 * Moves starters to positions (1-based) in their heats. A starter found at the target position takes the old
	 * position of the moved one; an empty slot there is dropped.
	 * @return whether other starters were moved
	 */
	public static boolean setPositions(Disciplin disc, List<PosAssignmentsType> assignments, boolean forceRemoveAssignedResults)
			throws PersistenceException {
		// Checked before anything is read or changed.
		checkUnlocked(disc);
		boolean movedOthers = false;
		// All heats are loaded once, and the list is kept in step when empty slots are deleted
		// below.
		List<DisciplinListItem> items = ppi().getDisciplinListItems(disc, null);
		for (PosAssignmentsType assignment : assignments) {
			// Throws if the starter has no filled slot. Without a sub-team index, the first slot
			// of the starter matches.
			DisciplinListItem item = findStarter(items, disc, assignment.getAthleteOrTeamID(), assignment.getSubTeamIndex());
			int position = assignment.getPositionIndex();
			if (position < 1)
				throw new PersistenceException(KnownExceptions.INVALID_POSITION_P2, String.valueOf(position), disc.getName());
			// A starter already at its position is skipped, but the list version is still counted
			// up at the end.
			if (item.getPosInHeat() == position)
				continue;
			// Iterates a copy because items.remove is called in the loop.
			for (DisciplinListItem other : new ArrayList<>(items)) {
				if (other == item || other.getHeatNo() != item.getHeatNo() || other.getPosInHeat() != position)
					continue;
				// A slot without mapper is empty. It is deleted rather than swapped.
				if (other.getMapper() == null) {
					ppi().removeDisciplinList(other);
					items.remove(other);
				} else {
					releaseResults(disc, other, forceRemoveAssignedResults);
					// Swap: moving a starter from 3 to 1 puts the starter found at 1 on 3, in the
					// same heat.
					other.setPosInHeat(item.getPosInHeat());
					movedOthers = true;
				}
			}
			releaseResults(disc, item, forceRemoveAssignedResults);
			item.setPosInHeat(position);
		}
		disc.increaseListVersion();
		return movedOthers;
	}

	private static DisciplinListItem findStarter(List<DisciplinListItem> items, Disciplin disc, int athleteOrTeamId, BigInteger subTeamIndex)
			throws PersistenceException {
		for (DisciplinListItem item : items) {
			// Slots without mapper are skipped. The sub-team index is compared as an Integer with
			// the slot's starter index, so an index beyond int range is truncated.
			if (item.getMapper() != null && item.getAbstractAthlete().getId().getSoapId() == athleteOrTeamId
					&& (subTeamIndex == null || Integer.valueOf(subTeamIndex.intValue()).equals(item.getStarterIndex())))
				return item;
		}
		throw new PersistenceException(KnownExceptions.NOT_A_PARTICIPANT_P2, String.valueOf(athleteOrTeamId), disc.getName());
	}

	/** Results assigned to a starter that moves prevent the move, or are removed if forced. */
	private static void releaseResults(Disciplin disc, DisciplinListItem item, boolean forceRemoveAssignedResults) throws PersistenceException {
		List<Result> results = ppi().getAssignedResults(disc, item.getAbstractAthlete(), item.getStarterIndex());
		if (!results.isEmpty() && !forceRemoveAssignedResults)
			throw new PersistenceException(KnownExceptions.ASSIGNED_RESULTS_PREVENT_MOVE_P2, item.getAbstractAthlete().getName(), disc.getName());
		for (Result result : results)
			ppi().removeResult(result);
	}

	/**
	 * Gives the starters of a heat another heat number, which must be free; a heat that the discipline does not have
	 * is left alone. The places keep their heats.
	 */
	public static void shiftHeat(Disciplin disc, int oldHeatNo, int newHeatNo) throws PersistenceException {
		// Same number: nothing happens, not even the lock check.
		if (oldHeatNo == newHeatNo)
			return;
		List<DisciplinListItem> items = ppi().getDisciplinListItems(disc, oldHeatNo);
		// An empty old heat changes no slot and no list version, but the places are still updated
		// below.
		if (!items.isEmpty()) {
			checkUnlocked(disc);
			// The target heat must be empty so that two heats are not merged.
			if (!ppi().getDisciplinListItems(disc, newHeatNo).isEmpty())
				throw new PersistenceException(KnownExceptions.HEAT_NOT_EMPTY_P2, String.valueOf(newHeatNo), disc.getName());
			for (DisciplinListItem item : items)
				item.setHeatNo(newHeatNo);
			disc.increaseListVersion();
		}
		for (DisciplinePlaceDisciplineMapper place : ppi().getPlacesOfDiscipline(disc)) {
			// Integer.valueOf makes a List remove the value rather than an index. Only places that
			// had the old heat get the new one, and only once.
			if (place.getHeats().remove(Integer.valueOf(oldHeatNo)) && !place.getHeats().contains(newHeatNo))
				place.getHeats().add(newHeatNo);
		}
	}

	/** Assigns heats of its discipline to a place of discipline; they leave the other places of the discipline. */
	public static void assignHeatsToPlace(DisciplinePlaceDisciplineMapper place, List<BigInteger> heatNos) throws PersistenceException {
		Disciplin disc = place.getDiscipline();
		checkUnlocked(disc);
		// Heats that hold at least one slot; heat 0 is refused below.
		Set<Integer> heats = new HashSet<>();
		for (DisciplinListItem item : ppi().getDisciplinListItems(disc, null))
			heats.add(item.getHeatNo());
		for (BigInteger heatNo : heatNos) {
			// BigInteger.intValue truncates values beyond int range.
			int heat = heatNo.intValue();
			if (heat < 1 || !heats.contains(heat))
				throw new PersistenceException(KnownExceptions.HEAT_NOT_FOUND_P2, String.valueOf(heat), disc.getName());
			// This also takes the heat from the place itself, so it is held once after the add.
			for (DisciplinePlaceDisciplineMapper other : ppi().getPlacesOfDiscipline(disc))
				other.getHeats().remove(Integer.valueOf(heat));
			place.getHeats().add(heat);
		}
	}

	/**
	 * Distributes the starters of the disciplines of the schedule items to heats and positions (ParticipantAssigner).
	 * Schedule items with the same disciplines (one per squad) are distributed together; with selectAllSquadsOfDiscipline
	 * all schedule items of the competition with those disciplines join in.
	 */
	public static void autoDistribute(boolean bestHeatFirst, List<Integer> scheduleItemIds, boolean selectAllSquadsOfDiscipline)
			throws PersistenceException {
		// A null list does nothing; an empty list does nothing either.
		if (scheduleItemIds == null)
			return;
		// Keyed by equal sets of disciplines. First appearance order is kept, and groups are
		// distributed in that order.
		Map<Set<Disciplin>, Set<SquadScheduleItem>> groups = new LinkedHashMap<>();
		for (Integer scheduleItemId : scheduleItemIds) {
			SquadScheduleItem item = getObject(scheduleItemId, SquadScheduleItem.class);
			Set<Disciplin> disciplines = getDisciplines(item);
			Set<SquadScheduleItem> group = groups.get(disciplines);
			if (group == null) {
				group = new HashSet<>();
				groups.put(disciplines, group);
				// The competition is scanned only when a group is created, once per set of
				// disciplines.
				if (selectAllSquadsOfDiscipline)
					for (SquadScheduleItem other : ppi().getScheduleItems(item.getCompetition()))
						if (disciplines.equals(getDisciplines(other)))
							group.add(other);
			}
			group.add(item);
		}
		for (Map.Entry<Set<Disciplin>, Set<SquadScheduleItem>> group : groups.entrySet()) {
			// The lock is checked per group, just before that group is distributed.
			for (Disciplin disc : group.getKey())
				checkUnlocked(disc);
			ParticipantAssigner.createAssignmentsForScheduleItemsOfDisc(group.getValue(), bestHeatFirst);
			for (Disciplin disc : group.getKey()) {
				// The flag is cleared only after the distribution has returned without an
				// exception.
				disc.setChangedSinceAutoDistribution(false);
				disc.increaseListVersion();
			}
		}
	}

	private static Set<Disciplin> getDisciplines(SquadScheduleItem item) {
		// A schedule item without places gives the empty set; all such items form one group.
		Set<Disciplin> disciplines = new HashSet<>();
		for (DisciplinePlaceDisciplineMapper place : item.getDisciplinePlace())
			disciplines.add(place.getDiscipline());
		return disciplines;
	}

	/**
	 * Adds squads to the discipline, removes them, or sets its squads: the teams of an added squad start in the
	 * discipline (as teams, or with their athletes), those of a removed squad leave it.
	 * @param forceAgeClass a squad of another age class than the discipline's is accepted
	 */
	public static void assignSquadsToDisc(AssignmentType assignment, Disciplin disc, List<Integer> squadIds, boolean forceAgeClass,
			boolean forceRemoveAssignedResults) throws PersistenceException {
		checkUnlocked(disc);
		List<Squad> squads = new ArrayList<>();
		for (Integer squadId : squadIds) {
			Squad squad = getObject(squadId, Squad.class);
			// The competition must match. The age class is compared only when both are set and
			// forceAgeClass is not given.
			if (!squad.getCompetition().equals(disc.getCompetition()) || (!forceAgeClass && squad.getAgeClass() != null
					&& disc.getAgeClass() != null && !squad.getAgeClass().equals(disc.getAgeClass())))
				throw new PersistenceException(KnownExceptions.SQUAD_DISCIPLINE_MISMATCH_P2, squad.getName(), disc.getName());
			squads.add(squad);
		}
		Map<Squad, SquadDiscMapper> current = new LinkedHashMap<>();
		for (SquadDiscMapper mapper : ppi().getSquadList(disc))
			current.put(mapper.getSquad(), mapper);
		if (assignment != AssignmentType.ADD) {
			for (Map.Entry<Squad, SquadDiscMapper> entry : current.entrySet()) {
				// REMOVE takes out the listed squads; otherwise only the unlisted ones go. With
				// squads A, B assigned and B listed, REMOVE drops B and any other mode drops A.
				if (squads.contains(entry.getKey()) == (assignment == AssignmentType.REMOVE)) {
					for (Team team : entry.getKey().getAssignedTeams())
						ParticipantAssignmentHelper.removeAbstractAthleteFromDisc(team, null, entry.getKey(), false, disc, forceRemoveAssignedResults);
					ppi().removeDatabaseObject(entry.getValue());
				}
			}
		}
		if (assignment != AssignmentType.REMOVE) {
			for (Squad squad : squads) {
				// Squads already assigned are skipped, and so are duplicates in squadIds after the
				// put below.
				if (current.containsKey(squad))
					continue;
				ppi().storeDatabaseObject(new SquadDiscMapper(squad, disc));
				// Teams are turned into the kind of starter the discipline takes.
				AbstractAthleteList starters = new AbstractAthleteList(disc.isTeamResult());
				for (Team team : squad.getAssignedTeams())
					starters.addAthlete(team);
				ParticipantAssignmentHelper.insertAbstractAthletesToDisc(starters, disc);
				current.put(squad, null);
			}
		}
		// Counted up even when nothing changed.
		disc.increaseListVersion();
	}
}
