package de.daltalix.junior.uistorage;

import de.daltalix.daltalix.junior.UiStorePortType;
import de.daltalix.junior.AbstractServiceSkeleton;

import javax.jws.WebService;

@WebService(serviceName = "UiStoreService", endpointInterface = "de.daltalix.daltalix.junior.UiStorePortType")
public class UiStoreService extends AbstractServiceSkeleton implements UiStorePortType {

}
