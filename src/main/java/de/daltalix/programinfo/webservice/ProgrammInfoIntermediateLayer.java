package de.daltalix.programinfo.webservice;

import de.daltalix.daltalix.programinfo.GenericApjVersion;
import de.daltalix.exceptions.ApjRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;

/**
 * Layer of the Programm Info service below the web service.<br/>
 * Contains the functional and technical workflow to read manifest and respond with the version.
 */
public class ProgrammInfoIntermediateLayer {

	/**
	 * Reads the backend version from the manifest of the web application.
	 * @return Returns the backend version
	 * @throws ApjRuntimeException
	 * if the manifest cannot be read or its version cannot be parsed.
	 */
	public static GenericApjVersion getBackendVersion(ServletContext servletContext) throws ApjRuntimeException{
		try {
			// Every failure while reading or parsing, including a missing version attribute or a
			// non-numeric part, reaches the caller as ApjRuntimeException.
			return getVersionFromManifest(getManifest(servletContext));
		} catch (Exception e) {
			throw new ApjRuntimeException(e);
		}
	}

	private static Manifest getManifest(ServletContext servletContext) throws IOException {
		try (InputStream manifest = servletContext.getResourceAsStream("/META-INF/MANIFEST.MF")) {
			return new Manifest(manifest);
		}
	}
	
	private static GenericApjVersion getVersionFromManifest(Manifest manifest) throws Exception {
		if(manifest == null)
			throw new NullPointerException("Could not read manifest for version info.");
		
		String versionString = manifest.getMainAttributes().getValue("Implementation-Version");
		String[] split = versionString.split("\\.");
		if(split.length < 3)
			throw new NumberFormatException("Version string not in format x.y.z");
		GenericApjVersion result = new GenericApjVersion();
		result.setMajorVersion(Integer.valueOf(split[0]));
		result.setMinorVersion(Integer.valueOf(split[1]));
		result.setBuildNumber(Integer.valueOf(split[2]));
		
		return result;
	}
}
