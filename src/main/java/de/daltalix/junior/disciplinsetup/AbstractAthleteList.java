package de.daltalix.junior.disciplinsetup;

import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The starters that a set of athletes and teams stands for in a discipline: in a team discipline the teams
 * (an athlete stands for its team), in a single discipline the athletes (a team stands for its athletes).
 * No duplicates; insertion order.
 */
public class AbstractAthleteList {

	/**
	 * Fixed at construction: it decides whether added athletes are turned into their team or teams
	 * are turned into their athletes.
	 */
	private final boolean teamResult;
	private final Set<AbstractAthlete> athletes = new LinkedHashSet<>();

	public AbstractAthleteList(boolean teamResult) {
		this.teamResult = teamResult;
	}

	public void addAthlete(AbstractAthlete athlete) throws PersistenceException {
		// An athlete or team whose getTeam() is null adds nothing to a team discipline.
		if (teamResult) {
			Team team = athlete.getTeam();
			if (team != null) {
				athletes.add(team);
			}
		} else if (athlete instanceof Athlete) {
			athletes.add(athlete);
		} else if (athlete instanceof Team) {
			// Members already in the set are not added twice, and the order of the first insertion
			// is kept.
			for (Athlete member : PersistenceProviderImpl.getInstance().getAthletesOfTeam((Team) athlete)) {
				athletes.add(member);
			}
		} else {
			// In a single discipline, null and any other kind of AbstractAthlete are refused.
			throw new PersistenceException(KnownExceptions.UNKNOWN_ABSTRACTATHLETE_P1,
					athlete == null ? "null" : athlete.getClass().getCanonicalName());
		}
	}

	public List<AbstractAthlete> getAthletes() {
		// A copy, so callers cannot change the set.
		return new ArrayList<>(athletes);
	}
}
