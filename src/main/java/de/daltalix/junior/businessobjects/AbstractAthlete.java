package de.daltalix.junior.businessobjects;

import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;

/**
 * A starter: a single athlete or a team.
 */
public interface AbstractAthlete extends ApjDataBaseObject {

	/** @return the team itself, or the team of an athlete (null if the athlete has none) */
	Team getTeam();

	/** @return the squad of the team, or null */
	Squad getSquad();
}
