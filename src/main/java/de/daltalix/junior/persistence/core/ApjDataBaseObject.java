package de.daltalix.junior.persistence.core;

import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.ID;

/**
 * An object stored in the database. Every object belongs to one competition.
 */
public interface ApjDataBaseObject {

	/**
	 * UiInfo stores the Long inside this ID as its associated id.
	 */
	ID getId();

	Competition getCompetition() throws PersistenceException;

	String getName();
}
