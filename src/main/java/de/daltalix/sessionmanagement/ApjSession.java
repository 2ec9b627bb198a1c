package de.daltalix.sessionmanagement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session of the back end with its attributes (e.g. the open transaction under "Transaction").
 */
public class ApjSession {

	private final Long id;
	/**
	 * Safe for concurrent threads, but null keys and values are rejected: put with a null value
	 * throws NullPointerException.
	 */
	private final Map<String, Object> attributes = new ConcurrentHashMap<>();

	ApjSession(Long id) {
		this.id = id;
	}

	public Long getID() {
		return id;
	}

	public Object get(String key) {
		return attributes.get(key);
	}

	public void put(String key, Object value) {
		attributes.put(key, value);
	}
}
