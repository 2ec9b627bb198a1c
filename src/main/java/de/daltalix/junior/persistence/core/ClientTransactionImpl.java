package de.daltalix.junior.persistence.core;

import de.daltalix.daltalix.junior.ProgressReferenceType;
import de.daltalix.exceptions.KnownExceptions;

import javax.persistence.EntityManager;

/**
 * The database transaction of one client session, with the progress of the work done in it.
 */
public class ClientTransactionImpl {

	/** A transaction that is not used for this long is taken to be abandoned and is rolled back. */
	private static final long TIMEOUT_MILLIS = 60 * 60 * 1000L;

	private final EntityManager entityManager;
	private final boolean readonly;
	private final ProgressReferenceType progressReference;
	private double overallWorksteps;
	private double doneWorksteps;
	/**
	 * volatile because threads of other sessions check this timeout when they start their own
	 * transactions.
	 */
	private volatile long timeOut;

	ClientTransactionImpl(EntityManager entityManager, boolean readonly, ProgressReferenceType progressReference) {
		this.entityManager = entityManager;
		this.readonly = readonly;
		this.progressReference = progressReference;
		// The transaction starts here. The entity manager belongs to this object and is closed by
		// commit or rollback.
		entityManager.getTransaction().begin();
		resetTimeOut();
	}

	public void resetTimeOut() {
		timeOut = System.currentTimeMillis() + TIMEOUT_MILLIS;
	}

	boolean isTimedOut() {
		return System.currentTimeMillis() > timeOut;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public ProgressReferenceType getProgressReference() {
		return progressReference;
	}

	/**
	 * Counts work done: a non-null overall count sets the total (given without an increment, it starts a new count,
	 * e.g. the import after the removal of the event it replaces), a non-null increment adds steps done.
	 * @return the fraction of the work done so far (0 while no total is known)
	 */
	public synchronized double addProgress(Double increment, Double overall) {
		if (overall != null) {
			overallWorksteps = overall;
			if (increment == null)
				doneWorksteps = 0;
		}
		if (increment != null)
			doneWorksteps += increment;
		// Example: an overall of 10 and increments totalling 3 give 0.3. Steps beyond the total
		// are capped at 1.
		return overallWorksteps > 0 ? Math.min(1d, doneWorksteps / overallWorksteps) : 0d;
	}

	void commit() throws PersistenceException {
		try {
			// A read-only transaction is rolled back, so nothing it changed is ever written.
			if (readonly)
				entityManager.getTransaction().rollback();
			else
				entityManager.getTransaction().commit();
		} catch (RuntimeException e) {
			// String.valueOf turns a missing message into "null" instead of failing.
			throw new PersistenceException(KnownExceptions.COMMIT_FAILED_P1, String.valueOf(e.getMessage()));
		} finally {
			entityManager.close();
		}
	}

	void rollback() {
		try {
			// JPA throws when rolling back a transaction that is not active, for example after a
			// failed commit.
			if (entityManager.getTransaction().isActive())
				entityManager.getTransaction().rollback();
		} finally {
			entityManager.close();
		}
	}
}
