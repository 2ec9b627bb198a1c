package de.daltalix.junior.persistence;

import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.util.List;

/**
 * One starter slot in the start list of a discipline: an athlete, or a team (with the index of its sub-team and the
 * athletes that start for it), at a position in a heat.
 */
public interface IDisciplineListItem {

	/**
	 * Never null in DisciplinListItem: an empty slot yields a placeholder athlete or team.
	 */
	AbstractAthlete getAbstractAthlete();

	Disciplin getDisciplin();

	int getHeatNo();

	/**
	 * DisciplinListItem throws this when its transaction check fails.
	 */
	void setHeatNo(int heatNo) throws PersistenceException;

	/** @return the position in the heat; negative while the item is not yet placed */
	int getPosInHeat();

	void setPosInHeat(int posInHeat) throws PersistenceException;

	/** @return the sub-team index of a team starter, null for single athletes */
	Integer getStarterIndex();

	/** @return the athletes starting for a team starter (never null, empty for single athletes) */
	List<Athlete> getMembers();
}
