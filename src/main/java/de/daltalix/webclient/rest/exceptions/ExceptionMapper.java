/*
 * Turns an exception from a REST handler into a JSON ErrorMessage response. An APJRestException is
 * used as is. A backend ApException becomes status 500 with its id and with messages looked up per
 * language in a static cache. Anything else becomes a generic internal error. The cache is filled
 * from the backend's data retrieval service when an unknown id appears, and reads and fills are
 * synchronized on the map.
 */
package de.daltalix.webclient.rest.exceptions;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.ApExceptionDetail;
import de.daltalix.daltalix.junior.ExceptionMessageType;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.ws.client.WSClients;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ExceptionMapper {

	/**
	 * Maps exception id to language to message text; only fetchExceptions writes it, always under
	 * the map's own lock.
	 */
	private static Map<Integer, Map<Language, String>> exceptionMessages = new HashMap<>();

	public static final Language DEFAULT_LANGUAGE = Language.GERMAN;

	public static Response handleRestException(Exception e) {
		e.printStackTrace();
		APJRestException apjRestException;
		if (e instanceof APJRestException) {
			apjRestException = (APJRestException) e;
		} else if (e instanceof ApException) {
			// Parse a backend Exception
			ApException apException = (ApException) e;
			// Any failure while building the backend error, a failed message fetch included,
			// becomes an internal error carrying that failure's message instead of propagating.
			try {
				apjRestException = new APJRestException(500,
						String.valueOf(apException.getFaultInfo().getExceptionID()), ErrorMessage.ErrorTypeEnum.BACKEND,
						null,
						getBackendMessages(apException.getFaultInfo(), apException.getMessage()),
						apException.getFaultInfo().getExceptionParameters());
			} catch (Exception ex) {
				ex.printStackTrace();
				apjRestException =
						new APJRestException(KnownWebClientExceptions.INT_ERROR_CREATING_EXCEPTION_P1, ex.getMessage());
			}
		} else {
			apjRestException = new APJRestException(KnownWebClientExceptions.INT_GENERIC_P1, e.getMessage());
		}

		ErrorMessage msg = new ErrorMessage();
		msg.setErrorId(apjRestException.getErrorId());
		msg.setErrorType(apjRestException.getErrorType());
		msg.setMessages(apjRestException.getMessages());
		msg.setParameters(apjRestException.getParameters());
		msg.setContext(apjRestException.getErrorContext());

		return Response
				.status(apjRestException.getHttpStatusCode())
				.entity(msg)
				.header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON).build();
	}

	private static Map<Language, String> getBackendMessages(ApExceptionDetail faultInfo, String fallbackMessage) throws ApException {
		int exceptionID = faultInfo.getExceptionID();
		// Id 0 marks an exception the backend has no entry for, so no lookup or fetch is
		// attempted.
		if (exceptionID == 0) {
			// We don't know anything about this exception
			return Collections.singletonMap(DEFAULT_LANGUAGE, "Server-Fehler: " + fallbackMessage);
		}

		Map<Language, String> backendMessages;
		synchronized (exceptionMessages) {
			backendMessages = exceptionMessages.get(exceptionID);
		}
		if (backendMessages == null) {
			// A miss reloads every language, and the second lookup runs inside the same lock so it
			// sees the refilled map; ids still unknown after the reload trigger another full fetch
			// each time they occur.
			synchronized (exceptionMessages) {
				fetchExceptions();
				backendMessages = exceptionMessages.get(exceptionID);
			}
		}
		if (backendMessages != null) {
			System.err.println("Got backend error: '" + backendMessages.get(DEFAULT_LANGUAGE) + "' with parameter: " +
					faultInfo.getExceptionParameters());
			return backendMessages;
		}
		// The fallback is keyed to the default language only and carries the exception's own
		// message.
		return Collections.singletonMap(DEFAULT_LANGUAGE, "Server-Fehler: " + fallbackMessage);
	}

	private static void fetchExceptions() throws ApException {
		try {
			// A failed rollback is only logged and the message fetch goes on.
			WSClients.rollbackTransactionForCurrentThread();
		} catch (Exception e) {
			e.printStackTrace(); // Moving on
		}
		for (Language language : Language.values()) {
			List<ExceptionMessageType> exceptionMessageList =
					WSClients.getDataRetrievalService().getExceptionMessages(language.getBackendId());
			for (ExceptionMessageType emt : exceptionMessageList) {
				// put overwrites, so a reload updates existing texts but never removes ids missing
				// from the new list.
				exceptionMessages.computeIfAbsent(emt.getExceptionID(), m -> new HashMap<>()).put(language, emt
						.getExceptionMessage());
			}
		}
	}
}
