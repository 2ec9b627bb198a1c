package de.daltalix.webclient.rest.services.helper;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.TeamType;

import java.util.Comparator;

/**
 * Sorts teams by the name of their age class (teams without age class first), then by team name and id.
 */
public class AgeClassTeamSorter implements Comparator<TeamType> {

	/**
	 * nullsFirst puts teams without an age class, or without a name, before the others.
	 */
	private static final Comparator<String> NAME_ORDER = Comparator.nullsFirst(Comparator.<String>naturalOrder());

	@Override
	public int compare(TeamType team1, TeamType team2) {
		int comp = NAME_ORDER.compare(getAgeClassName(team1), getAgeClassName(team2));
		if (comp == 0) {
			comp = NAME_ORDER.compare(team1.getName(), team2.getName());
		}
		if (comp == 0) {
			// Team id as the last key keeps the order total, so distinct teams never compare
			// equal.
			comp = Integer.compare(team1.getTeamID(), team2.getTeamID());
		}
		return comp;
	}

	private static String getAgeClassName(TeamType team) {
		AgeClassType ageClass = team.getAgeClass();
		return ageClass == null ? null : ageClass.getName();
	}

}
