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
		T run() throws Exception;
	}

	protected static <T> T call(boolean write, ServiceCall<T> serviceCall) throws ApException {
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		// A transaction the caller already holds is joined and left to the caller; only a
		// transaction begun here is committed or rolled back here.
		boolean ownTransaction = !ppi.isInTransaction();
		try {
			if (ownTransaction)
				ppi.beginTransaction(!write);
			ppi.checkTransaction(write);
			T result = serviceCall.run();
			if (ownTransaction)
				ppi.commitTransaction();
			return result;
		} catch (PersistenceException | ApjRuntimeException e) {
			throw toApException(e);
		} catch (RuntimeException | ApException e) {
			throw e;
		} catch (Exception e) {
			throw toApException(e);
		} finally {
			// Reached after a commit as well as on every exception, so an exception always rolls
			// back a transaction opened here.
			if (ownTransaction)
				ppi.rollbackTransaction();
		}
	}

	protected static ApException toApException(Exception e) {
		// A PersistenceException wrapped in ApjRuntimeException is unwrapped, so its key and
		// parameters become the exception id and parameters.
		if (e instanceof ApjRuntimeException && e.getCause() instanceof PersistenceException)
			e = (PersistenceException) e.getCause();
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
