package de.daltalix.junior;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.ApExceptionDetail;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

/**
 * Base of the service skeletons: runs a service call in the transaction of the current thread, or in a short
 * transaction of its own when the caller has none, and reports back-end errors as {@link ApException}.
 */
public abstract class AbstractServiceSkeleton {

	@FunctionalInterface
	protected interface ServiceCall<T> {
		T run() throws PersistenceException;
	}

	protected static <T> T call(boolean write, ServiceCall<T> serviceCall) throws ApException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		boolean ownTransaction = !ppi.isInTransaction();
		try {
			if (ownTransaction)
				ppi.beginTransaction(!write);
			ppi.checkTransaction(write);
			T result = serviceCall.run();
			if (ownTransaction)
				ppi.commitTransaction();
			return result;
		} catch (PersistenceException e) {
			throw toApException(e);
		} catch (ApjRuntimeException e) {
			throw toApException(e.getCause() instanceof PersistenceException ? (PersistenceException) e.getCause() : e);
		} finally {
			if (ownTransaction)
				ppi.rollbackTransaction();
		}
	}

	protected static ApException toApException(Exception e) {
		ApExceptionDetail detail = new ApExceptionDetail();
		if (e instanceof PersistenceException) {
			detail.setExceptionID(((PersistenceException) e).getKey().getId());
			detail.getExceptionParameters().addAll(((PersistenceException) e).getParameters());
		} else {
			detail.setExceptionID(KnownExceptions.UNKNOWN.getId());
		}
		return new ApException(e.getMessage(), detail, e);
	}
}
