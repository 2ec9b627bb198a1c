/*
 * Tests the per-thread transaction calls of the web-service client against the shared persistence
 * provider. It checks that a thread can hold only one transaction at a time, and that commit or
 * rollback without an open transaction is refused with a known error id. It also checks that the
 * flag passed when starting decides whether the provider's transaction check with true passes or
 * throws.
 */
package de.daltalix.webclient.ws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.daltalix.TestServer;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class WSClientsTest {

	/**
	 * Runs the call, requires it to throw the REST exception, and compares that exception's error
	 * id with the expected one's id as a string.
	 */
	private static void assertRefused(KnownWebClientExceptions expected, Executable call) {
		assertEquals(expected.getId().toString(), assertThrows(APJRestException.class, call).getErrorId());
	}

	@Test
	void oneDatabaseTransactionPerThreadAtATime() throws Exception {
		// The returned URL is ignored, so this call is made only for its side effects.
		TestServer.url("/");
		PersistenceProviderImpl ppi = PersistenceProviderImpl.getInstance();
		WSClients.startTransactionForCurrentThread(false);
		assertTrue(ppi.getEntityManager().getTransaction().isActive());
		assertRefused(KnownWebClientExceptions.TRX_START_ERR_ALREADYSTARTED, () -> WSClients.startTransactionForCurrentThread(true));
		// After the commit no transaction is open, so both commit and rollback are refused.
		WSClients.commitTransactionForCurrentThread();
		assertRefused(KnownWebClientExceptions.NOT_IN_TRX_COMMIT, WSClients::commitTransactionForCurrentThread);
		assertRefused(KnownWebClientExceptions.NOT_IN_TRX_ROLLBACK, WSClients::rollbackTransactionForCurrentThread);

		WSClients.startTransactionForCurrentThread(true);
		// A transaction started with true makes the check with true throw, while one started with
		// false lets it pass.
		assertThrows(PersistenceException.class, () -> ppi.checkTransaction(true));
		WSClients.rollbackTransactionForCurrentThread();
		WSClients.startTransactionForCurrentThread(false);
		ppi.checkTransaction(true);
		WSClients.rollbackTransactionForCurrentThread();
	}
}
