package de.daltalix.junior.disciplinsetup.participantassignment;

import de.daltalix.junior.persistence.core.PersistenceException;

/**
 * Database operation on three arguments, used to write placed heats to the discipline lists.
 */
@FunctionalInterface
public interface TriDBConsumer<A, B, C> {

	/**
	 * Unlike the java.util.function types, this may throw the checked PersistenceException.
	 */
	void apply(A a, B b, C c) throws PersistenceException;
}
