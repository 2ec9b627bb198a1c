package de.daltalix.exceptions;

/**
 * Failure of the program info service; the cause is never null.
 */
public class ProgrammInfoRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message becomes cause.toString().
	 */
	public ProgrammInfoRuntimeException(Throwable cause) {
		super(cause);
	}
}
