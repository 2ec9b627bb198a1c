package de.daltalix.junior.dataaquisition;

import de.daltalix.daltalix.junior.DataAquisitionPortType;
import de.daltalix.junior.AbstractServiceSkeleton;

import javax.jws.WebService;

@WebService(serviceName = "DataAquisitionService", endpointInterface = "de.daltalix.daltalix.junior.DataAquisitionPortType")
public class DataAquisitionServiceSkeleton extends AbstractServiceSkeleton implements DataAquisitionPortType {

}
