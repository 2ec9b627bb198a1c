/*
 * JAX-WS endpoint interface with one operation that stores a list of UI session information
 * entries for a session id. Its request and response are carried in the named wrapper classes, and
 * failure is reported as the checked ApException.
 */
package de.daltalix.daltalix.junior;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "UiStorePortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface UiStorePortType {

    // The method returns nothing, so the only sign of failure a caller gets is an ApException.
    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/saveSessionInformation")
    @RequestWrapper(localName = "saveSessionInformation", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SaveSessionInformation")
    @ResponseWrapper(localName = "saveSessionInformationResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.SaveSessionInformationResponse")
    public void saveSessionInformation(
        @WebParam(name = "sessionId", targetNamespace = "")
        String sessionId,
        @WebParam(name = "sessionInformations", targetNamespace = "")
        List<SessionInformationsType> sessionInformations)
        throws ApException
    ;

}
