package de.daltalix.junior.persistence.core;

import de.daltalix.daltalix.junior.ProgressReferenceType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.sessionmanagement.ApjSession;
import de.daltalix.sessionmanagement.SessionManager;

import java.util.Collections;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Access to the database (EclipseLink on H2). Every access runs in the transaction of the session that is bound
 * to the current thread. The JDBC URL of the persistence unit can be replaced by the system property
 * {@value #DB_URL_PROPERTY}.
 */
public class PersistenceProviderImpl {

	public static final String DB_URL_PROPERTY = "daltalix.db.url";
	private static final String TRANSACTION = "Transaction";
	private static final PersistenceProviderImpl INSTANCE = new PersistenceProviderImpl();

	private EntityManagerFactory factory;

	public static PersistenceProviderImpl getInstance() {
		return INSTANCE;
	}

	private synchronized EntityManagerFactory getFactory() {
		if (factory == null) {
			String url = System.getProperty(DB_URL_PROPERTY);
			Map<String, String> properties = url == null ? Collections.emptyMap()
					: Collections.singletonMap("javax.persistence.jdbc.url", url);
			factory = Persistence.createEntityManagerFactory("daltalix", properties);
		}
		return factory;
	}

	public void beginTransaction(boolean readonly) {
		beginTransaction(readonly, null);
	}

	/** Opens a new session with a new transaction and binds it to the current thread. */
	public ClientTransactionImpl beginTransaction(boolean readonly, ProgressReferenceType progressReference) {
		if (getCurrentTransaction() != null)
			throw new ApjRuntimeException(new PersistenceException(KnownExceptions.TRANSACTION_ALREADY_STARTED));
		rollbackTimedOutTransactions();
		ClientTransactionImpl transaction = new ClientTransactionImpl(getFactory().createEntityManager(), readonly,
				progressReference);
		SessionManager.getTransactionInstance().createSession().put(TRANSACTION, transaction);
		return transaction;
	}

	private void rollbackTimedOutTransactions() {
		for (ApjSession session : SessionManager.getTransactionInstance().getSessions()) {
			Object transaction = session.get(TRANSACTION);
			if (transaction instanceof ClientTransactionImpl && ((ClientTransactionImpl) transaction).isTimedOut()) {
				SessionManager.getTransactionInstance().removeSession(session);
				((ClientTransactionImpl) transaction).rollback();
			}
		}
	}

	/** The transaction of the session bound to the current thread, or null. */
	public ClientTransactionImpl getCurrentTransaction() {
		ApjSession session = SessionManager.getTransactionInstance().getCurrentThreadSession();
		return session == null ? null : (ClientTransactionImpl) session.get(TRANSACTION);
	}

	public boolean isInTransaction() {
		return getCurrentTransaction() != null;
	}

	public void commitTransaction() throws PersistenceException {
		checkTransaction(false);
		closeSession().commit();
	}

	public void rollbackTransaction() {
		if (isInTransaction())
			closeSession().rollback();
	}

	private ClientTransactionImpl closeSession() {
		ClientTransactionImpl transaction = getCurrentTransaction();
		SessionManager.getTransactionInstance().removeSession(SessionManager.getTransactionInstance().getCurrentThreadSession());
		return transaction;
	}

	/**
	 * Checks that the current thread works in a transaction.
	 * @param write true if the transaction must allow changes
	 */
	public void checkTransaction(boolean write) throws PersistenceException {
		ClientTransactionImpl transaction = getCurrentTransaction();
		if (transaction == null)
			throw new PersistenceException(KnownExceptions.NOT_IN_TRANSACTION);
		if (write && transaction.isReadonly())
			throw new PersistenceException(KnownExceptions.READONLY_TRANSACTION);
	}

	public EntityManager getEntityManager() throws PersistenceException {
		checkTransaction(false);
		return getCurrentTransaction().getEntityManager();
	}
}
