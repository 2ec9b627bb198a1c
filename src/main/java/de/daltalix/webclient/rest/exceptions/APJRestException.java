/*
 * Holds the HTTP status, error id, error type, optional context, messages per Language and message
 * parameters of one error. Each constructor that takes a KnownWebClientExceptions ends in the
 * private one. That constructor reads the status and id from that entry, sets the type to
 * WEBCLIENT and formats one message per language with the parameters.
 */
package de.daltalix.webclient.rest.exceptions;

import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Error of the web client layer; {@link ExceptionMapper} turns it into the ErrorMessage the client gets.
 */
public class APJRestException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int httpStatusCode;
	private final String errorId;
	private final ErrorMessage.ErrorTypeEnum errorType;
	private final APJExceptionContext errorContext;
	private final Map<Language, String> messages;
	private final List<String> parameters;

	public APJRestException(KnownWebClientExceptions exception, String... parameters) {
		this(exception, null, parameters);
	}

	public APJRestException(KnownWebClientExceptions exception, Throwable cause) {
		// The cast picks the context overload, because a bare null would be ambiguous between the
		// String..., Throwable and context constructors. The cause is set afterwards with
		// initCause, which may be called only once.
		this(exception, (APJExceptionContext) null);
		initCause(cause);
	}

	public APJRestException(KnownWebClientExceptions exception, APJExceptionContext context) {
		this(exception, context, new String[0]);
	}

	private APJRestException(KnownWebClientExceptions exception, APJExceptionContext context, String[] parameters) {
		// Arrays.asList turns the parameters into a fixed-size list view of the array.
		this(exception.getHttpStatusCode(), exception.getId().toString(), ErrorMessage.ErrorTypeEnum.WEBCLIENT, context,
				formatMessages(exception, parameters), Arrays.asList(parameters));
	}

	public APJRestException(int httpStatusCode, String errorId, ErrorMessage.ErrorTypeEnum errorType,
			APJExceptionContext errorContext, Map<Language, String> messages, List<String> parameters) {
		// The exception message is null when the map has no entry for the default language.
		super(messages.get(ExceptionMapper.DEFAULT_LANGUAGE));
		this.httpStatusCode = httpStatusCode;
		this.errorId = errorId;
		this.errorType = errorType;
		this.errorContext = errorContext;
		this.messages = messages;
		this.parameters = parameters;
	}

	private static Map<Language, String> formatMessages(KnownWebClientExceptions exception, String[] parameters) {
		Map<Language, String> messages = new HashMap<>();
		// Only languages that have a text in the entry's map get a message.
		for (Language language : exception.getLangMessageMap().keySet()) {
			messages.put(language, exception.getFormattedMsg(language, parameters));
		}
		return messages;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getErrorId() {
		return errorId;
	}

	public ErrorMessage.ErrorTypeEnum getErrorType() {
		return errorType;
	}

	public APJExceptionContext getErrorContext() {
		return errorContext;
	}

	public Map<Language, String> getMessages() {
		return messages;
	}

	public List<String> getParameters() {
		return parameters;
	}
}
