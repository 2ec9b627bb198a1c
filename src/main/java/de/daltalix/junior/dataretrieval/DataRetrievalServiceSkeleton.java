package de.daltalix.junior.dataretrieval;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.ExceptionMessageType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.AbstractServiceSkeleton;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

@WebService(serviceName = "DataRetrievalService", endpointInterface = "de.daltalix.daltalix.junior.DataRetrievalPortType")
public class DataRetrievalServiceSkeleton extends AbstractServiceSkeleton implements DataRetrievalPortType {

	/** The messages of all known errors; the back end has them in German only, so every language gets those. */
	@Override
	public List<ExceptionMessageType> getExceptionMessages(String language) throws ApException {
		List<ExceptionMessageType> result = new ArrayList<>();
		for (KnownExceptions exception : KnownExceptions.values()) {
			ExceptionMessageType message = new ExceptionMessageType();
			message.setExceptionID(exception.getId());
			message.setExceptionMessage(exception.getMessage());
			result.add(message);
		}
		return result;
	}
}
