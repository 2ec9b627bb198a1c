package de.daltalix.junior.uistorage;

import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.SessionInformationsType;
import de.daltalix.daltalix.junior.UiStorePortType;
import de.daltalix.junior.AbstractServiceSkeleton;

import java.util.List;

import javax.jws.WebService;

@WebService(serviceName = "UiStoreService", endpointInterface = "de.daltalix.daltalix.junior.UiStorePortType")
public class UiStoreService extends AbstractServiceSkeleton implements UiStorePortType {

	@Override
	public void saveSessionInformation(String sessionId, List<SessionInformationsType> sessionInformations) throws ApException {
		throw new UnsupportedOperationException("not yet implemented");
	}
}
