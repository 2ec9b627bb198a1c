package de.daltalix.programinfo.webservice;

import de.daltalix.daltalix.programinfo.CompatibilityInformation;
import de.daltalix.daltalix.programinfo.GenericApjVersion;
import de.daltalix.daltalix.programinfo.GetBackendVersionResponse1;
import de.daltalix.daltalix.programinfo.GetCompatibilityInformation;
import de.daltalix.daltalix.programinfo.ProgrammInfoWebServicePortType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.ProgrammInfoRuntimeException;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.servlet.ServletContext;
import javax.xml.ws.WebServiceContext;

/**
 * WebService class for retrieving information about the backend
 * Objects of this class provide all SOAP-functionality for ProgrammInfo service.
 */
@WebService(serviceName = "ProgrammInfoWebService")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public class ProgrammInfoWebServiceSkeleton implements ProgrammInfoWebServicePortType {
	
	/**
	 * The maximum known version.<br/>
	 * This means: versions greater than this version are not known.
	 */
	private static final GenericApjVersion MAX_KNOWN_VERSION;

	/**
	 * Mininum version that we can guarantee as full compatible.<br/>
	 * Represents non-braking changes up to this point.
	 */
	private static final GenericApjVersion MIN_COMPATIBLE_VERSION;

	/**
	 * Mininum version with which we can guarantee some compatibilitiy
	 * but some features might be corrupted. 
	 */
	private static final GenericApjVersion MIN_FEATURE_RESTRICTED_VERSION;

	static{
		// Raising only MAX_KNOWN_VERSION, for example to 6.0.0, makes every frontend from 5.0.0 up
		// to 6.0.0 FULL.
		MAX_KNOWN_VERSION = generateVersion(5,0,0);
		MIN_COMPATIBLE_VERSION = generateVersion(5,0,0);
		MIN_FEATURE_RESTRICTED_VERSION = generateVersion(5,0,0);
	}
	
	private static GenericApjVersion generateVersion(int major, int minor, int build) {
		GenericApjVersion version = new GenericApjVersion();
		version.setMajorVersion(major);
		version.setMinorVersion(minor);
		version.setBuildNumber(build);
		return version;
	}
	
	@Resource private WebServiceContext context;
	private ServletContext servletContext;
	
	/**
	 * Sets the servlet context to use instead of the one from the message context.
	 * @param servletContext servlet context to read the manifest from
	 */
	public void setServletContext(ServletContext servletContext){
		this.servletContext = servletContext;
	}
	
	/**
	 * WebService Method: getBackendVersion
	 * Action: http://www.daltalix.de/DaltaLix/Junior/getBackendVersion
	 * @throws ProgrammInfoRuntimeException
	 * 		Wrapper Exception for any Exception during normal execution of getBackendVersion.<br/>
	 * 		Cause should never be null.
	 * @return response holding the backend version
	 */
	@Override
	@WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getBackendVersion")
	@WebResult(name = "getBackendVersionResponse1", targetNamespace = "http://www.daltalix.de/DaltaLix/Programinfo/", partName = "parameters")
	public GetBackendVersionResponse1 getBackendVersion() throws ProgrammInfoRuntimeException {
		GetBackendVersionResponse1 result = new GetBackendVersionResponse1();
		try {
			// The context is looked up only while the field is null and is then kept, so a context
			// passed to setServletContext takes precedence and later calls reuse whichever one is
			// stored.
			if(servletContext == null)
				this.servletContext = (ServletContext) context.getMessageContext().get("javax.xml.ws.servlet.context");
			result.setVersion(ProgrammInfoIntermediateLayer.getBackendVersion(servletContext));
		} catch (ApjRuntimeException e) {
			// Only manifest failures arrive here as ApjRuntimeException and are passed on as the
			// cause. An error while looking up the context is not wrapped.
			throw new ProgrammInfoRuntimeException(e);
		}
		return result;
	}
	
	@Override
	@WebMethod(action = "http://www.daltalix.de/DaltaLix/Junior/getCompatibilityInformation")
	@WebResult(name = "getCompatibilityInformationResponse1", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/", partName = "parameters")
	public CompatibilityInformation getCompatibilityInformation(@WebParam(partName = "parameters", name = "getCompatibilityInformation", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/") GetCompatibilityInformation parameters) throws ProgrammInfoRuntimeException {
		GenericApjVersionComparator comp = new GenericApjVersionComparator();
		GenericApjVersion frontendVersion = parameters.getFrontendVersion();
		
		// The checks run from the highest threshold down and the first match wins, so they rely on
		// MIN_FEATURE_RESTRICTED_VERSION <= MIN_COMPATIBLE_VERSION <= MAX_KNOWN_VERSION. With all
		// three at 5.0.0, 5.0.0 gives FULL, 5.0.1 gives UNKNOWN and 4.9.9 gives NO_COMPATIBILITY.
		if(comp.compare(frontendVersion, MAX_KNOWN_VERSION)>0)
			return CompatibilityInformation.UNKNOWN;

		if(comp.compare(frontendVersion, MIN_COMPATIBLE_VERSION)>=0)
			return CompatibilityInformation.FULL;
		
		// Reached only for versions below MIN_COMPATIBLE_VERSION, so FEATURE_RESTRICTED needs
		// MIN_FEATURE_RESTRICTED_VERSION to be lower than MIN_COMPATIBLE_VERSION.
		if(comp.compare(frontendVersion, MIN_FEATURE_RESTRICTED_VERSION)>=0)
			return CompatibilityInformation.FEATURE_RESTRICTED;
		
		return CompatibilityInformation.NO_COMPATIBILITY;
	}

}
