package de.daltalix.junior.disciplinsetup.participantassignment;

import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * The starters of one team (or of no team) in a distribution; a team is never split across discipline places.
 * Natural order: bigger teams first, then by team name and id, starters without team last.
 */
public class StarterTeam implements Comparable<StarterTeam> {

	private final List<Starter> starters = new ArrayList<>();

	public void addStarter(Starter starter) {
		starters.add(starter);
	}

	public List<Starter> getStarters() {
		return starters;
	}

	private Team getTeam() {
		// The first starter's team stands for the whole group. An empty group counts as having no
		// team.
		return starters.isEmpty() ? null : starters.get(0).getStarter().getTeam();
	}

	@Override
	public int compareTo(StarterTeam other) {
		// The arguments are swapped so that bigger groups sort first.
		int comp = Integer.compare(other.starters.size(), starters.size());
		if (comp != 0) {
			return comp;
		}
		Team team1 = getTeam();
		Team team2 = other.getTeam();
		if (team1 == null || team2 == null) {
			// A group without a team sorts after any group with a team. Two groups without a team
			// compare equal.
			return team1 == null ? (team2 == null ? 0 : 1) : -1;
		}
		String name1 = team1.getName() == null ? "" : team1.getName();
		String name2 = team2.getName() == null ? "" : team2.getName();
		comp = name1.compareTo(name2);
		if (comp == 0) {
			ID id1 = team1.getId();
			ID id2 = team2.getId();
			// The id breaks ties, so distinct teams with the same name never compare equal.
			comp = id1.getId().compareTo(id2.getId());
		}
		return comp;
	}
}
