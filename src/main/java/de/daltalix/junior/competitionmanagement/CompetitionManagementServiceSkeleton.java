package de.daltalix.junior.competitionmanagement;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.ProgressReferenceType;
import de.daltalix.eventnotification.WebSocketProgressChange;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.AbstractServiceSkeleton;
import de.daltalix.junior.persistence.core.ClientTransactionImpl;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import javax.jws.WebService;
import javax.servlet.ServletContext;

@WebService(serviceName = "CompetitionManagementService", endpointInterface = "de.daltalix.daltalix.junior.CompetitionManagementPortType")
public class CompetitionManagementServiceSkeleton extends AbstractServiceSkeleton implements CompetitionManagementPortType {

	private ServletContext servletContext;

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Override
	public void beginTransaction(boolean readonly, ProgressReferenceType progressReference) throws ApException {
		try {
			PersistenceProviderImpl.getInstance().beginTransaction(readonly, progressReference);
		} catch (ApjRuntimeException e) {
			throw toApException(e);
		}
	}

	@Override
	public void commitTransaction() throws ApException {
		try {
			PersistenceProviderImpl.getInstance().commitTransaction();
		} catch (PersistenceException e) {
			throw toApException(e);
		}
	}

	@Override
	public void rollbackTransaction() throws ApException {
		if (!PersistenceProviderImpl.getInstance().isInTransaction())
			throw toApException(new PersistenceException(KnownExceptions.NOT_IN_TRANSACTION));
		PersistenceProviderImpl.getInstance().rollbackTransaction();
	}

	@Override
	public Double updateProgressInformation(Double progressIncrement, String progressStateMessage, Double overallWorksteps) throws ApException {
		return call(false, () -> {
			ClientTransactionImpl transaction = PersistenceProviderImpl.getInstance().getCurrentTransaction();
			double fraction = transaction.addProgress(progressIncrement, overallWorksteps);
			ProgressReferenceType reference = transaction.getProgressReference();
			if (reference != null)
				WebSocketProgressChange.notifySubscribers(reference.getClientId(), reference.getClientRef(), fraction, progressStateMessage);
			return fraction;
		});
	}
}
