/*
 * Saves a session's key/value pairs, inserting a row for each new key and overwriting the value of
 * an existing one.
 */
package de.daltalix.junior.uistorage;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.SessionInformationsType;
import de.daltalix.daltalix.junior.UiStorePortType;
import de.daltalix.junior.AbstractServiceSkeleton;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.List;

import javax.jws.WebService;
import javax.persistence.EntityManager;

/** Stores what the user interface keeps per session (the JTFO wizard's prepared event) in the database. */
@WebService(serviceName = "UiStoreService", endpointInterface = "de.daltalix.daltalix.junior.UiStorePortType")
public class UiStoreService extends AbstractServiceSkeleton implements UiStorePortType {

	@Override
	public void saveSessionInformation(String sessionId, List<SessionInformationsType> sessionInformations) throws ApException {
		// The whole loop runs as one piece of work handed to the inherited call helper.
		call(true, () -> {
			EntityManager em = PersistenceProviderImpl.getInstance().getEntityManager();
			for (SessionInformationsType info : sessionInformations) {
				// Looks up the stored value by session id and key, the pair that identifies an
				// entry.
				List<SessionInformation> stored = em.createQuery("SELECT s FROM SessionInformation s WHERE s.sessionId = :session AND s.infoKey = :key",
						SessionInformation.class).setParameter("session", sessionId).setParameter("key", info.getKey()).getResultList();
				// If several rows match, only the first one returned gets the new value.
				if (stored.isEmpty())
					em.persist(new SessionInformation(sessionId, info.getKey(), info.getSessionInformation()));
				else
					stored.get(0).setInformation(info.getSessionInformation());
			}
			return null;
		});
	}
}
