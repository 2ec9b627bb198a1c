package de.daltalix.junior.persistence.core;

import de.daltalix.exceptions.KnownExceptions;

import java.util.Arrays;
import java.util.List;

/**
 * A known error of the back end, with the parameters of its message.
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final KnownExceptions key;
	private final List<String> parameters;

	public PersistenceException(KnownExceptions key, String... parameters) {
		// The message is formatted once, when the exception is created.
		super(key.getFormattedMessage(parameters));
		this.key = key;
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove parameters.
		this.parameters = Arrays.asList(parameters);
	}

	public KnownExceptions getKey() {
		return key;
	}

	public List<String> getParameters() {
		return parameters;
	}
}
