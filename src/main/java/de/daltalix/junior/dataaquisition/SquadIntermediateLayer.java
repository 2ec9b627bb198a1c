package de.daltalix.junior.dataaquisition;

import de.daltalix.daltalix.junior.SquadInfoDataType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadDiscMapper;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.List;

/**
 * Squads (Riegen): creating, changing (name, order, age class, teams) and removing them. A team that joins or leaves
 * a squad joins or leaves the disciplines assigned to the squad (see {@link Team#setSquad(Squad, boolean)}).
 */
public class SquadIntermediateLayer {

	private SquadIntermediateLayer() {
	}

	private static PersistenceProviderImpl ppi() {
		return PersistenceProviderImpl.getInstance();
	}

	/** A new squad; without order index it goes last, with one the squads from there on move up. */
	public static Squad addSquad(Competition competition, SquadInfoDataType squadInfo, AgeClass ageClass, List<Integer> teamIds,
			boolean forceTeamReassignment, boolean forceRemoveAssignedResults) throws PersistenceException {
		// The squad is stored before its teams join.
		Squad squad = new Squad(competition, squadInfo.getOrderIndex(), squadInfo.getCustomName(), ageClass);
		ppi().storeDatabaseObject(squad);
		addTeams(squad, teamIds, forceTeamReassignment, forceRemoveAssignedResults);
		return squad;
	}

	/**
	 * Changes a squad: its custom name, its order index if given and different (forceOrderIndex: taken as is, else the
	 * squad moves to that place in the order), its age class if changeAgeClass, and its teams: the listed teams join it;
	 * with changeTeams the teams not listed leave it.
	 */
	public static void modifySquad(Squad squad, SquadInfoDataType squadInfo, AgeClass ageClass, List<Integer> teamIds,
			boolean forceTeamReassignment, boolean changeAgeClass, boolean changeTeams, boolean forceOrderIndex,
			boolean forceRemoveAssignedResults) throws PersistenceException {
		if (changeAgeClass)
			squad.setAgeClass(ageClass);
		// The custom name is always overwritten, also with null.
		squad.setCustomName(squadInfo.getCustomName());
		// A null order index, or one equal to the current index, leaves the order alone.
		if (squadInfo.getOrderIndex() != null && !squadInfo.getOrderIndex().equals(squad.getOrderIndex())) {
			if (forceOrderIndex)
				squad.setOrderIndex(squadInfo.getOrderIndex(), false);
			else
				moveSquad(squad, squadInfo.getOrderIndex());
		}
		// With changeTeams, teamIds must be given; an empty list makes every team leave the squad.
		if (changeTeams)
			for (Team team : squad.getAssignedTeams())
				if (!teamIds.contains(team.getId().getSoapId()))
					team.setSquad(null, forceRemoveAssignedResults);
		addTeams(squad, teamIds, forceTeamReassignment, forceRemoveAssignedResults);
	}

	/** Puts the squad at the place in the order of the competition's squads, which are numbered 1, 2, 3 ... again. */
	private static void moveSquad(Squad squad, int orderIndex) throws PersistenceException {
		List<Squad> squads = ppi().getDatabaseObjects(Squad.class, squad.getCompetition(), true);
		squads.remove(squad);
		// Out-of-range places are clamped: 0 or less puts the squad first, and a place past the
		// end puts it last. Example: with five squads, moving the fourth to 2 inserts it at list
		// index 1, and the squads are numbered 1 to 5 again.
		squads.add(Math.max(0, Math.min(orderIndex - 1, squads.size())), squad);
		for (int i = 0; i < squads.size(); i++)
			squads.get(i).setOrderIndex(i + 1, false);
	}

	private static void addTeams(Squad squad, List<Integer> teamIds, boolean forceTeamReassignment, boolean forceRemoveAssignedResults)
			throws PersistenceException {
		if (teamIds == null)
			return;
		for (Integer teamId : teamIds) {
			Team team = ppi().getDataBaseObjectById(new ID((long) teamId), Team.class);
			// A team already in this squad is skipped without joining again.
			if (squad.equals(team.getSquad()))
				continue;
			// Teams listed before the failing one have already joined when this throws.
			if (team.getSquad() != null && !forceTeamReassignment)
				throw new PersistenceException(KnownExceptions.TEAM_IN_OTHER_SQUAD_P2, team.getName(), team.getSquad().getName());
			team.setSquad(squad, forceRemoveAssignedResults);
		}
	}

	/** Removes a squad: its teams leave it (and its disciplines), its schedule items are removed if allowed. */
	public static void removeSquad(Squad squad, boolean removeScheduleItems, boolean forceRemoveAssignedResults) throws PersistenceException {
		// Without removeScheduleItems, the first item of the squad throws before any item is
		// removed.
		for (SquadScheduleItem item : ppi().getScheduleItems(squad.getCompetition())) {
			if (!squad.equals(item.getSquad()))
				continue;
			if (!removeScheduleItems)
				throw new PersistenceException(KnownExceptions.SQUAD_HAS_SCHEDULE_ITEMS_P1, squad.getName());
			ppi().removeDatabaseObject(item);
		}
		for (Team team : squad.getAssignedTeams())
			team.setSquad(null, forceRemoveAssignedResults);
		// The squad's discipline mappers are removed before the squad itself.
		for (Disciplin disc : ppi().getDisciplinsForSquad(squad))
			for (SquadDiscMapper mapper : ppi().getSquadList(disc))
				if (squad.equals(mapper.getSquad()))
					ppi().removeDatabaseObject(mapper);
		ppi().removeDatabaseObject(squad);
	}
}
