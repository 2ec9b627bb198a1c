package de.daltalix.webclient.rest.exceptions;

/**
 * Languages of the error messages. The first one is the language of the messages that
 * {@link KnownWebClientExceptions} declares.
 */
public enum Language {
	/**
	 * The message maps are keyed by the constant; backendId is a separate value and does not
	 * change those keys.
	 */
	GERMAN("de");

	private final String backendId;

	Language(String backendId) {
		this.backendId = backendId;
	}

	/** The language id the back end expects in getExceptionMessages. */
	public String getBackendId() {
		return backendId;
	}
}
