package de.daltalix.exceptions;

/**
 * Wraps any exception raised inside the back end that is not a {@link de.daltalix.junior.persistence.core.PersistenceException}
 * (or wraps one where a signature does not allow it).
 */
public class ApjRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Throwable(Throwable) sets the message to cause.toString(), or null for a null cause.
	 */
	public ApjRuntimeException(Throwable cause) {
		super(cause);
	}
}
