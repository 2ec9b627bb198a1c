package de.daltalix.junior.resultaggregators;

/**
 * Holds a computed value for reuse. A disabled cache holds nothing: it always answers null, so the value is
 * computed anew each time.
 */
public class CacheObject<T> {

	private final boolean enabled;
	private T cachedObject;

	public CacheObject(boolean enabled) {
		this.enabled = enabled;
	}

	/** @return the cached value, or null if none is cached */
	public synchronized T getCachedObject() {
		return cachedObject;
	}

	public synchronized void setCache(T object) {
		// A disabled cache drops the value, so getCachedObject keeps answering null.
		if (enabled)
			cachedObject = object;
	}
}
