package de.daltalix.junior.disciplinsetup;

import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.DiscListMapper;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.tools.StarterRegistrationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps the discipline lists (starter slots) in line with the squads: inserts new starters into a discipline and
 * removes starters from it.
 */
public class ParticipantAssignmentHelper {

	/** heat number of the starters that are in the discipline list but not (yet) placed in a heat */
	private static final int UNASSIGNED_HEAT = 0;

	private ParticipantAssignmentHelper() {
	}

	/**
	 * Gives each starter of the list that has no slot in the discipline yet a new slot in the unassigned heat (0), at
	 * the positions following the ones taken there. A team gets one slot per sub-team index it is registered with for
	 * the discipline, or one slot without sub-team index if it has no registration with an index.
	 */
	public static void insertAbstractAthletesToDisc(AbstractAthleteList athletes, Disciplin disc)
			throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.checkTransaction(true);
		// add returns false for starters already in the list and for repeats within the list, so
		// each gets slots once.
		Set<AbstractAthlete> present = new HashSet<>();
		int nextPosition = 1;
		for (DisciplinListItem item : ppi.getDisciplinListItems(disc, null)) {
			present.add(item.getAbstractAthlete());
			// Only heat 0 counts. With 1, 2 and 4 taken there, the next slot is 5.
			if (item.getHeatNo() == UNASSIGNED_HEAT && item.getPosInHeat() >= nextPosition) {
				nextPosition = item.getPosInHeat() + 1;
			}
		}
		// Loaded only when a team is inserted, and once for all teams.
		Map<Map.Entry<ID, Integer>, Double> registrations = null;
		boolean changed = false;
		for (AbstractAthlete athlete : athletes.getAthletes()) {
			if (!present.add(athlete)) {
				continue;
			}
			// A TreeSet gives one slot per index, in ascending order.
			Set<Integer> starterIndices = new TreeSet<>();
			if (athlete instanceof Team) {
				if (registrations == null) {
					registrations = StarterRegistrationHelper.getRegistrations(disc);
				}
				for (Map.Entry<ID, Integer> key : registrations.keySet()) {
					// Registrations without an index are ignored. A team that has only those gets
					// a single slot without index.
					if (key.getValue() != null && athlete.getId().equals(key.getKey())) {
						starterIndices.add(key.getValue());
					}
				}
			}
			if (starterIndices.isEmpty()) {
				ppi.createDisciplinList(athlete, disc, UNASSIGNED_HEAT, nextPosition++, null);
			} else {
				for (Integer starterIndex : starterIndices) {
					ppi.createDisciplinList(athlete, disc, UNASSIGNED_HEAT, nextPosition++, starterIndex);
				}
			}
			changed = true;
		}
		if (changed) {
			// Marked only when at least one slot was created.
			disc.setChangedSinceAutoDistribution();
		}
	}

	/**
	 * Takes an athlete or team out of a discipline of its old squad.
	 * <ul>
	 * <li>An athlete in a team discipline has no slot of its own there: it is taken out of the members (relay line-up)
	 * of the team slots that hold it, whatever the new squad is (it left the team).</li>
	 * <li>Otherwise, if the new squad also has the discipline, the starter stays in the discipline list (the next
	 * distribution places it with its new squad); the discipline is marked as changed if the starter was placed in a
	 * heat.</li>
	 * <li>Otherwise its slots are deleted: an athlete's slot; a team's slots with the given sub-team index (null: all)
	 * in a team discipline, the slots of its athletes in a single discipline. Results assigned to a deleted slot's
	 * starter in the discipline prevent this ({@link KnownExceptions#ASSIGNED_RESULTS_PREVENT_REMOVAL_P3}) unless
	 * forceRemoveAssignedResults is set; then they are deleted too.</li>
	 * </ul>
	 */
	public static void removeAbstractAthleteFromDisc(AbstractAthlete athlete, Integer subTeamIndex, Squad oldSquad,
			boolean newSquadAlsoHasDisc, Disciplin disc, boolean forceRemoveAssignedResults)
			throws PersistenceException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		ppi.checkTransaction(true);
		List<DisciplinListItem> items = ppi.getDisciplinListItems(disc, null);
		// Decided before the slots are looked at, so newSquadAlsoHasDisc plays no part here.
		if (disc.isTeamResult() && athlete instanceof Athlete) {
			removeTeamMember((Athlete) athlete, items, disc);
			return;
		}
		List<DisciplinListItem> slots = new ArrayList<>();
		for (DisciplinListItem item : items) {
			if (isSlotOf(item, athlete, subTeamIndex)) {
				slots.add(item);
			}
		}
		// A starter without slots changes nothing and marks nothing.
		if (slots.isEmpty()) {
			return;
		}
		if (newSquadAlsoHasDisc) {
			for (DisciplinListItem slot : slots) {
				if (slot.getHeatNo() != UNASSIGNED_HEAT) {
					disc.setChangedSinceAutoDistribution();
					break;
				}
			}
			return;
		}
		// All slots are checked before anything is deleted, so a refusal leaves results and slots
		// as they were.
		List<Result> assignedResults = new ArrayList<>();
		for (DisciplinListItem slot : slots) {
			Collection<? extends Result> results = ppi.getAssignedResults(disc, slot.getAbstractAthlete(),
					slot.getStarterIndex());
			if (!results.isEmpty() && !forceRemoveAssignedResults) {
				throw new PersistenceException(KnownExceptions.ASSIGNED_RESULTS_PREVENT_REMOVAL_P3,
						slot.getAbstractAthlete().getName(), disc.getName(),
						oldSquad == null ? "-" : oldSquad.getName());
			}
			assignedResults.addAll(results);
		}
		for (Result result : assignedResults) {
			ppi.removeResult(result);
		}
		// The results go first, then the slots.
		for (DisciplinListItem slot : slots) {
			ppi.removeDisciplinList(slot);
		}
		disc.setChangedSinceAutoDistribution();
	}

	private static boolean isSlotOf(DisciplinListItem item, AbstractAthlete athlete, Integer subTeamIndex) {
		AbstractAthlete starter = item.getAbstractAthlete();
		if (starter == null) {
			return false;
		}
		if (athlete instanceof Team) {
			if (!athlete.equals(starter.getTeam())) {
				return false;
			}
			// A slot matches when its starter's team is the team. The index narrows only slots
			// whose starter is a Team.
			return subTeamIndex == null || !(starter instanceof Team) || subTeamIndex.equals(item.getStarterIndex());
		}
		return athlete.equals(starter);
	}

	private static void removeTeamMember(Athlete athlete, List<DisciplinListItem> items, Disciplin disc)
			throws PersistenceException {
		boolean changed = false;
		for (DisciplinListItem item : items) {
			List<Athlete> members = item.getMembers();
			DiscListMapper mapper = item.getMapper();
			// Only team slots have a line-up that can be changed.
			if (members.contains(athlete) && mapper instanceof DiscListTeamMapper) {
				// A copy, so the list returned by getMembers is not changed in place.
				List<Athlete> remaining = new ArrayList<>(members);
				remaining.remove(athlete);
				((DiscListTeamMapper) mapper).setAssignedAthletes(remaining);
				changed = true;
			}
		}
		if (changed) {
			disc.setChangedSinceAutoDistribution();
		}
	}
}
