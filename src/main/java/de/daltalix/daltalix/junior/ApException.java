/*
 * Checked exception that JAX-WS maps to the ApException SOAP fault; the fault's detail element
 * travels as an ApExceptionDetail kept in faultInfo.
 */
package de.daltalix.daltalix.junior;

import javax.xml.ws.WebFault;

@WebFault(name = "ApException", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
public class ApException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only the constructors set this; catchers read the structured detail through getFaultInfo.
     */
    private ApExceptionDetail faultInfo;

    public ApException(String message, ApExceptionDetail faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public ApException(String message, ApExceptionDetail faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public ApExceptionDetail getFaultInfo() {
        return faultInfo;
    }

}
