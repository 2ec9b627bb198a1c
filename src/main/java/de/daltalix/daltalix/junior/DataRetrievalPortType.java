package de.daltalix.daltalix.junior;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "DataRetrievalPortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface DataRetrievalPortType {

    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getExceptionMessages")
    @WebResult(name = "exceptionMessages", targetNamespace = "")
    @RequestWrapper(localName = "getExceptionMessages", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetExceptionMessages")
    @ResponseWrapper(localName = "getExceptionMessagesResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.GetExceptionMessagesResponse")
    public List<ExceptionMessageType> getExceptionMessages(
        @WebParam(name = "language", targetNamespace = "")
        String language)
        throws ApException
    ;

}
