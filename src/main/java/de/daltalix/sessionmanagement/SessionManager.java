package de.daltalix.sessionmanagement;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the open sessions and binds them to the threads that work in them.
 */
public class SessionManager {

	private static final SessionManager TRANSACTION_INSTANCE = new SessionManager();

	private final Map<Long, ApjSession> sessions = new ConcurrentHashMap<>();
	/**
	 * The binding is per thread; a pooled thread keeps it until it is reassigned or removed.
	 */
	private final ThreadLocal<ApjSession> currentSession = new ThreadLocal<>();
	/**
	 * Session ids start at 1 and are never reused.
	 */
	private final AtomicLong lastId = new AtomicLong();

	/** The manager of the transaction sessions. */
	public static SessionManager getTransactionInstance() {
		return TRANSACTION_INSTANCE;
	}

	/** Opens a new session and binds it to the current thread. */
	public ApjSession createSession() {
		ApjSession session = new ApjSession(lastId.incrementAndGet());
		sessions.put(session.getID(), session);
		currentSession.set(session);
		return session;
	}

	public ApjSession getCurrentThreadSession() {
		return currentSession.get();
	}

	/** Binds the session with the given id to the current thread (none if it is not open). */
	public void assignSession(Long id) {
		// A null or unknown id clears the binding, so the thread does not go on in an earlier
		// session.
		ApjSession session = id == null ? null : sessions.get(id);
		if (session == null)
			currentSession.remove();
		else
			currentSession.set(session);
	}

	/** Closes the session and unbinds it from the current thread. */
	public void removeSession(ApjSession session) {
		sessions.remove(session.getID());
		// Only the calling thread's binding is cleared; other threads bound to this session keep
		// it.
		if (currentSession.get() == session)
			currentSession.remove();
	}

	public Collection<ApjSession> getSessions() {
		// A live view of the open sessions.
		return sessions.values();
	}
}
