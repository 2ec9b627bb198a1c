/*
 * Gives out one shared, eagerly built instance of each service port, created directly from
 * in-process service classes, and records which transaction each thread started. Starting a
 * transaction calls beginTransaction on the competition management port. It then reads the session
 * ID the session manager holds for the current thread, stores it under the thread ID and assigns
 * that session. Commit and rollback clear the record. Each thread can hold one recorded
 * transaction at a time and must start it before committing or rolling back on that same thread.
 */
package de.daltalix.webclient.ws.client;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.ProgressReferenceType;
import de.daltalix.daltalix.junior.UiStorePortType;
import de.daltalix.daltalix.programinfo.ProgrammInfoWebServicePortType;
import de.daltalix.junior.competitionmanagement.CompetitionManagementServiceSkeleton;
import de.daltalix.junior.dataaquisition.DataAquisitionServiceSkeleton;
import de.daltalix.junior.dataretrieval.DataRetrievalServiceSkeleton;
import de.daltalix.junior.disciplinsetup.DisciplinSetupServiceSkeleton;
import de.daltalix.junior.persistence.core.ClientTransactionImpl;
import de.daltalix.junior.uistorage.UiStoreService;
import de.daltalix.programinfo.webservice.ProgrammInfoWebServiceSkeleton;
import de.daltalix.sessionmanagement.ApjSession;
import de.daltalix.sessionmanagement.SessionManager;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.ws.handler.Handler;

/**
 * All state is static, so every caller in the process shares the same port objects and the same
 * per-thread transaction map.
 */
public class WSClients {
	// thread id -> transaction id of the transaction started by that thread
	private static  final Map<Long, String> transactionMap=new ConcurrentHashMap<Long, String>();
	/**
	 * Static fields are initialized in textual order, so this list must come before the port
	 * fields that are built from it.
	 */
	private static final List<Handler> handlerChain = getDefaultHandlerChain();
	private static final DataRetrievalPortType dr = getDataRetrievalService(handlerChain);
	private static final CompetitionManagementPortType cm = getCompetitionManagementService(handlerChain);
	private static final DisciplinSetupPortType ds = getDisciplinSetupService(handlerChain);
	private static final DataAquisitionPortType da = getDataAquisitionService(handlerChain);
	private static final UiStorePortType ui = getUiStoreService(handlerChain);
	private static final ProgrammInfoWebServicePortType pi = getProgrammInfoWebService(handlerChain);

	
	private static List<Handler> getDefaultHandlerChain() {
		return new ArrayList<Handler>();
	}

	public static DataRetrievalPortType getDataRetrievalService() {
		return dr;
	}

	private static DataRetrievalPortType getDataRetrievalService(List<Handler> customHandlerChain) {
		return new DataRetrievalServiceSkeleton();
	}

	public static CompetitionManagementPortType getCompetitionManagementService() {
	    return cm;
	}

	private static CompetitionManagementPortType getCompetitionManagementService(List<Handler> customHandlerChain) {
		return new CompetitionManagementServiceSkeleton();
	}

	public static DisciplinSetupPortType getDisciplinSetupService() {
		return ds;
	}

	private static DisciplinSetupPortType getDisciplinSetupService(List<Handler> customHandlerChain) {
		return  new DisciplinSetupServiceSkeleton();
	}

	public static DataAquisitionPortType getDataAquisistionService() {
		return da;
	}

	private static DataAquisitionPortType getDataAquisitionService(List<Handler> customHandlerChain) {
		return  new DataAquisitionServiceSkeleton();
	}

	public static UiStorePortType getUiStoreService() {
		return ui;
	}

	public static UiStorePortType getUiStoreService(List<Handler> customHandlerChain) {
		return new UiStoreService();
	}

	public static ProgrammInfoWebServicePortType getProgrammInfoWebService() {
		return pi;
	}

	public static ProgrammInfoWebServicePortType getProgrammInfoWebService(List<Handler> customHandlerChain) {
		return new ProgrammInfoWebServiceSkeleton();
	}



	public static void startTransactionForCurrentThread(boolean readonly) throws ApException, APJRestException
	{
		// Goes on with a null progress reference, which is passed unchanged to beginTransaction.
		startTransactionForCurrentThread(readonly,null);
	}


	public static void startTransactionForCurrentThread(boolean readonly,String clientID,String clientRef) throws ApException, APJRestException
	{
		// Wraps the two client values in a progress reference so both public start variants share
		// one path.
		ProgressReferenceType progressReference = new ProgressReferenceType();
		progressReference.setClientId(clientID);
		progressReference.setClientRef(clientRef);
		startTransactionForCurrentThread(readonly,progressReference);
	}

	private static void startTransactionForCurrentThread(boolean readonly,ProgressReferenceType progressReference) throws ApException, APJRestException
	{

		// Refuses a second start on a thread that already has a recorded transaction, before any
		// call reaches the service.
		if(getCurrentTransactionID()!=null) throw new APJRestException(KnownWebClientExceptions.TRX_START_ERR_ALREADYSTARTED);
		long threadId = Thread.currentThread().getId();
		transactionMap.remove(threadId);
		// The transaction ID is not returned here; it is read afterwards from the session
		// manager's session for the current thread.
		getCompetitionManagementService().beginTransaction(readonly,progressReference);
		Long transactionId=null;
		ApjSession currentThreadSession = SessionManager.getTransactionInstance().getCurrentThreadSession();
		if(currentThreadSession!=null)
		{
			transactionId = currentThreadSession.getID();
			// The session keeps its transaction object under the key "Transaction"; the timeout is
			// reset only when that object is a ClientTransactionImpl.
			Object ct = currentThreadSession.get("Transaction");
			if(ct instanceof ClientTransactionImpl)
				 ((ClientTransactionImpl)ct).resetTimeOut();
		}
		// If no session is bound to the thread, the start fails after beginTransaction has already
		// returned, and nothing is recorded for the thread.
		if(transactionId==null) throw new APJRestException(KnownWebClientExceptions.TRX_START_ERR);
		// The ID is stored as text, so a session ID of 42 is later returned by
		// getCurrentTransactionID as "42".
		transactionMap.put(threadId,transactionId.toString());
		SessionManager.getTransactionInstance().assignSession(transactionId);
	}

	public static void commitTransactionForCurrentThread() throws ApException, APJRestException
	{
		if(getCurrentTransactionID()==null) throw new APJRestException(KnownWebClientExceptions.NOT_IN_TRX_COMMIT);
		// The record is removed only after commitTransaction returns normally; if the commit
		// throws, the thread still counts as being in a transaction.
		getCompetitionManagementService().commitTransaction();
		transactionMap.remove(Thread.currentThread().getId());
	}

	public static void rollbackTransactionForCurrentThread() throws ApException, APJRestException
	{
		if(getCurrentTransactionID()==null) throw new APJRestException(KnownWebClientExceptions.NOT_IN_TRX_ROLLBACK);
		// The finally block clears the record even when the rollback throws, so the thread can
		// start a new transaction afterwards.
		try
		{
			getCompetitionManagementService().rollbackTransaction();
		}
		finally
		{
			transactionMap.remove(Thread.currentThread().getId());
		}
	}
	
	public static String getCurrentTransactionID()
	{
		 // Returns null when the calling thread has no recorded transaction; the lookup is keyed
		 // by thread ID, so a different thread doing the same work sees null.
		 return transactionMap.get(Thread.currentThread().getId());
	}


}
