/*
 * JAX-WS interface of the program info service with two operations. Because of the BARE parameter
 * style, each request and response is a single root element rather than a generated wrapper.
 * getBackendVersion takes no parameters and returns a GetBackendVersionResponse1.
 * getCompatibilityInformation takes a GetCompatibilityInformation element and returns a
 * CompatibilityInformation. Both report failure as the unchecked ProgrammInfoRuntimeException.
 */
package de.daltalix.daltalix.programinfo;

import de.daltalix.exceptions.ProgrammInfoRuntimeException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "ProgrammInfoWebServicePortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Programinfo/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ProgrammInfoWebServicePortType {

    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getBackendVersion")
    @WebResult(name = "getBackendVersionResponse1", targetNamespace = "http://www.daltalix.de/DaltaLix/Programinfo/", partName = "parameters")
    public GetBackendVersionResponse1 getBackendVersion()
        throws ProgrammInfoRuntimeException
    ;

    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getCompatibilityInformation")
    @WebResult(name = "getCompatibilityInformationResponse1", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", partName = "parameters")
    public CompatibilityInformation getCompatibilityInformation(
        @WebParam(partName = "parameters", name = "getCompatibilityInformation", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
        GetCompatibilityInformation parameters)
        throws ProgrammInfoRuntimeException
    ;

}
