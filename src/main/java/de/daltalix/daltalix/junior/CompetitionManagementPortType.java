package de.daltalix.daltalix.junior;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "CompetitionManagementPortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface CompetitionManagementPortType {

    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/beginTransaction")
    @RequestWrapper(localName = "beginTransaction", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.BeginTransaction")
    @ResponseWrapper(localName = "beginTransactionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.BeginTransactionResponse")
    public void beginTransaction(
        @WebParam(name = "readonly", targetNamespace = "")
        boolean readonly,
        @WebParam(name = "progressReference", targetNamespace = "")
        ProgressReferenceType progressReference)
        throws ApException
    ;

    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/commitTransaction")
    @RequestWrapper(localName = "commitTransaction", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CommitTransaction")
    @ResponseWrapper(localName = "commitTransactionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.CommitTransactionResponse")
    public void commitTransaction()
        throws ApException
    ;

    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/rollbackTransaction")
    @RequestWrapper(localName = "rollbackTransaction", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RollbackTransaction")
    @ResponseWrapper(localName = "rollbackTransactionResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.RollbackTransactionResponse")
    public void rollbackTransaction()
        throws ApException
    ;

    @WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/updateProgressInformation")
    @WebResult(name = "progressFraction", targetNamespace = "")
    @RequestWrapper(localName = "updateProgressInformation", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.UpdateProgressInformation")
    @ResponseWrapper(localName = "updateProgressInformationResponse", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", className = "de.daltalix.daltalix.junior.UpdateProgressInformationResponse")
    public Double updateProgressInformation(
        @WebParam(name = "progressIncrement", targetNamespace = "")
        Double progressIncrement,
        @WebParam(name = "progressStateMessage", targetNamespace = "")
        String progressStateMessage,
        @WebParam(name = "overallWorksteps", targetNamespace = "")
        Double overallWorksteps)
        throws ApException
    ;

}
